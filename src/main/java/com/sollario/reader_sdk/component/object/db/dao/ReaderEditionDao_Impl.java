/*
 * Implements ReaderEditionDao over a RoomDatabase. Three statement adapters are built once in the
 * constructor and turn a ReaderEdition into bound parameters for insert, delete-by-id and update,
 * and each write method runs its adapter inside a transaction. The fixed-query lookups bind the
 * edition id into a pooled RoomSQLiteQuery. The raw-query methods run whatever SupportSQLiteQuery
 * the caller passes and map rows through one shared cursor converter. The LiveData variants hand
 * that same mapping to the invalidation tracker so results are recomputed when listed tables
 * change.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReaderEditionDao_Impl extends ReaderEditionDao {
  // Database that every adapter, query and LiveData in this class runs against; it also owns the
  // transactions opened by the write methods.
  private final RoomDatabase __db;

  // The insert uses OR IGNORE, so a row that hits a constraint conflict, such as a duplicate key,
  // is skipped rather than overwritten or raising an error.
  private final EntityInsertionAdapter<ReaderEdition> __insertionAdapterOfReaderEdition;

  // Deletes by id only; every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<ReaderEdition> __deletionAdapterOfReaderEdition;

  // Rewrites every column of the row matched by the entity's id; OR REPLACE means a constraint
  // conflict removes the conflicting existing row instead of failing the update.
  private final EntityDeletionOrUpdateAdapter<ReaderEdition> __updateAdapterOfReaderEdition;

  public ReaderEditionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReaderEdition = new EntityInsertionAdapter<ReaderEdition>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indices 1 to 23 below; adding or moving a column means
        // renumbering every bind call to match, in this adapter and in the update adapter.
        return "INSERT OR IGNORE INTO `ReaderEdition` (`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`sections`,`date`,`name`,`pageCount`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReaderEdition value) {
        // Nullable strings bind NULL explicitly. Each index is the column's position in the INSERT
        // list, e.g. lastModifiedString is 1 and popupListFileName is 2.
        if (value.getLastModifiedString() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLastModifiedString());
        }
        if (value.getPopupListFileName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPopupListFileName());
        }
        if (value.getPopupListUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPopupListUrl());
        }
        if (value.getPublicationName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPublicationName());
        }
        // The sections value is passed through Converters.fromStringToReaderSectionList and the
        // String it returns is stored; a null return stores NULL. The cursor converter reverses
        // this with fromReaderSectionListToString.
        final String _tmp_0;
        _tmp_0 = Converters.fromStringToReaderSectionList(value.getSections());
        if (_tmp_0 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_0);
        }
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        // pageCount is bound as a long with no null branch, since it comes from a primitive
        // getter.
        stmt.bindLong(8, value.getPageCount());
        if (value.getPublicationId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPublicationId());
        }
        if (value.getZipUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getZipUrl());
        }
        if (value.getId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getId());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDisplayName());
        }
        if (value.getContentDir() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getContentDir());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContentType());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFileName());
        }
        // Booleans are stored as 1 or 0; the cursor converter reads any nonzero value back as
        // true.
        final int _tmp_1;
        _tmp_1 = value.isBookmarked() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        if (value.getPageType() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPageType());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUrl());
        }
        if (value.getKey() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getKey());
        }
        final int _tmp_3;
        _tmp_3 = value.isFromZip() ? 1 : 0;
        stmt.bindLong(21, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isEncrypted() ? 1 : 0;
        stmt.bindLong(22, _tmp_4);
        // lastModified fills the last of the 23 placeholders.
        stmt.bindLong(23, value.getLastModified());
      }
    };
    this.__deletionAdapterOfReaderEdition = new EntityDeletionOrUpdateAdapter<ReaderEdition>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and since `id = NULL` is never true in SQL, such an entity deletes
        // nothing.
        return "DELETE FROM `ReaderEdition` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReaderEdition value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfReaderEdition = new EntityDeletionOrUpdateAdapter<ReaderEdition>(__db) {
      @Override
      public String createQuery() {
        // There are 24 placeholders: 23 SET values in the same order as the insert, plus the id
        // again for the WHERE clause.
        return "UPDATE OR REPLACE `ReaderEdition` SET `lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`sections` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReaderEdition value) {
        // Indices 1 to 23 mirror the insert binding exactly, so a change to one adapter must be
        // repeated in the other.
        if (value.getLastModifiedString() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLastModifiedString());
        }
        if (value.getPopupListFileName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPopupListFileName());
        }
        if (value.getPopupListUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPopupListUrl());
        }
        if (value.getPublicationName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPublicationName());
        }
        final String _tmp_0;
        _tmp_0 = Converters.fromStringToReaderSectionList(value.getSections());
        if (_tmp_0 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_0);
        }
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        stmt.bindLong(8, value.getPageCount());
        if (value.getPublicationId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPublicationId());
        }
        if (value.getZipUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getZipUrl());
        }
        // Index 11 writes the id back to itself; index 24 below binds the same id again to select
        // which row is updated.
        if (value.getId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getId());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDisplayName());
        }
        if (value.getContentDir() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getContentDir());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContentType());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFileName());
        }
        final int _tmp_1;
        _tmp_1 = value.isBookmarked() ? 1 : 0;
        stmt.bindLong(16, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(17, _tmp_2);
        if (value.getPageType() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPageType());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUrl());
        }
        if (value.getKey() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getKey());
        }
        final int _tmp_3;
        _tmp_3 = value.isFromZip() ? 1 : 0;
        stmt.bindLong(21, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isEncrypted() ? 1 : 0;
        stmt.bindLong(22, _tmp_4);
        stmt.bindLong(23, value.getLastModified());
        // The WHERE clause uses the entity's current id; a null id matches no row, so the update
        // changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getId());
        }
      }
    };
  }

  // Returns the row id reported by insertAndReturnId; because of OR IGNORE, a skipped row yields
  // -1 instead of an exception.
  @Override
  public long insert(final ReaderEdition item) {
    // Throws if the calling thread is inside a suspending transaction, which keeps this blocking
    // call out of coroutine transactions.
    __db.assertNotSuspendingTransaction();
    // The work is kept only if setTransactionSuccessful runs before endTransaction. If the adapter
    // throws, that call is skipped and the finally block rolls the insert back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfReaderEdition.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts all items in one transaction and returns one id per item in list order, with -1 for
  // each ignored row. A failure partway through rolls back the whole batch.
  @Override
  public long[] insert(final List<ReaderEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfReaderEdition.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row matching the item's id in its own transaction; the number of affected rows
  // from handle is discarded, so a missing row is silent.
  @Override
  public void delete(final ReaderEdition item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfReaderEdition.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs the delete once per item inside the same transaction, so either every
  // matching row goes or, on an exception, none does.
  @Override
  public void delete(final List<ReaderEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfReaderEdition.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single-row update in its own transaction; the affected count is discarded, so an item whose id
  // matches no row changes nothing and reports nothing.
  @Override
  public void update(final ReaderEdition item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfReaderEdition.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates every item in one transaction; any exception rolls back all of them.
  @Override
  public void update(final List<ReaderEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfReaderEdition.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns publicationId of the first row whose id equals editionGuid. It returns null when no
  // row matches, when the column is NULL, or when editionGuid is null, because binding NULL makes
  // the comparison never true.
  @Override
  public String getPubGuidForEditionGuid(final String editionGuid) {
    final String _sql = "SELECT publicationId FROM ReaderEdition WHERE id=?";
    // acquire takes a pooled statement sized for one argument; it must be released in the finally
    // block below so it goes back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
    _argIndex ++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read; any further rows with the same id are ignored.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen even if reading the
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Uses the same lookup pattern as getPubGuidForEditionGuid but returns popupListUrl. Null covers
  // a missing row, a NULL column and a null editionGuid alike.
  @Override
  public String getPopupListUrlForEditionGuid(final String editionGuid) {
    final String _sql = "SELECT popupListUrl FROM ReaderEdition WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
    _argIndex ++;
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the caller's raw query and reports the first column of the first row as a boolean:
  // nonzero is true, and an empty result is false. Nothing here wraps the query in a transaction.
  @Override
  public boolean delete(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        // Example: a single row whose first column holds 3 yields true; a row holding 0, or no
        // rows at all, yields false.
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Maps only the first row of the raw query to a ReaderEdition and returns null when there are no
  // rows.
  @Override
  ReaderEdition get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      ReaderEdition _result = null;
      if(_cursor.moveToFirst()) {
        // The converter looks columns up by name, so a query that selects only some columns still
        // works; the columns it leaves out keep the defaults of a new ReaderEdition.
        _result = __entityCursorConverter_ReaderEdition(_cursor);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  List<ReaderEdition> getList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // getCount sizes the list up front. moveToNext then starts from the position before the
      // first row, so the first row is not skipped.
      final List<ReaderEdition> _result = new ArrayList<ReaderEdition>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReaderEdition _item;
        _item = __entityCursorConverter_ReaderEdition(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Returns LiveData whose value is recomputed whenever any listed table changes, so observers
  // also refresh after edits to the page and template tables. The callable runs on Room's query
  // executor rather than the caller's thread, which is why no assertNotSuspendingTransaction call
  // appears here.
  @Override
  LiveData<ReaderEdition> getLive(final SupportSQLiteQuery query) {
    // A change confined to a table not named in this array does not trigger a reload; false means
    // the callable runs without a wrapping transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, new Callable<ReaderEdition>() {
      @Override
      public ReaderEdition call() throws Exception {
        // Null is emitted whenever the query returns no rows.
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          ReaderEdition _result = null;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_ReaderEdition(_cursor);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Works like getLive but emits the full mapped list. Its table array does not include
  // TemplatePullout, so a change confined to that table does not refresh this list.
  @Override
  LiveData<List<ReaderEdition>> getLiveList(final SupportSQLiteQuery query) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection"}, false, new Callable<List<ReaderEdition>>() {
      @Override
      public List<ReaderEdition> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          // An empty result emits an empty list rather than null.
          final List<ReaderEdition> _result = new ArrayList<ReaderEdition>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ReaderEdition _item;
            _item = __entityCursorConverter_ReaderEdition(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Uses the same boolean read as delete(SupportSQLiteQuery): the first column of the first row,
  // where nonzero means true and no rows at all gives false.
  @Override
  public boolean isBookmarkedQuery(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Builds a ReaderEdition from the cursor's current row without moving the cursor, so callers
  // must position it first with moveToFirst or moveToNext.
  private ReaderEdition __entityCursorConverter_ReaderEdition(final Cursor cursor) {
    final ReaderEdition _entity = new ReaderEdition();
    // getColumnIndex returns -1 for a column the query did not select, and that field then keeps
    // the value a fresh ReaderEdition starts with.
    final int _cursorIndexOfLastModifiedString = cursor.getColumnIndex("lastModifiedString");
    if (_cursorIndexOfLastModifiedString != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfLastModifiedString)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfLastModifiedString);
      }
      _entity.setLastModifiedString(_tmp);
    }
    final int _cursorIndexOfPopupListFileName = cursor.getColumnIndex("popupListFileName");
    if (_cursorIndexOfPopupListFileName != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfPopupListFileName)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfPopupListFileName);
      }
      _entity.setPopupListFileName(_tmp);
    }
    final int _cursorIndexOfPopupListUrl = cursor.getColumnIndex("popupListUrl");
    if (_cursorIndexOfPopupListUrl != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfPopupListUrl)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfPopupListUrl);
      }
      _entity.setPopupListUrl(_tmp);
    }
    final int _cursorIndexOfPublicationName = cursor.getColumnIndex("publicationName");
    if (_cursorIndexOfPublicationName != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfPublicationName)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfPublicationName);
      }
      _entity.setPublicationName(_tmp);
    }
    final int _cursorIndexOfSections = cursor.getColumnIndex("sections");
    if (_cursorIndexOfSections != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfSections)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfSections);
      }
      // Reverses the write-side conversion: the stored string goes through
      // Converters.fromReaderSectionListToString before setSections, and a NULL column passes null
      // in.
      _entity.setSections(Converters.fromReaderSectionListToString(_tmp));
    }
    final int _cursorIndexOfDate = cursor.getColumnIndex("date");
    if (_cursorIndexOfDate != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfDate)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfDate);
      }
      _entity.setDate(_tmp);
    }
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
    // Primitive columns have no isNull branch; the value is read straight into the int setter.
    final int _cursorIndexOfPageCount = cursor.getColumnIndex("pageCount");
    if (_cursorIndexOfPageCount != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfPageCount);
      _entity.setPageCount(_tmp);
    }
    final int _cursorIndexOfPublicationId = cursor.getColumnIndex("publicationId");
    if (_cursorIndexOfPublicationId != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfPublicationId)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfPublicationId);
      }
      _entity.setPublicationId(_tmp);
    }
    final int _cursorIndexOfZipUrl = cursor.getColumnIndex("zipUrl");
    if (_cursorIndexOfZipUrl != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfZipUrl)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfZipUrl);
      }
      _entity.setZipUrl(_tmp);
    }
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    if (_cursorIndexOfId != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfId);
      }
      _entity.setId(_tmp);
    }
    final int _cursorIndexOfDisplayName = cursor.getColumnIndex("displayName");
    if (_cursorIndexOfDisplayName != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfDisplayName)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfDisplayName);
      }
      _entity.setDisplayName(_tmp);
    }
    final int _cursorIndexOfContentDir = cursor.getColumnIndex("contentDir");
    if (_cursorIndexOfContentDir != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfContentDir)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfContentDir);
      }
      _entity.setContentDir(_tmp);
    }
    final int _cursorIndexOfContentType = cursor.getColumnIndex("contentType");
    if (_cursorIndexOfContentType != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfContentType)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfContentType);
      }
      _entity.setContentType(_tmp);
    }
    final int _cursorIndexOfFileName = cursor.getColumnIndex("fileName");
    if (_cursorIndexOfFileName != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfFileName)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfFileName);
      }
      _entity.setFileName(_tmp);
    }
    // Any nonzero stored value reads as true, matching the 1 and 0 written by the adapters.
    final int _cursorIndexOfIsBookmarked = cursor.getColumnIndex("isBookmarked");
    if (_cursorIndexOfIsBookmarked != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsBookmarked);
      _entity.setIsBookmarked(_tmp != 0);
    }
    final int _cursorIndexOfIsDownloaded = cursor.getColumnIndex("isDownloaded");
    if (_cursorIndexOfIsDownloaded != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsDownloaded);
      _entity.setIsDownloaded(_tmp != 0);
    }
    final int _cursorIndexOfPageType = cursor.getColumnIndex("pageType");
    if (_cursorIndexOfPageType != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfPageType)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfPageType);
      }
      _entity.setPageType(_tmp);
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
    final int _cursorIndexOfIsFromZip = cursor.getColumnIndex("isFromZip");
    if (_cursorIndexOfIsFromZip != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsFromZip);
      _entity.setIsFromZip(_tmp != 0);
    }
    final int _cursorIndexOfIsEncrypted = cursor.getColumnIndex("isEncrypted");
    if (_cursorIndexOfIsEncrypted != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsEncrypted);
      _entity.setIsEncrypted(_tmp != 0);
    }
    // Read with getLong, matching the bindLong used when writing.
    final int _cursorIndexOfLastModified = cursor.getColumnIndex("lastModified");
    if (_cursorIndexOfLastModified != -1) {
      final long _tmp;
      _tmp = cursor.getLong(_cursorIndexOfLastModified);
      _entity.setLastModified(_tmp);
    }
    return _entity;
  }

  // Reports that no converter instances have to be supplied; Converters is called only through
  // static methods in this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
