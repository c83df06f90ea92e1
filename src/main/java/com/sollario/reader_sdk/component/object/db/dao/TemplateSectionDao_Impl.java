/*
 * Implements the TemplateSection DAO on a RoomDatabase, using constructor-built adapters that
 * carry the SQL and parameter binding. Each write method runs one adapter call inside its own
 * transaction. Delete and update key rows by name. adverts is the only non-string value:
 * Converters turns it into text on write and back on read, so both directions must stay in
 * agreement.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateSectionDao_Impl extends TemplateSectionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TemplateSection> __insertionAdapterOfTemplateSection;

  private final EntityDeletionOrUpdateAdapter<TemplateSection> __deletionAdapterOfTemplateSection;

  private final EntityDeletionOrUpdateAdapter<TemplateSection> __updateAdapterOfTemplateSection;

  // Creates the insert, delete and update adapters once; each fixes its SQL text and the order in
  // which TemplateSection getters fill the ? placeholders.
  public TemplateSectionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateSection = new EntityInsertionAdapter<TemplateSection>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that would break a uniqueness constraint instead of failing, and
        // the insert then returns -1 rather than a row id.
        return "INSERT OR IGNORE INTO `TemplateSection` (`name`,`adverts`,`colour`,`editionGuid`,`sectionGuid`,`logoUrl`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateSection value) {
        // Null strings go through bindNull because bindString does not accept null; indexes 1 to 6
        // follow the INSERT column list.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        final String _tmp_0;
        // adverts is stored as text produced by Converters; when that conversion yields null, the
        // column is written as SQL NULL.
        _tmp_0 = Converters.fromAdvertsToString(value.getAdverts());
        if (_tmp_0 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_0);
        }
        if (value.getColour() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getColour());
        }
        if (value.getEditionGuid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEditionGuid());
        }
        if (value.getSectionGuid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSectionGuid());
        }
        if (value.getLogoUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLogoUrl());
        }
      }
    };
    this.__deletionAdapterOfTemplateSection = new EntityDeletionOrUpdateAdapter<TemplateSection>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on name alone, so two entities with the same name delete the same
        // stored row, and a null name matches nothing.
        return "DELETE FROM `TemplateSection` WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateSection value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
      }
    };
    this.__updateAdapterOfTemplateSection = new EntityDeletionOrUpdateAdapter<TemplateSection>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all six columns on the row whose name matches. name is set and matched from the
        // same getter, so update cannot rename a section. OR REPLACE removes any row that the new
        // values would clash with.
        return "UPDATE OR REPLACE `TemplateSection` SET `name` = ?,`adverts` = ?,`colour` = ?,`editionGuid` = ?,`sectionGuid` = ?,`logoUrl` = ? WHERE `name` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateSection value) {
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        final String _tmp_0;
        _tmp_0 = Converters.fromAdvertsToString(value.getAdverts());
        if (_tmp_0 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_0);
        }
        if (value.getColour() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getColour());
        }
        if (value.getEditionGuid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEditionGuid());
        }
        if (value.getSectionGuid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSectionGuid());
        }
        if (value.getLogoUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLogoUrl());
        }
        // The seventh placeholder is the WHERE key; a section with a null name updates no row
        // because `name = NULL` is never true.
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
      }
    };
  }

  @Override
  public long insert(final TemplateSection item) {
    // Checks that no Room suspending transaction is tied to this call before a blocking
    // transaction is begun.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTemplateSection.insertAndReturnId(item);
      // Commit happens only if the adapter returns; an exception skips this flag, and
      // endTransaction in finally rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<TemplateSection> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The id array lines up with the input list, with -1 marking a section ignored by OR IGNORE;
      // the whole batch shares one transaction.
      long[] _result = __insertionAdapterOfTemplateSection.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TemplateSection item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An item with no row under its name deletes nothing and raises no error, since the
      // affected-row count from handle is not returned.
      __deletionAdapterOfTemplateSection.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<TemplateSection> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplateSection.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TemplateSection item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplateSection.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<TemplateSection> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplateSection.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TemplateSection> getTemplateSectionsByEditionGuid(final String editionGuid) {
    final String _sql = "SELECT * FROM TemplateSection WHERE `editionGuid` = ?";
    // Borrows a pooled query with one argument slot; release in the finally block returns it to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null editionGuid the query compares against NULL, which matches no row, so an empty
    // list comes back.
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
    _argIndex ++;
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, with no copy and no cancellation signal, and is closed in
    // finally even if converting a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<TemplateSection> _result = new ArrayList<TemplateSection>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TemplateSection _item_1;
        _item_1 = __entityCursorConverter_TemplateSection(_cursor);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Maps the cursor's current row to a new entity, looking each column up by name; a column
  // missing from the result (index -1) is skipped, so that field keeps the value the constructor
  // set.
  private TemplateSection __entityCursorConverter_TemplateSection(final Cursor cursor) {
    final TemplateSection _entity = new TemplateSection();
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
    final int _cursorIndexOfAdverts = cursor.getColumnIndex("adverts");
    if (_cursorIndexOfAdverts != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfAdverts)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfAdverts);
      }
      // The stored text, or null for a NULL column, goes to Converters to rebuild the adverts
      // value, so what null turns into is decided there.
      _entity.setAdverts(Converters.fromStringToAdverts(_tmp));
    }
    final int _cursorIndexOfColour = cursor.getColumnIndex("colour");
    if (_cursorIndexOfColour != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfColour)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfColour);
      }
      _entity.setColour(_tmp);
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
    final int _cursorIndexOfSectionGuid = cursor.getColumnIndex("sectionGuid");
    if (_cursorIndexOfSectionGuid != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfSectionGuid)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfSectionGuid);
      }
      _entity.setSectionGuid(_tmp);
    }
    final int _cursorIndexOfLogoUrl = cursor.getColumnIndex("logoUrl");
    if (_cursorIndexOfLogoUrl != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfLogoUrl)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfLogoUrl);
      }
      _entity.setLogoUrl(_tmp);
    }
    return _entity;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
