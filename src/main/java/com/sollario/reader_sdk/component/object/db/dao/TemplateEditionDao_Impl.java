/*
 * Stores and loads TemplateEdition objects in the TemplateEdition table through Room. The
 * constructor builds three statement adapters (insert-or-ignore, delete by id, and
 * update-or-replace by id), each pairing a SQL string with a bind method that copies object fields
 * into numbered placeholders. The insert, delete and update overloads run these adapters inside a
 * database transaction. The query methods take a caller-built SupportSQLiteQuery, run it through
 * DBUtil.query, and turn rows into objects with one private cursor converter that fills only the
 * columns the query returned. The LiveData variants re-run their query whenever Room's
 * invalidation tracker reports a change to one of the tables they list.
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

import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete TemplateEditionDao; the four final fields are set once in the constructor and then
 * shared by all the methods below.
 */
@SuppressWarnings("unchecked")
public final class TemplateEditionDao_Impl extends TemplateEditionDao {
  /**
   * Owns the connection, the transactions and the invalidation tracker; every statement and query
   * in this class goes through it.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter. Its SQL uses INSERT OR IGNORE, so a row that would break a uniqueness
   * constraint is skipped rather than written, and the insert methods then report -1 for it.
   */
  private final EntityInsertionAdapter<TemplateEdition> __insertionAdapterOfTemplateEdition;

  /**
   * Delete adapter; its statement matches rows by the id column alone.
   */
  private final EntityDeletionOrUpdateAdapter<TemplateEdition> __deletionAdapterOfTemplateEdition;

  /**
   * Update adapter; its statement rewrites every column of the row whose id matches the object's
   * id.
   */
  private final EntityDeletionOrUpdateAdapter<TemplateEdition> __updateAdapterOfTemplateEdition;

