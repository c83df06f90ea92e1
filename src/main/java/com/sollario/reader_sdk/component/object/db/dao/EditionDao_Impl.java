/*
 * Persists DownloadEntry records in the downloadentry table through Room. The constructor builds
 * three adapters once, and they turn an entry into bound SQL for insert, delete and update. Each
 * write method wraps one adapter call in its own transaction. Reads run fixed SELECTs and send
 * every row through one cursor converter, the only place where columns become fields. State and
 * content options are stored as text through Converters, and the entry's timestamp lives in the
 * editiondate column. getAllEntries returns LiveData that re-queries after table changes; the
 * other reads are one-shot and blocking.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EditionDao_Impl extends EditionDao {
  // Shared by every adapter and query, and the database on which each write opens its transaction.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DownloadEntry> __insertionAdapterOfDownloadEntry;

  private final EntityDeletionOrUpdateAdapter<DownloadEntry> __deletionAdapterOfDownloadEntry;

  private final EntityDeletionOrUpdateAdapter<DownloadEntry> __updateAdapterOfDownloadEntry;

  public EditionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Because of OR IGNORE, an entry that conflicts with an existing row is skipped rather than
    // overwriting it, so changing a stored entry has to go through update.
    this.__insertionAdapterOfDownloadEntry = new EntityInsertionAdapter<DownloadEntry>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `downloadentry` (`guid`,`state`,`ziplocation`,`editiondate`,`contentoptions`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadEntry value) {
        // Placeholders follow the column list one for one: guid 1, state 2, ziplocation 3,
        // editiondate 4, contentoptions 5. A null string is bound as SQL NULL.
        if (value.getEditionGuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEditionGuid());
        }
        final String _tmp_0;
        // State is written as the text from Converters.fromDownloadStateToString and read back
        // with fromStringToDownloadState, so the two must agree on the format.
        _tmp_0 = Converters.fromDownloadStateToString(value.getState());
        if (_tmp_0 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_0);
        }
        if (value.getZipLocation() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getZipLocation());
        }
        // The timestamp has no null branch and lands in editiondate, the column the ordered reads
        // sort on.
        stmt.bindLong(4, value.getTimestamp());
        final String _tmp_1;
        _tmp_1 = Converters.fromContentOptionsToString(value.getContentOptions());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
      }
    };
    // Deletion matches on guid alone and ignores the other fields. A null guid binds NULL, and
    // guid = NULL is never true in SQL, so it matches no row.
    this.__deletionAdapterOfDownloadEntry = new EntityDeletionOrUpdateAdapter<DownloadEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `downloadentry` WHERE `guid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadEntry value) {
        if (value.getEditionGuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEditionGuid());
        }
      }
    };
    // Writes all five columns and finds the row by the same guid, which is bound twice. OR REPLACE
    // means that a constraint conflict caused by the new values removes the conflicting row
    // instead of failing.
    this.__updateAdapterOfDownloadEntry = new EntityDeletionOrUpdateAdapter<DownloadEntry>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `downloadentry` SET `guid` = ?,`state` = ?,`ziplocation` = ?,`editiondate` = ?,`contentoptions` = ? WHERE `guid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadEntry value) {
        if (value.getEditionGuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEditionGuid());
        }
        final String _tmp_0;
        _tmp_0 = Converters.fromDownloadStateToString(value.getState());
        if (_tmp_0 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_0);
        }
        if (value.getZipLocation() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getZipLocation());
        }
        stmt.bindLong(4, value.getTimestamp());
        final String _tmp_1;
        _tmp_1 = Converters.fromContentOptionsToString(value.getContentOptions());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // Placeholder 6 feeds the WHERE clause, so the update reaches only the row whose guid
        // equals the entry's own guid.
        if (value.getEditionGuid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEditionGuid());
        }
      }
    };
  }

  // Returns the new row id, or -1 when OR IGNORE skipped the entry. If anything throws,
  // setTransactionSuccessful is never reached and endTransaction rolls the insert back.
  @Override
  public long insert(final DownloadEntry item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDownloadEntry.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // One transaction for the whole list. The ids come back in list order, with -1 at each skipped
  // position, and an exception rolls back every row of the batch.
  @Override
  public long[] insert(final List<DownloadEntry> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfDownloadEntry.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // The row count from handle is dropped, so deleting an entry that is not stored simply does
  // nothing.
  @Override
  public void delete(final DownloadEntry item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDownloadEntry.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All deletions commit together or not at all.
  @Override
  public void delete(final List<DownloadEntry> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDownloadEntry.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // If no row has the entry's guid, nothing is written and nothing is inserted.
  @Override
  public void update(final DownloadEntry item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDownloadEntry.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Each entry is updated by its own guid inside one transaction, so a failure on any entry undoes
  // the earlier ones.
  @Override
  public void update(final List<DownloadEntry> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDownloadEntry.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Sorted newest first by editiondate. The LiveData watches only downloadentry and reruns the
  // callable after each change, producing a fresh list each time. Every rerun reuses the same
  // statement, which is why it is released only in finalize.
  @Override
  public LiveData<List<DownloadEntry>> getAllEntries() {
    final String _sql = "SELECT * FROM downloadentry ORDER BY editiondate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    return __db.getInvalidationTracker().createLiveData(new String[]{"downloadentry"}, false, new Callable<List<DownloadEntry>>() {
      @Override
      public List<DownloadEntry> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is presized from the cursor count. An empty table yields an empty list, never
          // null.
          final List<DownloadEntry> _result = new ArrayList<DownloadEntry>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadEntry _item;
            _item = __entityCursorConverter_DownloadEntry(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking form of getAllEntries with the same ordering. It refuses to run inside a suspending
  // transaction and releases the pooled statement after closing the cursor.
  @Override
  public List<DownloadEntry> getDownloadEntries() {
    final String _sql = "SELECT * FROM downloadentry ORDER BY editiondate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<DownloadEntry> _result = new ArrayList<DownloadEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadEntry _item_1;
        _item_1 = __entityCursorConverter_DownloadEntry(_cursor);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same as getDownloadEntries but without ORDER BY, so rows come back in whatever order SQLite
  // returns.
  @Override
  public List<DownloadEntry> getAll() {
    final String _sql = "SELECT * FROM downloadentry";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<DownloadEntry> _result = new ArrayList<DownloadEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadEntry _item_1;
        _item_1 = __entityCursorConverter_DownloadEntry(_cursor);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the first matching row, or null. For example, a guid with no stored row makes
  // moveToFirst false and yields null. A null guid binds NULL, matches nothing, and also yields
  // null.
  @Override
  public DownloadEntry getDownloadEntry(final String guid) {
    final String _sql = "SELECT * FROM downloadentry WHERE guid =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    _argIndex ++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final DownloadEntry _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_DownloadEntry(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes by guid through a compiled statement inside a transaction. The deleted-row count is
  // ignored, so an unknown or null guid is a silent no-op.
  @Override
  public void deleteDownloadEntry(final String guid) {
    __db.assertNotSuspendingTransaction();
    final String _sql = "DELETE FROM downloadentry WHERE guid =?";
    final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    _argIndex ++;
    __db.beginTransaction();
    try {
      _statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Builds a new DownloadEntry from the cursor's current row, finding columns by name. A column
  // absent from the result has index -1 and is skipped, leaving that field as the constructor set
  // it, so narrower SELECTs still convert.
  private DownloadEntry __entityCursorConverter_DownloadEntry(final Cursor cursor) {
    final DownloadEntry _entity = new DownloadEntry();
    final int _cursorIndexOfGuid = cursor.getColumnIndex("guid");
    if (_cursorIndexOfGuid != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfGuid)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfGuid);
      }
      _entity.setEditionGuid(_tmp);
    }
    final int _cursorIndexOfState = cursor.getColumnIndex("state");
    if (_cursorIndexOfState != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfState)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfState);
      }
      // A NULL state is still passed to the converter, as null, rather than skipped.
      _entity.setState(Converters.fromStringToDownloadState(_tmp));
    }
    final int _cursorIndexOfZiplocation = cursor.getColumnIndex("ziplocation");
    if (_cursorIndexOfZiplocation != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfZiplocation)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfZiplocation);
      }
      _entity.setZipLocation(_tmp);
    }
    // Unlike the string columns, editiondate is read with no null check.
    final int _cursorIndexOfEditiondate = cursor.getColumnIndex("editiondate");
    if (_cursorIndexOfEditiondate != -1) {
      final long _tmp;
      _tmp = cursor.getLong(_cursorIndexOfEditiondate);
      _entity.setTimestamp(_tmp);
    }
    final int _cursorIndexOfContentoptions = cursor.getColumnIndex("contentoptions");
    if (_cursorIndexOfContentoptions != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfContentoptions)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfContentoptions);
      }
      // A NULL contentoptions column also reaches Converters.fromStringToContentOptions as null.
      _entity.setContentOptions(Converters.fromStringToContentOptions(_tmp));
    }
    return _entity;
  }

  // Empty because Converters is only called statically here, so no converter instances need to be
  // supplied.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
