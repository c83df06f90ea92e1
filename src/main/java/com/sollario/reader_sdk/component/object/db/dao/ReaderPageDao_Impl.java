/*
 * Stores ReaderPage objects in the `ReaderPage` table of a Room database and reads them back.
 * Three adapters, built once in the constructor, each hold an INSERT, DELETE or UPDATE statement
 * whose bind code writes the entity's fields into fixed parameter slots. The insert, update and
 * delete methods run those adapters inside a transaction. The query methods take a caller-built
 * SupportSQLiteQuery, run it, and turn each row into a ReaderPage with one shared private
 * converter; the LiveData variants re-run it when watched tables change. getDistinctPages,
 * insertPages and upsertPage run the superclass's own bodies inside a single transaction.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReaderPageDao_Impl extends ReaderPageDao {
  // Database all adapters and queries run against; its transactions wrap every write made through
  // this class.
  private final RoomDatabase __db;

  // Writes new rows with INSERT OR IGNORE, so a row that breaks a uniqueness constraint is skipped
  // rather than raising an error.
  private final EntityInsertionAdapter<ReaderPage> __insertionAdapterOfReaderPage;

  // Deletes by `id` only; none of the entity's other fields take part in matching.
  private final EntityDeletionOrUpdateAdapter<ReaderPage> __deletionAdapterOfReaderPage;

  // Rewrites every column of the row whose `id` matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<ReaderPage> __updateAdapterOfReaderPage;

  // Each adapter keeps one prepared statement that it re-binds for every entity, so the column
  // lists in createQuery and the indexes in bind must stay in step.
  public ReaderPageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReaderPage = new EntityInsertionAdapter<ReaderPage>(__db) {
      @Override
      public String createQuery() {
        // 31 columns and 31 placeholders; the position of each column here is the index bind uses
        // for it, so reordering one side alone shifts every later value into the wrong column.
        return "INSERT OR IGNORE INTO `ReaderPage` (`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReaderPage value) {
        final int _tmp;
        _tmp = value.isLoadedSafely() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        final String _tmp_1;
        // The media object list is stored as a single text column; a null result from the
        // converter is stored as SQL NULL.
        _tmp_1 = Converters.fromMediaObjectListToString(value.getMediaObjects());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        if (value.getMediaObjectsFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMediaObjectsFileName());
        }
        if (value.getMediaObjectsUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMediaObjectsUrl());
        }
        if (value.getPageFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPageFileName());
        }
        final int _tmp_2;
        _tmp_2 = value.isPreview() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSuggestDoublePageMode() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        if (value.getThumbnailFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getThumbnailFileName());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThumbnailUrl());
        }
        if (value.getThumbsPageId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbsPageId());
        }
        if (value.getViewId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getViewId());
        }
        if (value.getEditionGuid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEditionGuid());
        }
        if (value.getName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName());
        }
        // Primitive int getters need no null check, so these three columns always receive a
        // number.
        stmt.bindLong(14, value.getPageCount());
        stmt.bindLong(15, value.getPageNum());
        stmt.bindLong(16, value.getParentPage());
        // The `uniqueId` column is filled from getPubGuid, and the reader maps it back through
        // setPubGuid.
        if (value.getPubGuid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPubGuid());
        }
        if (value.getIosPid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getIosPid());
        }
        // The id value also drives the DELETE and the UPDATE's WHERE clause, so a null id here
        // gives a row that those statements cannot reach.
        if (value.getId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getId());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDisplayName());
        }
        if (value.getContentDir() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getContentDir());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getContentType());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getFileName());
        }
        final int _tmp_4;
        _tmp_4 = value.isBookmarked() ? 1 : 0;
        stmt.bindLong(24, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(25, _tmp_5);
        if (value.getPageType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPageType());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getUrl());
        }
        if (value.getKey() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getKey());
        }
        final int _tmp_6;
        _tmp_6 = value.isFromZip() ? 1 : 0;
        stmt.bindLong(29, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isEncrypted() ? 1 : 0;
        stmt.bindLong(30, _tmp_7);
        // The last slot, 31, holds lastModified as a 64-bit value, so the whole long is kept.
        stmt.bindLong(31, value.getLastModified());
      }
    };
    this.__deletionAdapterOfReaderPage = new EntityDeletionOrUpdateAdapter<ReaderPage>(__db) {
      @Override
      public String createQuery() {
        // A null id binds NULL, and `id = NULL` is never true in SQL, so deleting an entity with
        // no id removes nothing.
        return "DELETE FROM `ReaderPage` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReaderPage value) {
        // Only slot 1 is bound, matching the single placeholder in the DELETE.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfReaderPage = new EntityDeletionOrUpdateAdapter<ReaderPage>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values collide with another row under a uniqueness
        // constraint, SQLite deletes that other row so this update can proceed.
        return "UPDATE OR REPLACE `ReaderPage` SET `loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReaderPage value) {
        // Slots 1 to 31 repeat the insert's binding order exactly; slot 32 is the WHERE key.
        final int _tmp;
        _tmp = value.isLoadedSafely() ? 1 : 0;
        stmt.bindLong(1, _tmp);
        final String _tmp_1;
        _tmp_1 = Converters.fromMediaObjectListToString(value.getMediaObjects());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        if (value.getMediaObjectsFileName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMediaObjectsFileName());
        }
        if (value.getMediaObjectsUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMediaObjectsUrl());
        }
        if (value.getPageFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPageFileName());
        }
        final int _tmp_2;
        _tmp_2 = value.isPreview() ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSuggestDoublePageMode() ? 1 : 0;
        stmt.bindLong(7, _tmp_3);
        if (value.getThumbnailFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getThumbnailFileName());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getThumbnailUrl());
        }
        if (value.getThumbsPageId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbsPageId());
        }
        if (value.getViewId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getViewId());
        }
        if (value.getEditionGuid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEditionGuid());
        }
        if (value.getName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getName());
        }
        stmt.bindLong(14, value.getPageCount());
        stmt.bindLong(15, value.getPageNum());
        stmt.bindLong(16, value.getParentPage());
        if (value.getPubGuid() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPubGuid());
        }
        if (value.getIosPid() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getIosPid());
        }
        if (value.getId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getId());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getDisplayName());
        }
        if (value.getContentDir() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getContentDir());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getContentType());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getFileName());
        }
        final int _tmp_4;
        _tmp_4 = value.isBookmarked() ? 1 : 0;
        stmt.bindLong(24, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(25, _tmp_5);
        if (value.getPageType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getPageType());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getUrl());
        }
        if (value.getKey() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getKey());
        }
        final int _tmp_6;
        _tmp_6 = value.isFromZip() ? 1 : 0;
        stmt.bindLong(29, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isEncrypted() ? 1 : 0;
        stmt.bindLong(30, _tmp_7);
        stmt.bindLong(31, value.getLastModified());
        // The id is bound twice, once in SET (19) and once in WHERE (32), with the same value, so
        // an update never moves a row to a new id.
        if (value.getId() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final ReaderPage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The result is read before the transaction is marked successful, so an exception here rolls
      // back and nothing is returned.
      long _result = __insertionAdapterOfReaderPage.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<ReaderPage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Ids come back in list order; for example, three pages where the second conflicts give an
      // array like {5, -1, 6}.
      long[] _result = __insertionAdapterOfReaderPage.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ReaderPage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count that handle reports is dropped, so callers cannot tell whether a
      // row was removed.
      __deletionAdapterOfReaderPage.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<ReaderPage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfReaderPage.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ReaderPage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows is discarded here as well.
      __updateAdapterOfReaderPage.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<ReaderPage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfReaderPage.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LiveData<ReaderPage>> getDistinctPages(final String editionGuid, final String pageType) {
    // Unlike the adapter methods, this does not call assertNotSuspendingTransaction before
    // starting.
    __db.beginTransaction();
    try {
      List<LiveData<ReaderPage>> _result = super.getDistinctPages(editionGuid, pageType);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPages(final List<? extends ReaderPage> pages) {
    __db.beginTransaction();
    try {
      super.insertPages(pages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertPage(final ReaderPage basePage) {
    __db.beginTransaction();
    try {
      super.upsertPage(basePage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean delete(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final boolean _result;
      // With no rows the result is false, so an empty result and a zero value look the same to
      // callers.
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

  @Override
  ReaderPage get(final SupportSQLiteQuery _internalQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      ReaderPage _result = null;
      // Only moveToFirst is used, so the converter reads exactly one row.
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentReaderPage(_cursor);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  List<ReaderPage> getList(final SupportSQLiteQuery _internalQuery) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
    try {
      // getCount sizes the list up front so that adding the rows never needs to grow it.
      final List<ReaderPage> _result = new ArrayList<ReaderPage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ReaderPage _item;
        _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentReaderPage(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  LiveData<ReaderPage> getLive(final SupportSQLiteQuery _internalQuery) {
    // Changes to any of these seven tables re-run the query, even ones the query may not read; the
    // false flag means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, new Callable<ReaderPage>() {
      @Override
      public ReaderPage call() throws Exception {
        // Runs on Room's query executor, not the caller's thread, and like get yields null when
        // there are no rows.
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          ReaderPage _result = null;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentReaderPage(_cursor);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  LiveData<List<ReaderPage>> getLiveList(final SupportSQLiteQuery _internalQuery) {
    // This list holds six tables; TemplatePullout is not among them, so a change to that table
    // alone does not re-run this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection"}, false, new Callable<List<ReaderPage>>() {
      @Override
      public List<ReaderPage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<ReaderPage> _result = new ArrayList<ReaderPage>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ReaderPage _item;
            _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentReaderPage(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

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

  // Builds a ReaderPage from the cursor's current row, looking each column up by name so that any
  // projection can be read, including partial ones.
  private ReaderPage __entityCursorConverter_comSollarioReaderSdkComponentObjectContentReaderPage(
      final Cursor cursor) {
    final ReaderPage entity;
    // getColumnIndex gives -1 for a column the query did not select, and each field below is set
    // only when its index is not -1.
    final int _columnIndexOfLoadedSafely = cursor.getColumnIndex("loadedSafely");
    final int _columnIndexOfMediaObjects = cursor.getColumnIndex("mediaObjects");
    final int _columnIndexOfMediaObjectsFileName = cursor.getColumnIndex("mediaObjectsFileName");
    final int _columnIndexOfMediaObjectsUrl = cursor.getColumnIndex("mediaObjectsUrl");
    final int _columnIndexOfPageFileName = cursor.getColumnIndex("pageFileName");
    final int _columnIndexOfPreview = cursor.getColumnIndex("preview");
    final int _columnIndexOfSuggestDoublePageMode = cursor.getColumnIndex("suggestDoublePageMode");
    final int _columnIndexOfThumbnailFileName = cursor.getColumnIndex("thumbnailFileName");
    final int _columnIndexOfThumbnailUrl = cursor.getColumnIndex("thumbnailUrl");
    final int _columnIndexOfThumbsPageId = cursor.getColumnIndex("thumbsPageId");
    final int _columnIndexOfViewId = cursor.getColumnIndex("viewId");
    final int _columnIndexOfEditionGuid = cursor.getColumnIndex("editionGuid");
    final int _columnIndexOfName = cursor.getColumnIndex("name");
    final int _columnIndexOfPageCount = cursor.getColumnIndex("pageCount");
    final int _columnIndexOfPageNum = cursor.getColumnIndex("pageNum");
    final int _columnIndexOfParentPage = cursor.getColumnIndex("parentPage");
    // The `uniqueId` column is read into the pubGuid field, mirroring slot 17 in the bind code.
    final int _columnIndexOfPubGuid = cursor.getColumnIndex("uniqueId");
    final int _columnIndexOfIosPid = cursor.getColumnIndex("iosPid");
    final int _columnIndexOfId = cursor.getColumnIndex("id");
    final int _columnIndexOfDisplayName = cursor.getColumnIndex("displayName");
    final int _columnIndexOfContentDir = cursor.getColumnIndex("contentDir");
    final int _columnIndexOfContentType = cursor.getColumnIndex("contentType");
    final int _columnIndexOfFileName = cursor.getColumnIndex("fileName");
    final int _columnIndexOfIsBookmarked = cursor.getColumnIndex("isBookmarked");
    final int _columnIndexOfIsDownloaded = cursor.getColumnIndex("isDownloaded");
    final int _columnIndexOfPageType = cursor.getColumnIndex("pageType");
    final int _columnIndexOfUrl = cursor.getColumnIndex("url");
    final int _columnIndexOfKey = cursor.getColumnIndex("key");
    final int _columnIndexOfIsFromZip = cursor.getColumnIndex("isFromZip");
    final int _columnIndexOfIsEncrypted = cursor.getColumnIndex("isEncrypted");
    final int _columnIndexOfLastModified = cursor.getColumnIndex("lastModified");
    // Fields whose column is missing keep whatever the no-argument constructor gives them, so a
    // query selecting only `id` returns an entity with just the id set.
    entity = new ReaderPage();
    // Booleans were written as 1 or 0; any nonzero value reads as true, so a stored 2 also becomes
    // true.
    if (_columnIndexOfLoadedSafely != -1) {
      final boolean _tmpLoadedSafely;
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_columnIndexOfLoadedSafely);
      _tmpLoadedSafely = _tmp_1 != 0;
      entity.setLoadedSafely(_tmpLoadedSafely);
    }
    // isNull is checked first so that a NULL column passes null to the converter instead of a
    // string.
    if (_columnIndexOfMediaObjects != -1) {
      final String _tmp_2;
      if (cursor.isNull(_columnIndexOfMediaObjects)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = cursor.getString(_columnIndexOfMediaObjects);
      }
      // The stored text is turned back into the media object list by the counterpart of the
      // converter used when binding.
      entity.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_2));
    }
    if (_columnIndexOfMediaObjectsFileName != -1) {
      final String _tmpMediaObjectsFileName;
      if (cursor.isNull(_columnIndexOfMediaObjectsFileName)) {
        _tmpMediaObjectsFileName = null;
      } else {
        _tmpMediaObjectsFileName = cursor.getString(_columnIndexOfMediaObjectsFileName);
      }
      entity.setMediaObjectsFileName(_tmpMediaObjectsFileName);
    }
    if (_columnIndexOfMediaObjectsUrl != -1) {
      final String _tmpMediaObjectsUrl;
      if (cursor.isNull(_columnIndexOfMediaObjectsUrl)) {
        _tmpMediaObjectsUrl = null;
      } else {
        _tmpMediaObjectsUrl = cursor.getString(_columnIndexOfMediaObjectsUrl);
      }
      entity.setMediaObjectsUrl(_tmpMediaObjectsUrl);
    }
    if (_columnIndexOfPageFileName != -1) {
      final String _tmpPageFileName;
      if (cursor.isNull(_columnIndexOfPageFileName)) {
        _tmpPageFileName = null;
      } else {
        _tmpPageFileName = cursor.getString(_columnIndexOfPageFileName);
      }
      entity.setPageFileName(_tmpPageFileName);
    }
    if (_columnIndexOfPreview != -1) {
      final boolean _tmpPreview;
      final int _tmp_3;
      _tmp_3 = cursor.getInt(_columnIndexOfPreview);
      _tmpPreview = _tmp_3 != 0;
      entity.setPreview(_tmpPreview);
    }
    if (_columnIndexOfSuggestDoublePageMode != -1) {
      final boolean _tmpSuggestDoublePageMode;
      final int _tmp_4;
      _tmp_4 = cursor.getInt(_columnIndexOfSuggestDoublePageMode);
      _tmpSuggestDoublePageMode = _tmp_4 != 0;
      entity.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
    }
    if (_columnIndexOfThumbnailFileName != -1) {
      final String _tmpThumbnailFileName;
      if (cursor.isNull(_columnIndexOfThumbnailFileName)) {
        _tmpThumbnailFileName = null;
      } else {
        _tmpThumbnailFileName = cursor.getString(_columnIndexOfThumbnailFileName);
      }
      entity.setThumbnailFileName(_tmpThumbnailFileName);
    }
    if (_columnIndexOfThumbnailUrl != -1) {
      final String _tmpThumbnailUrl;
      if (cursor.isNull(_columnIndexOfThumbnailUrl)) {
        _tmpThumbnailUrl = null;
      } else {
        _tmpThumbnailUrl = cursor.getString(_columnIndexOfThumbnailUrl);
      }
      entity.setThumbnailUrl(_tmpThumbnailUrl);
    }
    if (_columnIndexOfThumbsPageId != -1) {
      final String _tmpThumbsPageId;
      if (cursor.isNull(_columnIndexOfThumbsPageId)) {
        _tmpThumbsPageId = null;
      } else {
        _tmpThumbsPageId = cursor.getString(_columnIndexOfThumbsPageId);
      }
      entity.setThumbsPageId(_tmpThumbsPageId);
    }
    if (_columnIndexOfViewId != -1) {
      final String _tmpViewId;
      if (cursor.isNull(_columnIndexOfViewId)) {
        _tmpViewId = null;
      } else {
        _tmpViewId = cursor.getString(_columnIndexOfViewId);
      }
      entity.setViewId(_tmpViewId);
    }
    if (_columnIndexOfEditionGuid != -1) {
      final String _tmpEditionGuid;
      if (cursor.isNull(_columnIndexOfEditionGuid)) {
        _tmpEditionGuid = null;
      } else {
        _tmpEditionGuid = cursor.getString(_columnIndexOfEditionGuid);
      }
      entity.setEditionGuid(_tmpEditionGuid);
    }
    if (_columnIndexOfName != -1) {
      final String _tmpName;
      if (cursor.isNull(_columnIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_columnIndexOfName);
      }
      entity.setName(_tmpName);
    }
    // The int columns are read without an isNull check, so a NULL value goes to the setter as
    // whatever the cursor's getInt returns for it.
    if (_columnIndexOfPageCount != -1) {
      final int _tmpPageCount;
      _tmpPageCount = cursor.getInt(_columnIndexOfPageCount);
      entity.setPageCount(_tmpPageCount);
    }
    if (_columnIndexOfPageNum != -1) {
      final int _tmpPageNum;
      _tmpPageNum = cursor.getInt(_columnIndexOfPageNum);
      entity.setPageNum(_tmpPageNum);
    }
    if (_columnIndexOfParentPage != -1) {
      final int _tmpParentPage;
      _tmpParentPage = cursor.getInt(_columnIndexOfParentPage);
      entity.setParentPage(_tmpParentPage);
    }
    if (_columnIndexOfPubGuid != -1) {
      final String _tmpPubGuid;
      if (cursor.isNull(_columnIndexOfPubGuid)) {
        _tmpPubGuid = null;
      } else {
        _tmpPubGuid = cursor.getString(_columnIndexOfPubGuid);
      }
      entity.setPubGuid(_tmpPubGuid);
    }
    if (_columnIndexOfIosPid != -1) {
      final String _tmpIosPid;
      if (cursor.isNull(_columnIndexOfIosPid)) {
        _tmpIosPid = null;
      } else {
        _tmpIosPid = cursor.getString(_columnIndexOfIosPid);
      }
      entity.setIosPid(_tmpIosPid);
    }
    if (_columnIndexOfId != -1) {
      final String _tmpId;
      if (cursor.isNull(_columnIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getString(_columnIndexOfId);
      }
      entity.setId(_tmpId);
    }
    if (_columnIndexOfDisplayName != -1) {
      final String _tmpDisplayName;
      if (cursor.isNull(_columnIndexOfDisplayName)) {
        _tmpDisplayName = null;
      } else {
        _tmpDisplayName = cursor.getString(_columnIndexOfDisplayName);
      }
      entity.setDisplayName(_tmpDisplayName);
    }
    if (_columnIndexOfContentDir != -1) {
      final String _tmpContentDir;
      if (cursor.isNull(_columnIndexOfContentDir)) {
        _tmpContentDir = null;
      } else {
        _tmpContentDir = cursor.getString(_columnIndexOfContentDir);
      }
      entity.setContentDir(_tmpContentDir);
    }
    if (_columnIndexOfContentType != -1) {
      final String _tmpContentType;
      if (cursor.isNull(_columnIndexOfContentType)) {
        _tmpContentType = null;
      } else {
        _tmpContentType = cursor.getString(_columnIndexOfContentType);
      }
      entity.setContentType(_tmpContentType);
    }
    if (_columnIndexOfFileName != -1) {
      final String _tmpFileName;
      if (cursor.isNull(_columnIndexOfFileName)) {
        _tmpFileName = null;
      } else {
        _tmpFileName = cursor.getString(_columnIndexOfFileName);
      }
      entity.setFileName(_tmpFileName);
    }
    if (_columnIndexOfIsBookmarked != -1) {
      final boolean _tmpIsBookmarked;
      final int _tmp_5;
      _tmp_5 = cursor.getInt(_columnIndexOfIsBookmarked);
      _tmpIsBookmarked = _tmp_5 != 0;
      entity.setIsBookmarked(_tmpIsBookmarked);
    }
    if (_columnIndexOfIsDownloaded != -1) {
      final boolean _tmpIsDownloaded;
      final int _tmp_6;
      _tmp_6 = cursor.getInt(_columnIndexOfIsDownloaded);
      _tmpIsDownloaded = _tmp_6 != 0;
      entity.setIsDownloaded(_tmpIsDownloaded);
    }
    if (_columnIndexOfPageType != -1) {
      final String _tmpPageType;
      if (cursor.isNull(_columnIndexOfPageType)) {
        _tmpPageType = null;
      } else {
        _tmpPageType = cursor.getString(_columnIndexOfPageType);
      }
      entity.setPageType(_tmpPageType);
    }
    if (_columnIndexOfUrl != -1) {
      final String _tmpUrl;
      if (cursor.isNull(_columnIndexOfUrl)) {
        _tmpUrl = null;
      } else {
        _tmpUrl = cursor.getString(_columnIndexOfUrl);
      }
      entity.setUrl(_tmpUrl);
    }
    if (_columnIndexOfKey != -1) {
      final String _tmpKey;
      if (cursor.isNull(_columnIndexOfKey)) {
        _tmpKey = null;
      } else {
        _tmpKey = cursor.getString(_columnIndexOfKey);
      }
      entity.setKey(_tmpKey);
    }
    if (_columnIndexOfIsFromZip != -1) {
      final boolean _tmpIsFromZip;
      final int _tmp_7;
      _tmp_7 = cursor.getInt(_columnIndexOfIsFromZip);
      _tmpIsFromZip = _tmp_7 != 0;
      entity.setIsFromZip(_tmpIsFromZip);
    }
    if (_columnIndexOfIsEncrypted != -1) {
      final boolean _tmpIsEncrypted;
      final int _tmp_8;
      _tmp_8 = cursor.getInt(_columnIndexOfIsEncrypted);
      _tmpIsEncrypted = _tmp_8 != 0;
      entity.setIsEncrypted(_tmpIsEncrypted);
    }
    if (_columnIndexOfLastModified != -1) {
      final long _tmpLastModified;
      _tmpLastModified = cursor.getLong(_columnIndexOfLastModified);
      entity.setLastModified(_tmpLastModified);
    }
    return entity;
  }

  // Returns an empty list, so the database needs no converter instances supplied for this DAO;
  // Converters is only called through its static methods.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