  /**
   * The placeholder indices used in each bind method must follow the column order in that
   * adapter's SQL string; reordering one without the other writes values into the wrong columns.
   */
  public TemplateEditionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTemplateEdition = new EntityInsertionAdapter<TemplateEdition>(__db) {
      @Override
      public String createQuery() {
        // 36 columns and 36 placeholders. For example, `id` is the 24th column, so bind() puts
        // getId() at index 24; a new column must be added here and in bind() at the same position.
        return "INSERT OR IGNORE INTO `TemplateEdition` (`flow`,`image`,`islive`,`datemode`,`articlemode`,`lastprocessed`,`silentpushsent`,`applicationguid`,`finishedprocessing`,`cache`,`epochPubDate`,`editionRules`,`mPageBrowserSections`,`lastModifiedString`,`popupListFileName`,`popupListUrl`,`publicationName`,`date`,`name`,`pageCount`,`sections`,`publicationId`,`zipUrl`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateEdition value) {
        if (value.getFlow() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFlow());
        }
        if (value.getImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImage());
        }
        // A boolean becomes an integer, true as 1 and false as 0; the cursor converter reads it
        // back as true for any nonzero value.
        final int _tmp;
        _tmp = value.isLive() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getDateMode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDateMode());
        }
        if (value.getArticleMode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getArticleMode());
        }
        // lastProcessed is a primitive long, so it has no null branch and is written as is.
        stmt.bindLong(6, value.getLastProcessed());
        final int _tmp_1;
        _tmp_1 = value.isSilentPushSent() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getApplicationGuid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getApplicationGuid());
        }
        final int _tmp_2;
        _tmp_2 = value.isFinishedProcessing() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getCache() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCache());
        }
        stmt.bindLong(11, value.getEpochPubDate());
        final String _tmp_3;
        // The edition rules object is stored as text; if the converter returns null, the column is
        // set to NULL.
        _tmp_3 = Converters.fromEditionRulesToString(value.getEditionRules());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        final String _tmp_4;
        // The page browser sections are stored as text in the column named mPageBrowserSections,
        // which differs from the getter's name.
        _tmp_4 = Converters.fromTemplateEditionSparseArray(value.getPageBrowserSections());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        if (value.getLastModifiedString() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLastModifiedString());
        }
        if (value.getPopupListFileName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPopupListFileName());
        }
        if (value.getPopupListUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPopupListUrl());
        }
        if (value.getPublicationName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPublicationName());
        }
        if (value.getDate() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDate());
        }
        if (value.getName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getName());
        }
        // The int page count is widened to long for binding.
        stmt.bindLong(20, value.getPageCount());
        final String _tmp_5;
        // Sections are written as text through this Converters method; the cursor converter
        // restores them with fromReaderSectionListToString.
        _tmp_5 = Converters.fromStringToReaderSectionList(value.getSections());
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_5);
        }
        if (value.getPublicationId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPublicationId());
        }
        if (value.getZipUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getZipUrl());
        }
        // id sits at index 24 here and is the only field the delete and update adapters match on.
        if (value.getId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getId());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getDisplayName());
        }
        if (value.getContentDir() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getContentDir());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getContentType());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getFileName());
        }
        final int _tmp_6;
        _tmp_6 = value.isBookmarked() ? 1 : 0;
        stmt.bindLong(29, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(30, _tmp_7);
        if (value.getPageType() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getPageType());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUrl());
        }
        if (value.getKey() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getKey());
        }
        final int _tmp_8;
        _tmp_8 = value.isFromZip() ? 1 : 0;
        stmt.bindLong(34, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isEncrypted() ? 1 : 0;
        stmt.bindLong(35, _tmp_9);
        // lastModified is the 36th and last placeholder, matching the end of the column list.
        stmt.bindLong(36, value.getLastModified());
      }
    };
    // Delete adapter: only the id is bound and every other field is ignored. A null id binds NULL,
    // and in SQL `id = NULL` is not true for any row, so nothing is deleted.
    this.__deletionAdapterOfTemplateEdition = new EntityDeletionOrUpdateAdapter<TemplateEdition>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TemplateEdition` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateEdition value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Update adapter with 37 placeholders: the first 36 set the columns in the same order as the
    // insert, and the 37th is the id in the WHERE clause. With OR REPLACE, if the new values clash
    // with another row's uniqueness constraint, SQLite deletes that other row and the update goes
    // ahead.
    this.__updateAdapterOfTemplateEdition = new EntityDeletionOrUpdateAdapter<TemplateEdition>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `TemplateEdition` SET `flow` = ?,`image` = ?,`islive` = ?,`datemode` = ?,`articlemode` = ?,`lastprocessed` = ?,`silentpushsent` = ?,`applicationguid` = ?,`finishedprocessing` = ?,`cache` = ?,`epochPubDate` = ?,`editionRules` = ?,`mPageBrowserSections` = ?,`lastModifiedString` = ?,`popupListFileName` = ?,`popupListUrl` = ?,`publicationName` = ?,`date` = ?,`name` = ?,`pageCount` = ?,`sections` = ?,`publicationId` = ?,`zipUrl` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TemplateEdition value) {
        if (value.getFlow() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFlow());
        }
        if (value.getImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImage());
        }
        final int _tmp;
        _tmp = value.isLive() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.getDateMode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDateMode());
        }
        if (value.getArticleMode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getArticleMode());
        }
        stmt.bindLong(6, value.getLastProcessed());
        final int _tmp_1;
        _tmp_1 = value.isSilentPushSent() ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.getApplicationGuid() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getApplicationGuid());
        }
        final int _tmp_2;
        _tmp_2 = value.isFinishedProcessing() ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        if (value.getCache() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCache());
        }
        stmt.bindLong(11, value.getEpochPubDate());
        final String _tmp_3;
        _tmp_3 = Converters.fromEditionRulesToString(value.getEditionRules());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = Converters.fromTemplateEditionSparseArray(value.getPageBrowserSections());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        if (value.getLastModifiedString() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLastModifiedString());
        }
        if (value.getPopupListFileName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPopupListFileName());
        }
        if (value.getPopupListUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPopupListUrl());
        }
        if (value.getPublicationName() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPublicationName());
        }
        if (value.getDate() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getDate());
        }
        if (value.getName() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getName());
        }
        stmt.bindLong(20, value.getPageCount());
        final String _tmp_5;
        _tmp_5 = Converters.fromStringToReaderSectionList(value.getSections());
        if (_tmp_5 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_5);
        }
        if (value.getPublicationId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getPublicationId());
        }
        if (value.getZipUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getZipUrl());
        }
        // The id is written into its own column as well, so the row keeps the id it is matched by.
        if (value.getId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getId());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getDisplayName());
        }
        if (value.getContentDir() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getContentDir());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getContentType());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getFileName());
        }
        final int _tmp_6;
        _tmp_6 = value.isBookmarked() ? 1 : 0;
        stmt.bindLong(29, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(30, _tmp_7);
        if (value.getPageType() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getPageType());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getUrl());
        }
        if (value.getKey() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getKey());
        }
        final int _tmp_8;
        _tmp_8 = value.isFromZip() ? 1 : 0;
        stmt.bindLong(34, _tmp_8);
        final int _tmp_9;
        _tmp_9 = value.isEncrypted() ? 1 : 0;
        stmt.bindLong(35, _tmp_9);
        stmt.bindLong(36, value.getLastModified());
        // Second binding of the id, this time for WHERE. A null id matches no row, so the update
        // changes nothing.
        if (value.getId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getId());
        }
      }
    };
  }

  /**
   * Checks that this blocking call is not made inside a suspending Room transaction, then wraps
   * the insert in a transaction. Returns the new row id, or -1 when INSERT OR IGNORE skipped the
   * row.
   */
  @Override
  public long insert(final TemplateEdition item) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped, and endTransaction in the
    // finally block rolls the work back instead of committing it.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTemplateEdition.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All rows are inserted in one transaction, so they commit together. The returned ids follow
   * list order; for example, three items where the second conflicts give [id1, -1, id3].
   */
  @Override
  public long[] insert(final List<TemplateEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long[] _result = __insertionAdapterOfTemplateEdition.insertAndReturnIdsArray(items);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row with this object's id. A row that does not exist causes no error, only no
   * change.
   */
  @Override
  public void delete(final TemplateEdition item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplateEdition.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes each item by id inside one transaction, so an exception partway through also undoes
   * the deletes already made.
   */
  @Override
  public void delete(final List<TemplateEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTemplateEdition.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the matching row from every field of the item. An item whose id has no row leaves the
   * table unchanged.
   */
  @Override
  public void update(final TemplateEdition item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplateEdition.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates every item inside a single transaction; a failure on any item rolls back the whole
   * batch.
   */
  @Override
  public void update(final List<TemplateEdition> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTemplateEdition.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads the publicationId of the edition whose id equals editionGuid, taking the first row only.
   */
  @Override
  public String getPubGuidForEditionGuid(final String editionGuid) {
    // If no row matches, or the stored publicationId is NULL, the result is null; the two cases
    // cannot be told apart.
    final String _sql = "SELECT publicationId FROM TemplateEdition WHERE id=?";
    // Takes a pooled statement with room for one argument; it is handed back by release() in the
    // finally block once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null editionGuid binds NULL, and `id=NULL` matches no row, so the method then returns
    // null.
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal; the caller's
    // thread blocks until the cursor is returned.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read; any further rows are ignored.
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
      // The cursor is closed before the statement is released back to the pool, and this happens
      // even if reading the cursor throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getPopupListUrlForEditionGuid(final String editionGuid) {
    // Same lookup as getPubGuidForEditionGuid but for popupListUrl; null means either no matching
    // TemplateEdition row or a NULL column value.
    final String _sql = "SELECT popupListUrl FROM TemplateEdition WHERE id=?";
    // The statement is pooled and released here just as in getPubGuidForEditionGuid, and a null
    // editionGuid likewise matches no row.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (editionGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, editionGuid);
    }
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

  /**
   * Runs a caller-built query and reads column 0 of the first row as an int, where any nonzero
   * value means true. For example, a result of 1 gives true, 0 gives false, and no rows at all
   * gives false.
   */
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

  /**
   * Runs the given query through the read path, outside any explicit transaction. Like
   * isBookmarkedQuery, it returns true only if column 0 of the first row is nonzero and false when
   * there are no rows, so the result depends on what the query selects.
   */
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

  /**
   * Returns the first row turned into a TemplateEdition, or null when the query returns nothing;
   * any extra rows are ignored. Partial projections work because the converter skips missing
   * columns.
   */
  @Override
  TemplateEdition get(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final TemplateEdition _result;
      if(_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateEdition(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * The list is pre-sized to the row count and filled in cursor order; an empty result gives an
   * empty list, not null.
   */
  @Override
  List<TemplateEdition> getList(final SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<TemplateEdition> _result = new ArrayList<TemplateEdition>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TemplateEdition _item;
        _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateEdition(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * The callable runs on Room's query executor while the LiveData is active, and again after any
   * write to one of these seven tables. The false flag means the query is not wrapped in a
   * transaction. It emits the first row as an object, or null when there are no rows.
   */
  @Override
  LiveData<TemplateEdition> getLive(final SupportSQLiteQuery sqlQuery) {
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, new Callable<TemplateEdition>() {
      @Override
      public TemplateEdition call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, sqlQuery, false, null);
        try {
          final TemplateEdition _result;
          if(_cursor.moveToFirst()) {
            _result = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateEdition(_cursor);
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
  LiveData<List<TemplateEdition>> getLiveList(final SupportSQLiteQuery sqlQuery) {
    // This list watches six tables, not including TemplatePullout, so a change to that table alone
    // does not re-run the query.
    return __db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection"}, false, new Callable<List<TemplateEdition>>() {
      @Override
      public List<TemplateEdition> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, sqlQuery, false, null);
        try {
          // Rebuilt from scratch on each invalidation; an empty result emits an empty list.
          final List<TemplateEdition> _result = new ArrayList<TemplateEdition>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TemplateEdition _item;
            _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateEdition(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Returns an empty list because the Converters methods used here are called statically, so no
   * converter instance has to be supplied.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Builds one TemplateEdition from the cursor's current row. Each column is looked up by name,
   * and an index of -1 means the query did not select that column, so its setter is skipped and
   * the field keeps its default from the no-argument constructor. For example, "SELECT id, name
   * FROM TemplateEdition" calls only setName and setId.
   */
  private TemplateEdition __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplateEdition(
      final Cursor cursor) {
    // The column lookups are repeated on every call, so getList and getLiveList redo them for each
    // row.
    final int _cursorIndexOfFlow = cursor.getColumnIndex("flow");
    final int _cursorIndexOfImage = cursor.getColumnIndex("image");
    final int _cursorIndexOfIsLive = cursor.getColumnIndex("islive");
    final int _cursorIndexOfDateMode = cursor.getColumnIndex("datemode");
    final int _cursorIndexOfArticleMode = cursor.getColumnIndex("articlemode");
    final int _cursorIndexOfLastProcessed = cursor.getColumnIndex("lastprocessed");
    final int _cursorIndexOfSilentPushSent = cursor.getColumnIndex("silentpushsent");
    final int _cursorIndexOfApplicationGuid = cursor.getColumnIndex("applicationguid");
    final int _cursorIndexOfFinishedProcessing = cursor.getColumnIndex("finishedprocessing");
    final int _cursorIndexOfCache = cursor.getColumnIndex("cache");
    final int _cursorIndexOfEpochPubDate = cursor.getColumnIndex("epochPubDate");
    final int _cursorIndexOfEditionRules = cursor.getColumnIndex("editionRules");
    final int _cursorIndexOfPageBrowserSections = cursor.getColumnIndex("mPageBrowserSections");
    final int _cursorIndexOfLastModifiedString = cursor.getColumnIndex("lastModifiedString");
    final int _cursorIndexOfPopupListFileName = cursor.getColumnIndex("popupListFileName");
    final int _cursorIndexOfPopupListUrl = cursor.getColumnIndex("popupListUrl");
    final int _cursorIndexOfPublicationName = cursor.getColumnIndex("publicationName");
    final int _cursorIndexOfDate = cursor.getColumnIndex("date");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfPageCount = cursor.getColumnIndex("pageCount");
    final int _cursorIndexOfSections = cursor.getColumnIndex("sections");
    final int _cursorIndexOfPublicationId = cursor.getColumnIndex("publicationId");
    final int _cursorIndexOfZipUrl = cursor.getColumnIndex("zipUrl");
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfDisplayName = cursor.getColumnIndex("displayName");
    final int _cursorIndexOfContentDir = cursor.getColumnIndex("contentDir");
    final int _cursorIndexOfContentType = cursor.getColumnIndex("contentType");
    final int _cursorIndexOfFileName = cursor.getColumnIndex("fileName");
    final int _cursorIndexOfIsBookmarked = cursor.getColumnIndex("isBookmarked");
    final int _cursorIndexOfIsDownloaded = cursor.getColumnIndex("isDownloaded");
    final int _cursorIndexOfPageType = cursor.getColumnIndex("pageType");
    final int _cursorIndexOfUrl = cursor.getColumnIndex("url");
    final int _cursorIndexOfKey = cursor.getColumnIndex("key");
    final int _cursorIndexOfIsFromZip = cursor.getColumnIndex("isFromZip");
    final int _cursorIndexOfIsEncrypted = cursor.getColumnIndex("isEncrypted");
    final int _cursorIndexOfLastModified = cursor.getColumnIndex("lastModified");
    final TemplateEdition _item;
    _item = new TemplateEdition();
    final String _tmpFlow;
    // The same pattern is used for every nullable string below: the setter runs only when the
    // column is present, and it gets null for a SQL NULL or the text otherwise.
    if (_cursorIndexOfFlow != -1) {
      if (cursor.isNull(_cursorIndexOfFlow)) {
        _tmpFlow = null;
      } else {
        _tmpFlow = cursor.getString(_cursorIndexOfFlow);
      }
      _item.setFlow(_tmpFlow);
    }
    final String _tmpImage;
    if (_cursorIndexOfImage != -1) {
      if (cursor.isNull(_cursorIndexOfImage)) {
        _tmpImage = null;
      } else {
        _tmpImage = cursor.getString(_cursorIndexOfImage);
      }
      _item.setImage(_tmpImage);
    }
    final boolean _tmpIsLive;
    // Booleans are read as an int, and any nonzero value means true; for example, 1 or 2 gives
    // true and 0 gives false.
    if (_cursorIndexOfIsLive != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfIsLive);
      _tmpIsLive = _tmp != 0;
      _item.setLive(_tmpIsLive);
    }
    final String _tmpDateMode;
    if (_cursorIndexOfDateMode != -1) {
      if (cursor.isNull(_cursorIndexOfDateMode)) {
        _tmpDateMode = null;
      } else {
        _tmpDateMode = cursor.getString(_cursorIndexOfDateMode);
      }
      _item.setDateMode(_tmpDateMode);
    }
    final String _tmpArticleMode;
    if (_cursorIndexOfArticleMode != -1) {
      if (cursor.isNull(_cursorIndexOfArticleMode)) {
        _tmpArticleMode = null;
      } else {
        _tmpArticleMode = cursor.getString(_cursorIndexOfArticleMode);
      }
      _item.setArticleMode(_tmpArticleMode);
    }
    final long _tmpLastProcessed;
    // Primitive long and int columns are read with no null branch.
    if (_cursorIndexOfLastProcessed != -1) {
      _tmpLastProcessed = cursor.getLong(_cursorIndexOfLastProcessed);
      _item.setLastProcessed(_tmpLastProcessed);
    }
    final boolean _tmpSilentPushSent;
    if (_cursorIndexOfSilentPushSent != -1) {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfSilentPushSent);
      _tmpSilentPushSent = _tmp_1 != 0;
      _item.setSilentPushSent(_tmpSilentPushSent);
    }
    final String _tmpApplicationGuid;
    if (_cursorIndexOfApplicationGuid != -1) {
      if (cursor.isNull(_cursorIndexOfApplicationGuid)) {
        _tmpApplicationGuid = null;
      } else {
        _tmpApplicationGuid = cursor.getString(_cursorIndexOfApplicationGuid);
      }
      _item.setApplicationGuid(_tmpApplicationGuid);
    }
    final boolean _tmpFinishedProcessing;
    if (_cursorIndexOfFinishedProcessing != -1) {
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfFinishedProcessing);
      _tmpFinishedProcessing = _tmp_2 != 0;
      _item.setFinishedProcessing(_tmpFinishedProcessing);
    }
    final String _tmpCache;
    if (_cursorIndexOfCache != -1) {
      if (cursor.isNull(_cursorIndexOfCache)) {
        _tmpCache = null;
      } else {
        _tmpCache = cursor.getString(_cursorIndexOfCache);
      }
      _item.setCache(_tmpCache);
    }
    final long _tmpEpochPubDate;
    if (_cursorIndexOfEpochPubDate != -1) {
      _tmpEpochPubDate = cursor.getLong(_cursorIndexOfEpochPubDate);
      _item.setEpochPubDate(_tmpEpochPubDate);
    }
    // The text, or null, is handed to Converters to rebuild the edition rules; the null case is
    // left for the converter to handle.
    if (_cursorIndexOfEditionRules != -1) {
      final String _tmp_3;
      if (cursor.isNull(_cursorIndexOfEditionRules)) {
        _tmp_3 = null;
      } else {
        _tmp_3 = cursor.getString(_cursorIndexOfEditionRules);
      }
      _item.setEditionRules(Converters.fromStringToEditionRules(_tmp_3));
    }
    // Rebuilds the page browser sections from the mPageBrowserSections column, which the insert
    // adapter wrote with fromTemplateEditionSparseArray.
    if (_cursorIndexOfPageBrowserSections != -1) {
      final String _tmp_4;
      if (cursor.isNull(_cursorIndexOfPageBrowserSections)) {
        _tmp_4 = null;
      } else {
        _tmp_4 = cursor.getString(_cursorIndexOfPageBrowserSections);
      }
      _item.setPageBrowserSections(Converters.fromStringToTemplateEditionSparseArray(_tmp_4));
    }
    final String _tmpLastModifiedString;
    if (_cursorIndexOfLastModifiedString != -1) {
      if (cursor.isNull(_cursorIndexOfLastModifiedString)) {
        _tmpLastModifiedString = null;
      } else {
        _tmpLastModifiedString = cursor.getString(_cursorIndexOfLastModifiedString);
      }
      _item.setLastModifiedString(_tmpLastModifiedString);
    }
    final String _tmpPopupListFileName;
    if (_cursorIndexOfPopupListFileName != -1) {
      if (cursor.isNull(_cursorIndexOfPopupListFileName)) {
        _tmpPopupListFileName = null;
      } else {
        _tmpPopupListFileName = cursor.getString(_cursorIndexOfPopupListFileName);
      }
      _item.setPopupListFileName(_tmpPopupListFileName);
    }
    final String _tmpPopupListUrl;
    if (_cursorIndexOfPopupListUrl != -1) {
      if (cursor.isNull(_cursorIndexOfPopupListUrl)) {
        _tmpPopupListUrl = null;
      } else {
        _tmpPopupListUrl = cursor.getString(_cursorIndexOfPopupListUrl);
      }
      _item.setPopupListUrl(_tmpPopupListUrl);
    }
    final String _tmpPublicationName;
    if (_cursorIndexOfPublicationName != -1) {
      if (cursor.isNull(_cursorIndexOfPublicationName)) {
        _tmpPublicationName = null;
      } else {
        _tmpPublicationName = cursor.getString(_cursorIndexOfPublicationName);
      }
      _item.setPublicationName(_tmpPublicationName);
    }
    final String _tmpDate;
    if (_cursorIndexOfDate != -1) {
      if (cursor.isNull(_cursorIndexOfDate)) {
        _tmpDate = null;
      } else {
        _tmpDate = cursor.getString(_cursorIndexOfDate);
      }
      _item.setDate(_tmpDate);
    }
    final String _tmpName;
    if (_cursorIndexOfName != -1) {
      if (cursor.isNull(_cursorIndexOfName)) {
        _tmpName = null;
      } else {
        _tmpName = cursor.getString(_cursorIndexOfName);
      }
      _item.setName(_tmpName);
    }
    final int _tmpPageCount;
    if (_cursorIndexOfPageCount != -1) {
      _tmpPageCount = cursor.getInt(_cursorIndexOfPageCount);
      _item.setPageCount(_tmpPageCount);
    }
    // Sections come back through fromReaderSectionListToString, the reverse of the Converters call
    // used when writing index 21.
    if (_cursorIndexOfSections != -1) {
      final String _tmp_5;
      if (cursor.isNull(_cursorIndexOfSections)) {
        _tmp_5 = null;
      } else {
        _tmp_5 = cursor.getString(_cursorIndexOfSections);
      }
      _item.setSections(Converters.fromReaderSectionListToString(_tmp_5));
    }
    final String _tmpPublicationId;
    if (_cursorIndexOfPublicationId != -1) {
      if (cursor.isNull(_cursorIndexOfPublicationId)) {
        _tmpPublicationId = null;
      } else {
        _tmpPublicationId = cursor.getString(_cursorIndexOfPublicationId);
      }
      _item.setPublicationId(_tmpPublicationId);
    }
    final String _tmpZipUrl;
    if (_cursorIndexOfZipUrl != -1) {
      if (cursor.isNull(_cursorIndexOfZipUrl)) {
        _tmpZipUrl = null;
      } else {
        _tmpZipUrl = cursor.getString(_cursorIndexOfZipUrl);
      }
      _item.setZipUrl(_tmpZipUrl);
    }
    final String _tmpId;
    // The id is restored like any other string, so a projection without `id` yields an object
    // whose id keeps its constructor default.
    if (_cursorIndexOfId != -1) {
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getString(_cursorIndexOfId);
      }
      _item.setId(_tmpId);
    }
    final String _tmpDisplayName;
    if (_cursorIndexOfDisplayName != -1) {
      if (cursor.isNull(_cursorIndexOfDisplayName)) {
        _tmpDisplayName = null;
      } else {
        _tmpDisplayName = cursor.getString(_cursorIndexOfDisplayName);
      }
      _item.setDisplayName(_tmpDisplayName);
    }
    final String _tmpContentDir;
    if (_cursorIndexOfContentDir != -1) {
      if (cursor.isNull(_cursorIndexOfContentDir)) {
        _tmpContentDir = null;
      } else {
        _tmpContentDir = cursor.getString(_cursorIndexOfContentDir);
      }
      _item.setContentDir(_tmpContentDir);
    }
    final String _tmpContentType;
    if (_cursorIndexOfContentType != -1) {
      if (cursor.isNull(_cursorIndexOfContentType)) {
        _tmpContentType = null;
      } else {
        _tmpContentType = cursor.getString(_cursorIndexOfContentType);
      }
      _item.setContentType(_tmpContentType);
    }
    final String _tmpFileName;
    if (_cursorIndexOfFileName != -1) {
      if (cursor.isNull(_cursorIndexOfFileName)) {
        _tmpFileName = null;
      } else {
        _tmpFileName = cursor.getString(_cursorIndexOfFileName);
      }
      _item.setFileName(_tmpFileName);
    }
    final boolean _tmpIsBookmarked;
    if (_cursorIndexOfIsBookmarked != -1) {
      final int _tmp_6;
      _tmp_6 = cursor.getInt(_cursorIndexOfIsBookmarked);
      _tmpIsBookmarked = _tmp_6 != 0;
      _item.setIsBookmarked(_tmpIsBookmarked);
    }
    final boolean _tmpIsDownloaded;
    if (_cursorIndexOfIsDownloaded != -1) {
      final int _tmp_7;
      _tmp_7 = cursor.getInt(_cursorIndexOfIsDownloaded);
      _tmpIsDownloaded = _tmp_7 != 0;
      _item.setIsDownloaded(_tmpIsDownloaded);
    }
    final String _tmpPageType;
    if (_cursorIndexOfPageType != -1) {
      if (cursor.isNull(_cursorIndexOfPageType)) {
        _tmpPageType = null;
      } else {
        _tmpPageType = cursor.getString(_cursorIndexOfPageType);
      }
      _item.setPageType(_tmpPageType);
    }
    final String _tmpUrl;
    if (_cursorIndexOfUrl != -1) {
      if (cursor.isNull(_cursorIndexOfUrl)) {
        _tmpUrl = null;
      } else {
        _tmpUrl = cursor.getString(_cursorIndexOfUrl);
      }
      _item.setUrl(_tmpUrl);
    }
    final String _tmpKey;
    if (_cursorIndexOfKey != -1) {
      if (cursor.isNull(_cursorIndexOfKey)) {
        _tmpKey = null;
      } else {
        _tmpKey = cursor.getString(_cursorIndexOfKey);
      }
      _item.setKey(_tmpKey);
    }
    final boolean _tmpIsFromZip;
    if (_cursorIndexOfIsFromZip != -1) {
      final int _tmp_8;
      _tmp_8 = cursor.getInt(_cursorIndexOfIsFromZip);
      _tmpIsFromZip = _tmp_8 != 0;
      _item.setIsFromZip(_tmpIsFromZip);
    }
    final boolean _tmpIsEncrypted;
    if (_cursorIndexOfIsEncrypted != -1) {
      final int _tmp_9;
      _tmp_9 = cursor.getInt(_cursorIndexOfIsEncrypted);
      _tmpIsEncrypted = _tmp_9 != 0;
      _item.setIsEncrypted(_tmpIsEncrypted);
    }
    final long _tmpLastModified;
    if (_cursorIndexOfLastModified != -1) {
      _tmpLastModified = cursor.getLong(_cursorIndexOfLastModified);
      _item.setLastModified(_tmpLastModified);
    }
    // Fields whose columns were missing from the cursor keep their initial values in the returned
    // object.
    return _item;
  }
}
