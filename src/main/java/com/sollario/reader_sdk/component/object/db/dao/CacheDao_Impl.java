/*
 * Room implementation of CacheDao for the CachedObject table. Three statement adapters handle
 * insert, delete and update. Single-row lookups read by etag, url, hashedUrl, filename or key, and
 * separate statements delete rows or count them. Every write runs inside a transaction on the
 * shared RoomDatabase. Every read binds its arguments into a pooled RoomSQLiteQuery, which is
 * released in finally after the cursor closes. All reads rebuild rows through
 * __entityCursorConverter_CachedObject, and the two header columns pass through Converters as JSON
 * in both directions.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheDao_Impl extends CacheDao {
  // All three adapters compile their statements against this database, and every transaction here
  // runs on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CachedObject> __insertionAdapterOfCachedObject;

  private final EntityDeletionOrUpdateAdapter<CachedObject> __deletionAdapterOfCachedObject;

  private final EntityDeletionOrUpdateAdapter<CachedObject> __updateAdapterOfCachedObject;

  public CacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Uses INSERT OR IGNORE, so a row that breaks a key or unique constraint is left untouched and
    // insertAndReturnId yields -1. A caller can then fall back to update.
    this.__insertionAdapterOfCachedObject = new EntityInsertionAdapter<CachedObject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `CachedObject` (`dirPath`,`filename`,`androidDownloadId`,`key`,`type`,`url`,`hashedUrl`,`isFromCache`,`isFromZip;`,`etag`,`serverDate`,`lastModified`,`ttl`,`softTtl`,`responseHeaders`,`allResponseHeaders`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CachedObject value) {
        if (value.getDirPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDirPath());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilename());
        }
        // androidDownloadId is bound as a number with no null branch, so the column always gets a
        // value.
        stmt.bindLong(3, value.getAndroidDownloadId());
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        if (value.getHashedUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHashedUrl());
        }
        final int _tmp_0;
        // Booleans are stored as 1 or 0, and the cursor reader turns any nonzero value back into
        // true.
        _tmp_0 = value.isFromCache() ? 1 : 0;
        stmt.bindLong(8, _tmp_0);
        final int _tmp_1;
        _tmp_1 = value.isFromZip() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.etag == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.etag);
        }
        // The four time fields are bound directly as longs, whatever unit they hold.
        stmt.bindLong(11, value.serverDate);
        stmt.bindLong(12, value.lastModified);
        stmt.bindLong(13, value.ttl);
        stmt.bindLong(14, value.softTtl);
        final String _tmp_2;
        // The header map and the header list become JSON text through Converters, and a null field
        // gives a NULL column.
        _tmp_2 = Converters.fromHeadersMapToString(value.responseHeaders);
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = Converters.fromHeaderListToString(value.allResponseHeaders);
        if (_tmp_3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfCachedObject = new EntityDeletionOrUpdateAdapter<CachedObject>(__db) {
      @Override
      public String createQuery() {
        // Deletes match on key only; the passed object's other fields play no part.
        return "DELETE FROM `CachedObject` WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CachedObject value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
      }
    };
    this.__updateAdapterOfCachedObject = new EntityDeletionOrUpdateAdapter<CachedObject>(__db) {
      @Override
      public String createQuery() {
        // Sets the same sixteen columns as the insert, then binds the key again as parameter 17
        // for the WHERE clause. OR REPLACE resolves a constraint clash by removing the clashing
        // row.
        return "UPDATE OR REPLACE `CachedObject` SET `dirPath` = ?,`filename` = ?,`androidDownloadId` = ?,`key` = ?,`type` = ?,`url` = ?,`hashedUrl` = ?,`isFromCache` = ?,`isFromZip;` = ?,`etag` = ?,`serverDate` = ?,`lastModified` = ?,`ttl` = ?,`softTtl` = ?,`responseHeaders` = ?,`allResponseHeaders` = ? WHERE `key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CachedObject value) {
        if (value.getDirPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDirPath());
        }
        if (value.getFilename() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilename());
        }
        stmt.bindLong(3, value.getAndroidDownloadId());
        if (value.getKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getKey());
        }
        if (value.getType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getType());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        if (value.getHashedUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHashedUrl());
        }
        final int _tmp_0;
        _tmp_0 = value.isFromCache() ? 1 : 0;
        stmt.bindLong(8, _tmp_0);
        final int _tmp_1;
        _tmp_1 = value.isFromZip() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        if (value.etag == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.etag);
        }
        stmt.bindLong(11, value.serverDate);
        stmt.bindLong(12, value.lastModified);
        stmt.bindLong(13, value.ttl);
        stmt.bindLong(14, value.softTtl);
        final String _tmp_2;
        _tmp_2 = Converters.fromHeadersMapToString(value.responseHeaders);
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = Converters.fromHeaderListToString(value.allResponseHeaders);
        if (_tmp_3 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_3);
        }
        // The row is found by the object's own key, which is also written back in position 4, so
        // update cannot change a row's key.
        if (value.getKey() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getKey());
        }
      }
    };
  }

  @Override
  public long insert(final CachedObject item) {
    // Throws if called inside a suspending transaction, which these blocking methods cannot join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id, or -1 when the insert was ignored.
      long _result = __insertionAdapterOfCachedObject.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction commits only if setTransactionSuccessful ran first, so an exception from
      // the adapter rolls the insert back.
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<CachedObject> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns one id per item, in list order, all inside one transaction, so an exception rolls
      // back every item in the list.
      long[] _result = __insertionAdapterOfCachedObject.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CachedObject item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes the row whose key matches item's key; finding no match is not an error.
      __deletionAdapterOfCachedObject.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<CachedObject> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per item, all within this single transaction.
      __deletionAdapterOfCachedObject.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CachedObject item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rewrites every column of the row whose key matches; if none matches, nothing changes.
      __updateAdapterOfCachedObject.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<CachedObject> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCachedObject.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CachedObject getCachedObjectByEtag(final String _etag) {
    // Returns only the first matching row, in whatever order SQLite yields rows, or null when none
    // match. Several rows may share an etag.
    final String _sql = "SELECT * FROM CachedObject WHERE etag = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null etag binds NULL, and etag = NULL matches no row, so the result is then null.
    if (_etag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _etag);
    }
    _argIndex ++;
    __db.assertNotSuspendingTransaction();
    // The false argument makes Room read from this cursor directly rather than copying it first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final CachedObject _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_CachedObject(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so the statement returns to
      // Room's pool even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CachedObject getCachedObjectByUrl(final String _url) {
    final String _sql = "SELECT * FROM CachedObject WHERE url = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (_url == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _url);
    }
    _argIndex ++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final CachedObject _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_CachedObject(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CachedObject getCachedObjectByHashedUrl(final String _hashedUrl) {
    // Same shape as the etag lookup, matching on hashedUrl; a null argument likewise finds
    // nothing.
    final String _sql = "SELECT * FROM CachedObject WHERE hashedUrl = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (_hashedUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _hashedUrl);
    }
    _argIndex ++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final CachedObject _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_CachedObject(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CachedObject getCachedObjectByFilename(final String _filename) {
    final String _sql = "SELECT * FROM CachedObject WHERE filename = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (_filename == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _filename);
    }
    _argIndex ++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final CachedObject _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_CachedObject(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CachedObject getCachedObjectByKey(final String _cacheKey) {
    // key is quoted with backticks because KEY is an SQLite keyword; the other lookup columns need
    // no quoting.
    final String _sql = "SELECT * FROM CachedObject WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (_cacheKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _cacheKey);
    }
    _argIndex ++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final CachedObject _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_CachedObject(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CachedObject> getAllCachedObjects() {
    final String _sql = "SELECT * FROM CachedObject";
    // No arguments are bound here, but the pooled statement is still acquired and must be released
    // in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    int _argIndex = 1;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The list is presized from the cursor's row count. An empty table gives an empty list,
      // never null.
      final List<CachedObject> _result = new ArrayList<CachedObject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CachedObject _item_1;
        _item_1 = __entityCursorConverter_CachedObject(_cursor);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByPathAndFilename(final String path, final String filename) {
    __db.assertNotSuspendingTransaction();
    // dirPath is matched with LIKE, so % and _ in path act as wildcards and ASCII letters match
    // regardless of case, while filename must match exactly. For example, path "/cache/%" removes
    // that filename from every directory under /cache/.
    final String _sql = "DELETE FROM CachedObject WHERE dirPath like ? AND filename = ?";
    final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    _argIndex ++;
    if (filename == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filename);
    }
    _argIndex ++;
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows deleted, which is discarded here.
      _statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByKey(final String key) {
    __db.assertNotSuspendingTransaction();
    // Also uses LIKE, so a key containing % or _ can remove more than one row, and case
    // differences in ASCII letters are ignored.
    final String _sql = "DELETE FROM CachedObject WHERE `key` LIKE ?";
    final SupportSQLiteStatement _statement = __db.compileStatement(_sql);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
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

  @Override
  public int getCachedObjectCount(final List<String> activeGuids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT COUNT(*) FROM CachedObject WHERE `key` NOT IN (");
    // activeGuids is read without a null check, so it must not be null.
    final int _inputSize = activeGuids.size();
    // Adds one ? per guid. For example, ["a","b"] gives SELECT COUNT(*) FROM CachedObject WHERE
    // `key` NOT IN (?,?). An empty list gives NOT IN (), which counts every row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : activeGuids) {
      // A null guid binds NULL. A NULL inside NOT IN makes the test unknown for every row, so the
      // count becomes 0.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields one row; the 0 branch only covers a cursor that returns none.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds a CachedObject from the cursor's current row by looking up each column by name. A
  // column absent from the result has index -1 and leaves its field at the default, so queries
  // that select only some columns still map.
  private CachedObject __entityCursorConverter_CachedObject(final Cursor cursor) {
    final CachedObject _entity = new CachedObject();
    final int _cursorIndexOfDirPath = cursor.getColumnIndex("dirPath");
    if (_cursorIndexOfDirPath != -1) {
      final String _tmp;
      // A NULL text value stays null rather than becoming an empty string.
      if (cursor.isNull(_cursorIndexOfDirPath)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfDirPath);
      }
      _entity.setDirPath(_tmp);
    }
    final int _cursorIndexOfFilename = cursor.getColumnIndex("filename");
    if (_cursorIndexOfFilename != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfFilename)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfFilename);
      }
      _entity.setFilename(_tmp);
    }
    final int _cursorIndexOfAndroidDownloadId = cursor.getColumnIndex("androidDownloadId");
    if (_cursorIndexOfAndroidDownloadId != -1) {
      final long _tmp;
      _tmp = cursor.getLong(_cursorIndexOfAndroidDownloadId);
      _entity.setAndroidDownloadId(_tmp);
    }
    final int _cursorIndexOfKey = cursor.getColumnIndex("key");
    if (_cursorIndexOfKey != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfKey)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfKey);
      }
      _entity.setKey(_tmp);
    }
    final int _cursorIndexOfType = cursor.getColumnIndex("type");
    if (_cursorIndexOfType != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfType)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfType);
      }
      _entity.setType(_tmp);
    }
    final int _cursorIndexOfUrl = cursor.getColumnIndex("url");
    if (_cursorIndexOfUrl != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfUrl)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfUrl);
      }
      _entity.setUrl(_tmp);
    }
    final int _cursorIndexOfHashedUrl = cursor.getColumnIndex("hashedUrl");
    if (_cursorIndexOfHashedUrl != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfHashedUrl)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfHashedUrl);
      }
      _entity.setHashedUrl(_tmp);
    }
    final int _cursorIndexOfIsFromCache = cursor.getColumnIndex("isFromCache");
    if (_cursorIndexOfIsFromCache != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsFromCache);
      // Any nonzero stored value reads as true, matching the 1 or 0 written by the adapters.
      _entity.setIsFromCache(_tmp != 0);
    }
    final int _cursorIndexOfIsFromZip = cursor.getColumnIndex("isFromZip;");
    if (_cursorIndexOfIsFromZip != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsFromZip);
      _entity.setIsFromZip(_tmp != 0);
    }
    final int _cursorIndexOfEtag = cursor.getColumnIndex("etag");
    if (_cursorIndexOfEtag != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfEtag)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfEtag);
      }
      _entity.etag = _tmp;
    }
    final int _cursorIndexOfServerDate = cursor.getColumnIndex("serverDate");
    if (_cursorIndexOfServerDate != -1) {
      final long _tmp;
      _tmp = cursor.getLong(_cursorIndexOfServerDate);
      _entity.serverDate = _tmp;
    }
    final int _cursorIndexOfLastModified = cursor.getColumnIndex("lastModified");
    if (_cursorIndexOfLastModified != -1) {
      final long _tmp;
      _tmp = cursor.getLong(_cursorIndexOfLastModified);
      _entity.lastModified = _tmp;
    }
    final int _cursorIndexOfTtl = cursor.getColumnIndex("ttl");
    if (_cursorIndexOfTtl != -1) {
      final long _tmp;
      _tmp = cursor.getLong(_cursorIndexOfTtl);
      _entity.ttl = _tmp;
    }
    final int _cursorIndexOfSoftTtl = cursor.getColumnIndex("softTtl");
    if (_cursorIndexOfSoftTtl != -1) {
      final long _tmp;
      _tmp = cursor.getLong(_cursorIndexOfSoftTtl);
      _entity.softTtl = _tmp;
    }
    final int _cursorIndexOfResponseHeaders = cursor.getColumnIndex("responseHeaders");
    if (_cursorIndexOfResponseHeaders != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfResponseHeaders)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfResponseHeaders);
      }
      // Header JSON goes back through Converters, so a NULL column yields a null map.
      _entity.responseHeaders = Converters.fromStringToHeadersMap(_tmp);
    }
    final int _cursorIndexOfAllResponseHeaders = cursor.getColumnIndex("allResponseHeaders");
    if (_cursorIndexOfAllResponseHeaders != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfAllResponseHeaders)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfAllResponseHeaders);
      }
      _entity.allResponseHeaders = Converters.fromStringToHeaderList(_tmp);
    }
    return _entity;
  }

  // Returns an empty list: Converters is used only through static calls, so Room needs no
  // converter instances for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
