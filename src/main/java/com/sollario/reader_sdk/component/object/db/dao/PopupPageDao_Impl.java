/*
 * Stores PopupPage objects in the `PopupPage` SQLite table through Room and reads them back. The
 * constructor builds three statement adapters: insert, delete by `id` and update by `id`. Their
 * bind methods copy the object's fields into numbered placeholders in the same order as the
 * columns in their SQL. The public insert, delete and update methods run those adapters inside a
 * transaction. Raw-query methods run caller-built SupportSQLiteQuery objects, and every method
 * that returns PopupPage objects builds them with __cursorToPopupPage. Three methods inherited
 * from PopupPageDao keep the parent's logic and only gain a surrounding transaction.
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

import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete implementation of the abstract PopupPageDao. Its only state is the database and the
 * three final adapters, all set once in the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PopupPageDao_Impl extends PopupPageDao {
  // Database that every statement, cursor query and transaction in this class runs on; the
  // adapters compile their statements against it.
  private final RoomDatabase __db;

  // Runs INSERT OR IGNORE, so a row whose key already exists is skipped rather than overwritten,
  // and insertAndReturnId then reports -1 for it.
  private final EntityInsertionAdapter<PopupPage> __insertionAdapterOfPopupPage;

  // Deletes by the `id` column only; no other field of the passed object is read.
  private final EntityDeletionOrUpdateAdapter<PopupPage> __deletionAdapterOfPopupPage;

  // Rewrites all 33 columns of the row matched by the object's `id`, using UPDATE OR REPLACE.
  private final EntityDeletionOrUpdateAdapter<PopupPage> __updateAdapterOfPopupPage;

  // Builds the three adapters over the given database. The adapters compile their SQL from
  // createQuery when they first run, not here.
  public PopupPageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPopupPage = new EntityInsertionAdapter<PopupPage>(__db) {
      @Override
      public String createQuery() {
        // The 33 column names here fix the placeholder numbers used in bind: placeholder n
        // receives the nth column. Adding, removing or reordering a column needs the same change
        // in bind, in the update adapter and in the column names read by __cursorToPopupPage.
        return "INSERT OR IGNORE INTO `PopupPage` (`customUniqueId`,`author`,`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PopupPage value) {
        // String fields bind SQL NULL when the getter returns null, because Android's bindString
        // rejects a null argument.
        if (value.getCustomUniqueId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCustomUniqueId());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAuthor());
        }
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false 0. __cursorToPopupPage turns
        // any nonzero value back into true.
        _tmp = value.isLoadedSafely() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final String _tmp_1;
        // The media object list is stored as a single text value produced by Converters; a null
        // result from the converter is stored as NULL.
        _tmp_1 = Converters.fromMediaObjectListToString(value.getMediaObjects());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getMediaObjectsFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMediaObjectsFileName());
        }
        if (value.getMediaObjectsUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMediaObjectsUrl());
        }
        if (value.getPageFileName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPageFileName());
        }
        final int _tmp_2;
        _tmp_2 = value.isPreview() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSuggestDoublePageMode() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
        if (value.getThumbnailFileName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailFileName());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getThumbnailUrl());
        }
        if (value.getThumbsPageId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getThumbsPageId());
        }
        if (value.getViewId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getViewId());
        }
        if (value.getEditionGuid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEditionGuid());
        }
        if (value.getName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getName());
        }
        // pageCount, pageNum and parentPage bind as integers with no null branch.
        stmt.bindLong(16, value.getPageCount());
        stmt.bindLong(17, value.getPageNum());
        stmt.bindLong(18, value.getParentPage());
        // The `uniqueId` column is filled from getPubGuid, and __cursorToPopupPage reads it back
        // through setPubGuid. The column and property names differ, but they stay paired in both
        // directions.
        if (value.getPubGuid() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPubGuid());
        }
        if (value.getIosPid() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getIosPid());
        }
        // Placeholder 21 writes `id`, the column that the delete and update adapters match on.
        if (value.getId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getId());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getDisplayName());
        }
        if (value.getContentDir() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getContentDir());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getContentType());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getFileName());
        }
        final int _tmp_4;
        _tmp_4 = value.isBookmarked() ? 1 : 0;
        stmt.bindLong(26, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(27, _tmp_5);
        if (value.getPageType() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPageType());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getUrl());
        }
        if (value.getKey() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getKey());
        }
        final int _tmp_6;
        _tmp_6 = value.isFromZip() ? 1 : 0;
        stmt.bindLong(31, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isEncrypted() ? 1 : 0;
        stmt.bindLong(32, _tmp_7);
        // lastModified is bound as a long without conversion. It is read back with getLong, so the
        // full 64-bit value survives.
        stmt.bindLong(33, value.getLastModified());
      }
    };
    this.__deletionAdapterOfPopupPage = new EntityDeletionOrUpdateAdapter<PopupPage>(__db) {
      @Override
      public String createQuery() {
        // A null `id` binds NULL, and `id = NULL` matches no row in SQL, so deleting such an
        // object removes nothing.
        return "DELETE FROM `PopupPage` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PopupPage value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfPopupPage = new EntityDeletionOrUpdateAdapter<PopupPage>(__db) {
      @Override
      public String createQuery() {
        // The SET list repeats the insert's column order, so placeholders 1 to 33 bind exactly as
        // in the insert adapter, and placeholder 34 is the WHERE key. Under OR REPLACE, if the new
        // values break a uniqueness constraint, SQLite removes the conflicting row before applying
        // the update.
        return "UPDATE OR REPLACE `PopupPage` SET `customUniqueId` = ?,`author` = ?,`loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PopupPage value) {
        if (value.getCustomUniqueId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCustomUniqueId());
        }
        if (value.getAuthor() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAuthor());
        }
        final int _tmp;
        _tmp = value.isLoadedSafely() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final String _tmp_1;
        _tmp_1 = Converters.fromMediaObjectListToString(value.getMediaObjects());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getMediaObjectsFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMediaObjectsFileName());
        }
        if (value.getMediaObjectsUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMediaObjectsUrl());
        }
        if (value.getPageFileName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPageFileName());
        }
        final int _tmp_2;
        _tmp_2 = value.isPreview() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isSuggestDoublePageMode() ? 1 : 0;
        stmt.bindLong(9, _tmp_3);
        if (value.getThumbnailFileName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailFileName());
        }
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getThumbnailUrl());
        }
        if (value.getThumbsPageId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getThumbsPageId());
        }
        if (value.getViewId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getViewId());
        }
        if (value.getEditionGuid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getEditionGuid());
        }
        if (value.getName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getName());
        }
        stmt.bindLong(16, value.getPageCount());
        stmt.bindLong(17, value.getPageNum());
        stmt.bindLong(18, value.getParentPage());
        if (value.getPubGuid() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getPubGuid());
        }
        if (value.getIosPid() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getIosPid());
        }
        if (value.getId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getId());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getDisplayName());
        }
        if (value.getContentDir() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getContentDir());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getContentType());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getFileName());
        }
        final int _tmp_4;
        _tmp_4 = value.isBookmarked() ? 1 : 0;
        stmt.bindLong(26, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(27, _tmp_5);
        if (value.getPageType() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getPageType());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getUrl());
        }
        if (value.getKey() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getKey());
        }
        final int _tmp_6;
        _tmp_6 = value.isFromZip() ? 1 : 0;
        stmt.bindLong(31, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isEncrypted() ? 1 : 0;
        stmt.bindLong(32, _tmp_7);
        stmt.bindLong(33, value.getLastModified());
        // Placeholder 34 binds the same value as placeholder 21. The row is found by its current
        // `id`, and that `id` is written back unchanged. An object with a null `id` matches no row
        // and updates nothing.
        if (value.getId() == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.getId());
        }
      }
    };
  }

  @Override
  public long insert(final PopupPage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPopupPage.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insert(final List<PopupPage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfPopupPage.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PopupPage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPopupPage.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<PopupPage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPopupPage.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PopupPage item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPopupPage.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<PopupPage> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPopupPage.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the parent PopupPageDao logic inside a transaction, so every read it makes sees the same
  // database state. Unlike the adapter methods, these three wrappers do not call
  // assertNotSuspendingTransaction.
  @Override
  public List<LiveData<PopupPage>> getDistinctPages(final String editionGuid,
      final String pageType) {
    __db.beginTransaction();
    try {
      // The parent method builds the result; this override only brackets it with begin, success
      // and end.
      List<LiveData<PopupPage>> _result = super.getDistinctPages(editionGuid, pageType);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Any exception from the parent implementation skips setTransactionSuccessful, so every write it
  // made for the list is rolled back together.
  @Override
  public void insertPages(final List<? extends PopupPage> pages) {
    __db.beginTransaction();
    try {
      super.insertPages(pages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Gives the parent's upsert logic one transaction, so any read-then-write steps inside it cannot
  // be split by another writer.
  @Override
  public void upsertPage(final PopupPage basePage) {
    __db.beginTransaction();
    try {
      super.upsertPage(basePage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the caller's query and reads only the first column of the first row. A nonzero integer
  // gives true, while 0 or an empty result gives false. For example, a query returning a single
  // row with value 3 yields true.
  @Override
  public boolean delete(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // Passing false leaves the cursor uncopied, and the null argument supplies no cancellation
    // signal, so the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      // Closing in the finally block releases the cursor even when reading the row throws.
      _cursor.close();
    }
  }

  @Override
  PopupPage get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final PopupPage _result;
      if (_cursor.moveToFirst()) {
        _result = __cursorToPopupPage(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  List<PopupPage> getList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // getCount gives the exact row count here, so the ArrayList does not need to grow while rows
      // are added.
      final List<PopupPage> _result = new ArrayList<PopupPage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PopupPage _item;
        _item = __cursorToPopupPage(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  LiveData<PopupPage> getLive(final SupportSQLiteQuery internalQuery) {
    // The false argument means the callable runs without a surrounding transaction. The table list
    // decides what triggers a refresh: a write to any listed table re-runs the query, even if that
    // write never touches PopupPage.
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, new Callable<PopupPage>() {
      @Override
      public PopupPage call() throws Exception {
        // The cursor is opened and closed on each run, so every refresh reads the current rows
        // rather than reusing an earlier result.
        final Cursor _cursor = DBUtil.query(__db, internalQuery, false, null);
        try {
          final PopupPage _result;
          if (_cursor.moveToFirst()) {
            _result = __cursorToPopupPage(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  LiveData<List<PopupPage>> getLiveList(final SupportSQLiteQuery internalQuery) {
    // This observed set has six tables and leaves out TemplatePullout. A write only to
    // TemplatePullout refreshes observers of getLive but not observers of this list.
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection"}, false, new Callable<List<PopupPage>>() {
      @Override
      public List<PopupPage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, internalQuery, false, null);
        try {
          // Each refresh builds a new list, so observers receive a fresh object rather than a
          // mutated earlier one.
          final List<PopupPage> _result = new ArrayList<PopupPage>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PopupPage _item;
            _item = __cursorToPopupPage(_cursor);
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
      if (_cursor.moveToFirst()) {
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

  // Returns an empty list because the Converters methods used in this class are called statically,
  // so no converter instance has to be supplied.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Builds one PopupPage from the cursor's current row without moving the cursor. Columns are
  // looked up by name, so a raw query may select any subset of columns in any order. A column the
  // query lacks gets index -1, and the matching setter is skipped, leaving that field as new
  // PopupPage() set it.
  private PopupPage __cursorToPopupPage(final Cursor _cursor) {
    final int _cursorIndexOfCustomUniqueId = _cursor.getColumnIndex("customUniqueId");
    final int _cursorIndexOfAuthor = _cursor.getColumnIndex("author");
    final int _cursorIndexOfLoadedSafely = _cursor.getColumnIndex("loadedSafely");
    final int _cursorIndexOfMediaObjects = _cursor.getColumnIndex("mediaObjects");
    final int _cursorIndexOfMediaObjectsFileName = _cursor.getColumnIndex("mediaObjectsFileName");
    final int _cursorIndexOfMediaObjectsUrl = _cursor.getColumnIndex("mediaObjectsUrl");
    final int _cursorIndexOfPageFileName = _cursor.getColumnIndex("pageFileName");
    final int _cursorIndexOfPreview = _cursor.getColumnIndex("preview");
    final int _cursorIndexOfSuggestDoublePageMode = _cursor.getColumnIndex("suggestDoublePageMode");
    final int _cursorIndexOfThumbnailFileName = _cursor.getColumnIndex("thumbnailFileName");
    final int _cursorIndexOfThumbnailUrl = _cursor.getColumnIndex("thumbnailUrl");
    final int _cursorIndexOfThumbsPageId = _cursor.getColumnIndex("thumbsPageId");
    final int _cursorIndexOfViewId = _cursor.getColumnIndex("viewId");
    final int _cursorIndexOfEditionGuid = _cursor.getColumnIndex("editionGuid");
    final int _cursorIndexOfName = _cursor.getColumnIndex("name");
    final int _cursorIndexOfPageCount = _cursor.getColumnIndex("pageCount");
    final int _cursorIndexOfPageNum = _cursor.getColumnIndex("pageNum");
    final int _cursorIndexOfParentPage = _cursor.getColumnIndex("parentPage");
    final int _cursorIndexOfUniqueId = _cursor.getColumnIndex("uniqueId");
    final int _cursorIndexOfIosPid = _cursor.getColumnIndex("iosPid");
    final int _cursorIndexOfId = _cursor.getColumnIndex("id");
    final int _cursorIndexOfDisplayName = _cursor.getColumnIndex("displayName");
    final int _cursorIndexOfContentDir = _cursor.getColumnIndex("contentDir");
    final int _cursorIndexOfContentType = _cursor.getColumnIndex("contentType");
    final int _cursorIndexOfFileName = _cursor.getColumnIndex("fileName");
    final int _cursorIndexOfIsBookmarked = _cursor.getColumnIndex("isBookmarked");
    final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndex("isDownloaded");
    final int _cursorIndexOfPageType = _cursor.getColumnIndex("pageType");
    final int _cursorIndexOfUrl = _cursor.getColumnIndex("url");
    final int _cursorIndexOfKey = _cursor.getColumnIndex("key");
    final int _cursorIndexOfIsFromZip = _cursor.getColumnIndex("isFromZip");
    final int _cursorIndexOfIsEncrypted = _cursor.getColumnIndex("isEncrypted");
    final int _cursorIndexOfLastModified = _cursor.getColumnIndex("lastModified");
    // Each block below sets one field, and only when its column is present in the result.
    final PopupPage _result = new PopupPage();
    final String _tmpCustomUniqueId;
    if (_cursorIndexOfCustomUniqueId != -1) {
      if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
        _tmpCustomUniqueId = null;
      } else {
        _tmpCustomUniqueId = _cursor.getString(_cursorIndexOfCustomUniqueId);
      }
      _result.setCustomUniqueId(_tmpCustomUniqueId);
    }
    final String _tmpAuthor;
    if (_cursorIndexOfAuthor != -1) {
      if (_cursor.isNull(_cursorIndexOfAuthor)) {
        _tmpAuthor = null;
      } else {
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
      }
      _result.setAuthor(_tmpAuthor);
    }
    final boolean _tmpLoadedSafely;
    if (_cursorIndexOfLoadedSafely != -1) {
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfLoadedSafely);
      _tmpLoadedSafely = _tmp != 0;
      _result.setLoadedSafely(_tmpLoadedSafely);
    }
    // A NULL column is passed to the converter as null; the list returned for that case is decided
    // by Converters.
    if (_cursorIndexOfMediaObjects != -1) {
      final String _tmp_1;
      if (_cursor.isNull(_cursorIndexOfMediaObjects)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _cursor.getString(_cursorIndexOfMediaObjects);
      }
      _result.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_1));
    }
    final String _tmpMediaObjectsFileName;
    if (_cursorIndexOfMediaObjectsFileName != -1) {
      if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
        _tmpMediaObjectsFileName = null;
      } else {
        _tmpMediaObjectsFileName = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
      }
      _result.setMediaObjectsFileName(_tmpMediaObjectsFileName);
    }
    final String _tmpMediaObjectsUrl;
    if (_cursorIndexOfMediaObjectsUrl != -1) {
      if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
        _tmpMediaObjectsUrl = null;
      } else {
        _tmpMediaObjectsUrl = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
      }
      _result.setMediaObjectsUrl(_tmpMediaObjectsUrl);
    }
    final String _tmpPageFileName;
    if (_cursorIndexOfPageFileName != -1) {
      if (_cursor.isNull(_cursorIndexOfPageFileName)) {
        _tmpPageFileName = null;
      } else {
        _tmpPageFileName = _cursor.getString(_cursorIndexOfPageFileName);
      }
      _result.setPageFileName(_tmpPageFileName);
    }
    final boolean _tmpPreview;
    if (_cursorIndexOfPreview != -1) {
      final int _tmp_2;
      _tmp_2 = _cursor.getInt(_cursorIndexOfPreview);
      _tmpPreview = _tmp_2 != 0;
      _result.setPreview(_tmpPreview);
    }
    final boolean _tmpSuggestDoublePageMode;
    if (_cursorIndexOfSuggestDoublePageMode != -1) {
      final int _tmp_3;
      _tmp_3 = _cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
      _tmpSuggestDoublePageMode = _tmp_3 != 0;
      _result.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
    }
    final String _tmpThumbnailFileName;
    if (_cursorIndexOfThumbnailFileName != -1) {
      if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
        _tmpThumbnailFileName = null;
      } else {
        _tmpThumbnailFileName = _cursor.getString(_cursorIndexOfThumbnailFileName);
      }
      _result.setThumbnailFileName(_tmpThumbnailFileName);
    }
    final String _tmpThumbnailUrl;
    if (_cursorIndexOfThumbnailUrl != -1) {
      if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
        _tmpThumbnailUrl = null;
      } else {
        _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
      }
      _result.setThumbnailUrl(_tmpThumbnailUrl);
    }
    final String _tmpThumbsPageId;
    if (_cursorIndexOfThumbsPageId != -1) {
      if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
        _tmpThumbsPageId = null;
      } else {
        _tmpThumbsPageId = _cursor.getString(_cursorIndexOfThumbsPageId);
      }
      _result.setThumbsPageId(_tmpThumbsPageId);
    }
    final String _tmpViewId;
    if (_cursorIndexOfViewId != -1) {
      if (_cursor.isNull(_cursorIndexOfViewId)) {
        _tmpViewId = null;
      } else {
        _tmpViewId = _cursor.getString(_cursorIndexOfViewId);
      }
      _result.setViewId(_tmpViewId);
    }
    final String _tmpEditionGuid;
    if (_cursorIndexOfEditionGuid != -1) {
      if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
        _tmpEditionGuid = null;
      } else {
        _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
      }
      _result.setEditionGuid(_tmpEditionGuid);
    }
    final String _tmpName;
    if (_cursorIndexOfName != -1) {
      if (_cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = _cursor.getString(_cursorIndexOfName);
      }
      _result.setName(_tmpName);
    }
    // Integer columns are read with getInt and no isNull check, unlike the string columns above
    // them.
    final int _tmpPageCount;
    if (_cursorIndexOfPageCount != -1) {
      _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
      _result.setPageCount(_tmpPageCount);
    }
    final int _tmpPageNum;
    if (_cursorIndexOfPageNum != -1) {
      _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
      _result.setPageNum(_tmpPageNum);
    }
    final int _tmpParentPage;
    if (_cursorIndexOfParentPage != -1) {
      _tmpParentPage = _cursor.getInt(_cursorIndexOfParentPage);
      _result.setParentPage(_tmpParentPage);
    }
    // The `uniqueId` column feeds setPubGuid, mirroring how bind writes getPubGuid into that
    // column.
    final String _tmpPubGuid;
    if (_cursorIndexOfUniqueId != -1) {
      if (_cursor.isNull(_cursorIndexOfUniqueId)) {
        _tmpPubGuid = null;
      } else {
        _tmpPubGuid = _cursor.getString(_cursorIndexOfUniqueId);
      }
      _result.setPubGuid(_tmpPubGuid);
    }
    final String _tmpIosPid;
    if (_cursorIndexOfIosPid != -1) {
      if (_cursor.isNull(_cursorIndexOfIosPid)) {
        _tmpIosPid = null;
      } else {
        _tmpIosPid = _cursor.getString(_cursorIndexOfIosPid);
      }
      _result.setIosPid(_tmpIosPid);
    }
    final String _tmpId;
    if (_cursorIndexOfId != -1) {
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = _cursor.getString(_cursorIndexOfId);
      }
      _result.setId(_tmpId);
    }
    final String _tmpDisplayName;
    if (_cursorIndexOfDisplayName != -1) {
      if (_cursor.isNull(_cursorIndexOfDisplayName)) {
        _tmpDisplayName = null;
      } else {
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
      }
      _result.setDisplayName(_tmpDisplayName);
    }
    final String _tmpContentDir;
    if (_cursorIndexOfContentDir != -1) {
      if (_cursor.isNull(_cursorIndexOfContentDir)) {
        _tmpContentDir = null;
      } else {
        _tmpContentDir = _cursor.getString(_cursorIndexOfContentDir);
      }
      _result.setContentDir(_tmpContentDir);
    }
    final String _tmpContentType;
    if (_cursorIndexOfContentType != -1) {
      if (_cursor.isNull(_cursorIndexOfContentType)) {
        _tmpContentType = null;
      } else {
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
      }
      _result.setContentType(_tmpContentType);
    }
    final String _tmpFileName;
    if (_cursorIndexOfFileName != -1) {
      if (_cursor.isNull(_cursorIndexOfFileName)) {
        _tmpFileName = null;
      } else {
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
      }
      _result.setFileName(_tmpFileName);
    }
    // For example, a stored isBookmarked value of 1 gives true, and 0 gives false.
    final boolean _tmpIsBookmarked;
    if (_cursorIndexOfIsBookmarked != -1) {
      final int _tmp_4;
      _tmp_4 = _cursor.getInt(_cursorIndexOfIsBookmarked);
      _tmpIsBookmarked = _tmp_4 != 0;
      _result.setIsBookmarked(_tmpIsBookmarked);
    }
    final boolean _tmpIsDownloaded;
    if (_cursorIndexOfIsDownloaded != -1) {
      final int _tmp_5;
      _tmp_5 = _cursor.getInt(_cursorIndexOfIsDownloaded);
      _tmpIsDownloaded = _tmp_5 != 0;
      _result.setIsDownloaded(_tmpIsDownloaded);
    }
    final String _tmpPageType;
    if (_cursorIndexOfPageType != -1) {
      if (_cursor.isNull(_cursorIndexOfPageType)) {
        _tmpPageType = null;
      } else {
        _tmpPageType = _cursor.getString(_cursorIndexOfPageType);
      }
      _result.setPageType(_tmpPageType);
    }
    final String _tmpUrl;
    if (_cursorIndexOfUrl != -1) {
      if (_cursor.isNull(_cursorIndexOfUrl)) {
        _tmpUrl = null;
      } else {
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
      }
      _result.setUrl(_tmpUrl);
    }
    final String _tmpKey;
    if (_cursorIndexOfKey != -1) {
      if (_cursor.isNull(_cursorIndexOfKey)) {
        _tmpKey = null;
      } else {
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
      }
      _result.setKey(_tmpKey);
    }
    final boolean _tmpIsFromZip;
    if (_cursorIndexOfIsFromZip != -1) {
      final int _tmp_6;
      _tmp_6 = _cursor.getInt(_cursorIndexOfIsFromZip);
      _tmpIsFromZip = _tmp_6 != 0;
      _result.setIsFromZip(_tmpIsFromZip);
    }
    final boolean _tmpIsEncrypted;
    if (_cursorIndexOfIsEncrypted != -1) {
      final int _tmp_7;
      _tmp_7 = _cursor.getInt(_cursorIndexOfIsEncrypted);
      _tmpIsEncrypted = _tmp_7 != 0;
      _result.setIsEncrypted(_tmpIsEncrypted);
    }
    final long _tmpLastModified;
    if (_cursorIndexOfLastModified != -1) {
      // Reading with getLong matches the bindLong calls in the adapters, so timestamps larger than
      // an int are not truncated.
      _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
      _result.setLastModified(_tmpLastModified);
    }
    // Returns a new object on every call; getList and the getLiveList callable call this once per
    // row while moving the cursor themselves.
    return _result;
  }
}
