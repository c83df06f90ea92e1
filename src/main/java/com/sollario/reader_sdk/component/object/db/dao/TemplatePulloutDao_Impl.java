/*
 * Implements the TemplatePullout DAO on a RoomDatabase. The constructor builds three statement
 * adapters once, holding the insert, delete and update SQL and their parameter binding. Each
 * public write method wraps one adapter call in its own transaction. Delete and update identify a
 * row by sectionid. The read runs one parameterized SELECT and maps each cursor row through a
 * private converter.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplatePulloutDao_Impl extends TemplatePulloutDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TemplatePullout> __insertionAdapterOfTemplatePullout;

  private final EntityDeletionOrUpdateAdapter<TemplatePullout> __deletionAdapterOfTemplatePullout;

  private final EntityDeletionOrUpdateAdapter<TemplatePullout> __updateAdapterOfTemplatePullout;

  // Builds the three adapters once against __db; each fixes its SQL text and the order in which
  // TemplatePullout getters fill the ? placeholders.
  public TemplatePulloutDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplatePullout = new EntityInsertionAdapter<TemplatePullout>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that breaks a uniqueness constraint instead of failing, and
        // insertAndReturnId then reports -1 rather than a row id.
        return "INSERT OR IGNORE INTO `TemplatePullout` (`name`,`thumbnail`,`sectionid`,`editionGuid`,`filtered`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplatePullout value) {
        // Each nullable string column binds SQL NULL explicitly, because bindString does not
        // accept null; placeholder numbers follow the INSERT column order.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getThumbnail());
        }
        if (value.getSectionid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSectionid());
        }
        if (value.getEditionGuid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEditionGuid());
        }
        final int _tmp_0;
        // SQLite has no boolean type, so filtered is stored as an integer: true binds 1 and false
        // binds 0.
        _tmp_0 = value.isFiltered() ? 1 : 0;
        stmt.bindLong(5, _tmp_0);
      }
    };
    this.__deletionAdapterOfTemplatePullout = new EntityDeletionOrUpdateAdapter<TemplatePullout>(__db) {
      @Override
      public String createQuery() {
        // Only sectionid selects the row, so any entity with a matching sectionid removes the
        // stored row even if its other fields differ.
        return "DELETE FROM `TemplatePullout` WHERE `sectionid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplatePullout value) {
        if (value.getSectionid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSectionid());
        }
      }
    };
    this.__updateAdapterOfTemplatePullout = new EntityDeletionOrUpdateAdapter<TemplatePullout>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose sectionid matches. sectionid is both set and
        // matched from the same entity value, so update cannot move a row to a new sectionid. OR
        // REPLACE deletes a clashing row instead of aborting.
        return "UPDATE OR REPLACE `TemplatePullout` SET `name` = ?,`thumbnail` = ?,`sectionid` = ?,`editionGuid` = ?,`filtered` = ? WHERE `sectionid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplatePullout value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        if (value.getThumbnail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getThumbnail());
        }
        if (value.getSectionid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSectionid());
        }
        if (value.getEditionGuid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEditionGuid());
        }
        final int _tmp_0;
        _tmp_0 = value.isFiltered() ? 1 : 0;
        stmt.bindLong(5, _tmp_0);
        // The sixth placeholder is the WHERE key, bound again from the getter used for the third;
        // a null sectionid makes the WHERE `= NULL`, so no row is updated.
        if (value.getSectionid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSectionid());
        }
      }
    };
  }

  @Override
  public long insert(final TemplatePullout item) {
    // Fails fast if this call is tied to a Room suspending transaction, before a blocking
    // transaction is begun.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTemplatePullout.insertAndReturnId(item);
      // Marking success lets endTransaction commit; if the adapter throws, this line is skipped
      // and the finally block rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<TemplatePullout> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per item in list order, with -1 for any item skipped by OR IGNORE; all
      // inserts commit or roll back together.
      long[] _result = __insertionAdapterOfTemplatePullout.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TemplatePullout item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplatePullout.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<TemplatePullout> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplatePullout.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TemplatePullout item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplatePullout.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<TemplatePullout> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplatePullout.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TemplatePullout> getTemplatePulloutsByEditionGuid(final String editionGuid) {
    final String _sql = "SELECT * FROM TemplatePullout WHERE `editionGuid` = ?";
    // Takes a pooled query object with one argument slot; release in the finally block returns it
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null editionGuid binds NULL, and `= NULL` matches no row in SQL, so the result is an empty
    // list rather than rows with a null editionGuid.
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
    _argIndex ++;
    __db.assertNotSuspendingTransaction();
    // Runs the SELECT with no cursor copy and no cancellation signal; the finally block closes the
    // cursor even if mapping a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<TemplatePullout> _result = new ArrayList<TemplatePullout>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TemplatePullout _item_1;
        _item_1 = __entityCursorConverter_TemplatePullout(_cursor);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds one entity from the cursor's current row, finding columns by name; a column absent from
  // the result (index -1) leaves that field as the no-argument constructor set it.
  private TemplatePullout __entityCursorConverter_TemplatePullout(final Cursor cursor) {
    final TemplatePullout _entity = new TemplatePullout();
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    if (_cursorIndexOfName != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfName);
      }
      _entity.setName(_tmp);
    }
    final int _cursorIndexOfThumbnail = cursor.getColumnIndex("thumbnail");
    if (_cursorIndexOfThumbnail != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfThumbnail)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfThumbnail);
      }
      _entity.setThumbnail(_tmp);
    }
    final int _cursorIndexOfSectionid = cursor.getColumnIndex("sectionid");
    if (_cursorIndexOfSectionid != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfSectionid)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfSectionid);
      }
      _entity.setSectionid(_tmp);
    }
    final int _cursorIndexOfEditionGuid = cursor.getColumnIndex("editionGuid");
    if (_cursorIndexOfEditionGuid != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfEditionGuid)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfEditionGuid);
      }
      _entity.setEditionGuid(_tmp);
    }
    final int _cursorIndexOfFiltered = cursor.getColumnIndex("filtered");
    if (_cursorIndexOfFiltered != -1) {
      final int _tmp;
      // Any non-zero stored integer reads back as true, so 1 gives true and 0 gives false.
      _tmp = cursor.getInt(_cursorIndexOfFiltered);
      _entity.setFiltered(_tmp != 0);
    }
    return _entity;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
