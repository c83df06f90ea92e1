/*
 * Stores PageZero pages in the PageZero table through Room and answers the query-taking methods
 * declared by its superclasses. Insert, delete and update each use a constructor-built adapter
 * inside their own transaction. getDistinctPages, insertPages and upsertPage run inherited logic
 * inside one transaction. The query-taking methods run a prepared SupportSQLiteQuery and map rows
 * with one cursor converter, and the two LiveData forms rerun it whenever any table in a fixed set
 * of reader and template tables changes. Booleans are stored as 0 or 1, sections pass through
 * Converters, and the pub guid lives in the uniqueId column.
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

import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PageZeroDao_Impl extends PageZeroDao {
  private final RoomDatabase __db;

  // Writes all 23 columns. Because of OR IGNORE, a page that conflicts with an existing row leaves
  // that row untouched.
  private final EntityInsertionAdapter<PageZero> __insertionAdapterOfPageZero;

  private final EntityDeletionOrUpdateAdapter<PageZero> __deletionAdapterOfPageZero;

  private final EntityDeletionOrUpdateAdapter<PageZero> __updateAdapterOfPageZero;

  public PageZeroDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPageZero = new EntityInsertionAdapter<PageZero>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `PageZero` (`offlineImage`,`webviewUrl`,`sections`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageZero value) {
        // Placeholders follow the column list in createQuery one for one, from offlineImage at 1
        // to lastModified at 23. Reordering either side alone would write values into the wrong
        // columns.
        if (value.getOfflineImage() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOfflineImage());
        }
        if (value.getWebviewUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWebviewUrl());
        }
        final String _tmp_0;
        // Before binding, sections are turned into text with
        // Converters.fromStringToReaderSectionList; the cursor converter reads them back with
        // fromReaderSectionListToString. A null result is stored as NULL.
        _tmp_0 = Converters.fromStringToReaderSectionList(value.getSections());
        if (_tmp_0 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_0);
        }
        if (value.getEditionGuid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEditionGuid());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        // Page count, page number and parent page are bound directly as integers, with no null
        // branch.
        stmt.bindLong(6, value.getPageCount());
        stmt.bindLong(7, value.getPageNum());
        stmt.bindLong(8, value.getParentPage());
        // The pub guid is written to the uniqueId column, and the cursor converter reads uniqueId
        // back through setPubGuid.
        if (value.getPubGuid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPubGuid());
        }
        if (value.getIosPid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIosPid());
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
        final int _tmp_1;
        // Each boolean becomes 1 for true and 0 for false. On read, any nonzero value counts as
        // true.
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
        // lastModified fills the last placeholder, 23, matching its position at the end of the
        // column list.
        stmt.bindLong(23, value.getLastModified());
      }
    };
    // Delete matches on id alone. A null id binds NULL and matches no row.
    this.__deletionAdapterOfPageZero = new EntityDeletionOrUpdateAdapter<PageZero>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PageZero` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageZero value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Overwrites all 23 columns of the row whose id equals the page's id, id itself included, so a
    // 24th placeholder repeats the id for the WHERE clause. OR REPLACE turns a conflict with
    // another row's unique value into deleting that row instead of failing.
    this.__updateAdapterOfPageZero = new EntityDeletionOrUpdateAdapter<PageZero>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `PageZero` SET `offlineImage` = ?,`webviewUrl` = ?,`sections` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PageZero value) {
        if (value.getOfflineImage() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOfflineImage());
        }
        if (value.getWebviewUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWebviewUrl());
        }
        final String _tmp_0;
        _tmp_0 = Converters.fromStringToReaderSectionList(value.getSections());
        if (_tmp_0 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_0);
        }
        if (value.getEditionGuid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEditionGuid());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        stmt.bindLong(6, value.getPageCount());
        stmt.bindLong(7, value.getPageNum());
        stmt.bindLong(8, value.getParentPage());
        if (value.getPubGuid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPubGuid());
        }
        if (value.getIosPid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getIosPid());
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
        // Placeholder 24 is the WHERE id. A page with no stored row therefore updates nothing
        // rather than being inserted.
        if (value.getId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getId());
        }
      }
    };
  }

  // Returns the new row id, or -1 when OR IGNORE skipped a page that already exists. An exception
  // skips setTransactionSuccessful, so endTransaction rolls the insert back.
  @Override
  public long insert(final PageZero item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPageZero.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // One transaction for the whole list. The ids line up with the input order, with -1 wherever a
  // page was skipped.
  @Override
  public long[] insert(final List<PageZero> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfPageZero.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by id. The row count from handle is discarded, so deleting a page that is not stored
  // does nothing.
  @Override
  public void delete(final PageZero item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPageZero.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // All pages are deleted in one transaction, so a failure on one rolls back the rest.
  @Override
  public void delete(final List<PageZero> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPageZero.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Single-row update keyed by the page's id.
  @Override
  public void update(final PageZero item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPageZero.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Batch update in one transaction; each page finds its row by its own id.
  @Override
  public void update(final List<PageZero> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPageZero.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the inherited getDistinctPages inside a transaction that is marked successful only if the
  // call returns without throwing.
  @Override
  public List<LiveData<PageZero>> getDistinctPages(final String editionKey, final String pageType) {
    __db.beginTransaction();
    try {
      List<LiveData<PageZero>> _result = super.getDistinctPages(editionKey, pageType);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Everything the inherited insertPages writes commits together, and an exception from it rolls
  // all of it back.
  @Override
  public void insertPages(final List<? extends PageZero> pages) {
    __db.beginTransaction();
    try {
      super.insertPages(pages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The inherited upsertPage runs in one transaction, so everything it writes is applied together
  // or not at all.
  @Override
  public void upsertPage(final PageZero page) {
    __db.beginTransaction();
    try {
      super.upsertPage(page);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }


  // Runs the caller's query and reads the first column of the first row as an int. Nonzero gives
  // true, 0 gives false, and an empty result also gives false. For example, a single row holding 3
  // returns true. Whatever the query does, the return value comes only from that first result row.
  @Override
  public boolean delete(final SupportSQLiteQuery query) {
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

  // Maps only the first row and returns null when there is none; any extra rows are ignored.
  @Override
  PageZero get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      PageZero _result = null;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_PageZero(_cursor);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Returns every row in cursor order, or an empty list, never null.
  @Override
  List<PageZero> getList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<PageZero> _result = new ArrayList<PageZero>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PageZero _item;
        _item = __entityCursorConverter_PageZero(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Reruns the captured query whenever any listed table changes, not only PageZero. Each time, the
  // LiveData emits the first row, or null when there is none. This list includes TemplatePullout.
  @Override
  LiveData<PageZero> getLive(final SupportSQLiteQuery query) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout","PageZero"}, false, new Callable<PageZero>() {
      @Override
      public PageZero call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          PageZero _result = null;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_PageZero(_cursor);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Like getLive but emits the full list. It watches the same tables minus TemplatePullout, so a
  // change to that table alone triggers no rerun.
  @Override
  LiveData<List<PageZero>> getLiveList(final SupportSQLiteQuery query) {
    return __db.getInvalidationTracker().createLiveData(new String[]{"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","PageZero"}, false, new Callable<List<PageZero>>() {
      @Override
      public List<PageZero> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, query, false, null);
        try {
          final List<PageZero> _result = new ArrayList<PageZero>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PageZero _item;
            _item = __entityCursorConverter_PageZero(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  // Same reading rule as delete(query): the first column of the first row decides, nonzero means
  // true, and no row means false.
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

  // Builds a PageZero from the cursor's current row by column name. A column missing from the
  // result has index -1 and is skipped, keeping the constructor's value, so queries that select
  // only some columns still map.
  private PageZero __entityCursorConverter_PageZero(final Cursor cursor) {
    final PageZero _entity = new PageZero();
    final int _cursorIndexOfOfflineImage = cursor.getColumnIndex("offlineImage");
    if (_cursorIndexOfOfflineImage != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfOfflineImage)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfOfflineImage);
      }
      _entity.setOfflineImage(_tmp);
    }
    final int _cursorIndexOfWebviewUrl = cursor.getColumnIndex("webviewUrl");
    if (_cursorIndexOfWebviewUrl != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfWebviewUrl)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfWebviewUrl);
      }
      _entity.setWebviewUrl(_tmp);
    }
    final int _cursorIndexOfSections = cursor.getColumnIndex("sections");
    if (_cursorIndexOfSections != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfSections)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfSections);
      }
      // Sections text is converted back with Converters.fromReaderSectionListToString; a NULL
      // column reaches it as null.
      _entity.setSections(Converters.fromReaderSectionListToString(_tmp));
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
    // Integer columns are read without null checks.
    final int _cursorIndexOfPageCount = cursor.getColumnIndex("pageCount");
    if (_cursorIndexOfPageCount != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfPageCount);
      _entity.setPageCount(_tmp);
    }
    final int _cursorIndexOfPageNum = cursor.getColumnIndex("pageNum");
    if (_cursorIndexOfPageNum != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfPageNum);
      _entity.setPageNum(_tmp);
    }
    final int _cursorIndexOfParentPage = cursor.getColumnIndex("parentPage");
    if (_cursorIndexOfParentPage != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfParentPage);
      _entity.setParentPage(_tmp);
    }
    final int _cursorIndexOfUniqueId = cursor.getColumnIndex("uniqueId");
    if (_cursorIndexOfUniqueId != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfUniqueId)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfUniqueId);
      }
      // uniqueId fills the pub guid, mirroring placeholder 9 on write.
      _entity.setPubGuid(_tmp);
    }
    final int _cursorIndexOfIosPid = cursor.getColumnIndex("iosPid");
    if (_cursorIndexOfIosPid != -1) {
      final String _tmp;
      if (cursor.isNull(_cursorIndexOfIosPid)) {
        _tmp = null;
      } else {
        _tmp = cursor.getString(_cursorIndexOfIosPid);
      }
      _entity.setIosPid(_tmp);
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
    final int _cursorIndexOfIsBookmarked = cursor.getColumnIndex("isBookmarked");
    if (_cursorIndexOfIsBookmarked != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsBookmarked);
      // Nonzero counts as true, so 1 or any other nonzero value reads as bookmarked.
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
    final int _cursorIndexOfLastModified = cursor.getColumnIndex("lastModified");
    if (_cursorIndexOfLastModified != -1) {
      final long _tmp;
      _tmp = cursor.getLong(_cursorIndexOfLastModified);
      // lastModified is read as a long, matching the bindLong used on write.
      _entity.setLastModified(_tmp);
    }
    return _entity;
  }

  // Empty because Converters is only called statically, so there are no converter instances to
  // supply.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
