/*
 * Implements the abstract TemplatePageDao on top of Room, storing TemplatePage objects in the
 * TemplatePage table and rebuilding them from query results. The constructor creates three
 * statement adapters: insert-or-ignore, delete by id, and update-or-replace by id. Each adapter
 * binds entity fields to numbered placeholders in one fixed column order, and the insert, delete
 * and update overloads run them inside a transaction on the shared RoomDatabase. The fixed SELECT
 * methods resolve every column by name before looping over rows. The raw-query and LiveData
 * methods share one private row converter that skips any column the query did not return. Three
 * further methods only wrap superclass logic in a transaction.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Unchecked-generics and deprecation warnings are silenced for the whole class. The class is
 * final, takes its RoomDatabase in the constructor, and every method below works through that one
 * database handle.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplatePageDao_Impl extends TemplatePageDao {
    // Shared database handle. It is used for begin/end transaction calls, for cursor queries
    // through DBUtil, and for the invalidation tracker behind getLive and getLiveList. All three
    // adapters are created against this same instance.
    private final RoomDatabase db;

    // Adapter behind both insert overloads. Its SQL uses OR IGNORE, so a conflicting row is
    // skipped instead of replacing the stored one.
    private final EntityInsertionAdapter<TemplatePage> insertionAdapterOfTemplatePage;

    // Adapter behind both delete overloads. It reads only getId from the passed page, so every
    // other field of that object is irrelevant to which row is removed.
    private final EntityDeletionOrUpdateAdapter<TemplatePage> deletionAdapterOfTemplatePage;

    // Adapter behind both update overloads. It rewrites all 43 columns of the row whose id equals
    // the page's id.
    private final EntityDeletionOrUpdateAdapter<TemplatePage> updateAdapterOfTemplatePage;

    // Builds all three adapters up front from the given database. Each adapter supplies its SQL
    // through createQuery and fills the placeholders for one entity at a time through bind; the
    // DAO methods below only choose which adapter to run and wrap it in a transaction.
    public TemplatePageDao_Impl(RoomDatabase _db) {
        this.db = _db;
        this.insertionAdapterOfTemplatePage = new EntityInsertionAdapter<TemplatePage>(_db) {
            @Override
            public String createQuery() {
                // The 43 names in the column list must stay in the same order as the bind indices
                // below, because placeholder n receives whatever bind writes at index n. With OR
                // IGNORE, a row that would break a uniqueness or primary-key constraint is dropped
                // silently. Re-inserting a page that already exists therefore leaves the stored
                // copy unchanged rather than overwriting it.
                return "INSERT OR IGNORE INTO `TemplatePage` (`level`,`section`,`articles`,`isFullPage`,`platformId`,`originalTemplateName`,`templateName`,`sectionColour`,`orderBy`,`isSectionPage`,`customUniqueId`,`author`,`loadedSafely`,`mediaObjects`,`mediaObjectsFileName`,`mediaObjectsUrl`,`pageFileName`,`preview`,`suggestDoublePageMode`,`thumbnailFileName`,`thumbnailUrl`,`thumbsPageId`,`viewId`,`editionGuid`,`name`,`pageCount`,`pageNum`,`parentPage`,`uniqueId`,`iosPid`,`id`,`displayName`,`contentDir`,`contentType`,`fileName`,`isBookmarked`,`isDownloaded`,`pageType`,`url`,`key`,`isFromZip`,`isEncrypted`,`lastModified`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TemplatePage value) {
                // Each nullable String uses this branch because bindString on an Android SQLite
                // statement rejects a null argument; bindNull stores SQL NULL in its place, and
                // the read paths turn that back into Java null.
                if (value.getLevel() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getLevel());
                }
                if (value.getSection() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSection());
                }
                // Converters turns the article list into a single string for column 3. If the
                // converter hands back null, the column is stored as NULL. The read side passes
                // that string, or null, to fromStringToTemplateArticleStubsList.
                final String _tmp = Converters.fromTemplateArticleStubsListToString(value.getArticles());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final int _tmp_1;
                // The boolean becomes an integer because the column holds 1 for true and 0 for
                // false. The read paths treat any non-zero value as true.
                _tmp_1 = value.isFullPage() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                // platformId goes to index 5 through bindLong without an isNull branch, so this
                // column is never written as NULL by this statement; reads take it back with
                // getInt.
                stmt.bindLong(5, value.getPlatformId());
                if (value.getOriginalTemplateName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getOriginalTemplateName());
                }
                if (value.getTemplateName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getTemplateName());
                }
                if (value.getSectionColour() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getSectionColour());
                }
                // orderBy is written at index 9 as a long with no null branch; the read side
                // restores it with getInt into an int setter.
                stmt.bindLong(9, value.getOrderBy());
                // Converters.fromSectionEnumToString produces the text stored in column 10, named
                // isSectionPage. A null result from the converter becomes SQL NULL, and reads pass
                // the text back through fromStringToSectionEnum.
                final String _tmp_2 = Converters.fromSectionEnumToString(value.getIsSectionPage());
                if (_tmp_2 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_2);
                }
                if (value.getCustomUniqueId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCustomUniqueId());
                }
                if (value.getAuthor() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getAuthor());
                }
                final int _tmp_3;
                // loadedSafely is stored at index 13 as 1 or 0 by the same boolean-to-integer rule
                // used for isFullPage.
                _tmp_3 = value.isLoadedSafely() ? 1 : 0;
                stmt.bindLong(13, _tmp_3);
                // The media-object list is turned into one string for column 14 by Converters.
                // Null from the converter is stored as NULL, and reads reverse it with
                // fromStringToMediaObjectList.
                final String _tmp_4 = Converters.fromMediaObjectListToString(value.getMediaObjects());
                if (_tmp_4 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_4);
                }
                if (value.getMediaObjectsFileName() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getMediaObjectsFileName());
                }
                if (value.getMediaObjectsUrl() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getMediaObjectsUrl());
                }
                if (value.getPageFileName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getPageFileName());
                }
                final int _tmp_5;
                // preview at index 18 and suggestDoublePageMode at index 19 are both stored as 1
                // or 0.
                _tmp_5 = value.isPreview() ? 1 : 0;
                stmt.bindLong(18, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.isSuggestDoublePageMode() ? 1 : 0;
                stmt.bindLong(19, _tmp_6);
                if (value.getThumbnailFileName() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getThumbnailFileName());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getThumbnailUrl());
                }
                if (value.getThumbsPageId() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getThumbsPageId());
                }
                if (value.getViewId() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getViewId());
                }
                if (value.getEditionGuid() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getEditionGuid());
                }
                if (value.getName() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getName());
                }
                // pageCount, pageNum and parentPage fill indices 26 to 28 with bindLong and no
                // null branch. pageNum is also the ORDER BY key of every fixed query in this
                // class.
                stmt.bindLong(26, value.getPageCount());
                stmt.bindLong(27, value.getPageNum());
                stmt.bindLong(28, value.getParentPage());
                // Index 29 lines up with the column named uniqueId in the INSERT list, yet its
                // value comes from getPubGuid. Every read path fills setPubGuid from uniqueId in
                // turn, so the value round-trips under these two names.
                if (value.getPubGuid() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getPubGuid());
                }
                if (value.getIosPid() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getIosPid());
                }
                // id at index 31 is the value that the delete and update statements match in their
                // WHERE clauses. A page stored with a null id here cannot later be matched by
                // either of them.
                if (value.getId() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getId());
                }
                if (value.getDisplayName() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getDisplayName());
                }
                if (value.getContentDir() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getContentDir());
                }
                if (value.getContentType() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getContentType());
                }
                if (value.getFileName() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.getFileName());
                }
                final int _tmp_7;
                // isBookmarked at index 36 is stored as 1 or 0. The bookmark queries test this
                // column with == 1, so a true value here is exactly what makes a page appear in
                // them.
                _tmp_7 = value.isBookmarked() ? 1 : 0;
                stmt.bindLong(36, _tmp_7);
                final int _tmp_8;
                // isDownloaded at index 37 is stored as 1 or 0.
                _tmp_8 = value.isDownloaded() ? 1 : 0;
                stmt.bindLong(37, _tmp_8);
                if (value.getPageType() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getPageType());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.getUrl());
                }
                if (value.getKey() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.getKey());
                }
                final int _tmp_9;
                // isFromZip and isEncrypted fill indices 41 and 42 as 1 or 0.
                _tmp_9 = value.isFromZip() ? 1 : 0;
                stmt.bindLong(41, _tmp_9);
                final int _tmp_10;
                _tmp_10 = value.isEncrypted() ? 1 : 0;
                stmt.bindLong(42, _tmp_10);
                // lastModified fills the last placeholder, 43, as a long; the read paths use
                // getLong for it, so its full 64-bit value is kept, unlike the int-read columns.
                stmt.bindLong(43, value.getLastModified());
            }
        };
        // Delete adapter. Its bind writes only placeholder 1, from getId.
        this.deletionAdapterOfTemplatePage = new EntityDeletionOrUpdateAdapter<TemplatePage>(_db) {
            @Override
            public String createQuery() {
                // The row is matched by id alone. If id is null, the statement compares id = NULL,
                // which is never true in SQL, so nothing is deleted and no error is raised.
                return "DELETE FROM `TemplatePage` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TemplatePage value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        // Update adapter. Its bind writes 44 placeholders: all 43 columns in insert order, then
        // the id again for the WHERE clause.
        this.updateAdapterOfTemplatePage = new EntityDeletionOrUpdateAdapter<TemplatePage>(_db) {
            @Override
            public String createQuery() {
                // The SET list names the same 43 columns in the same order as the INSERT, and
                // placeholder 44 is the WHERE id. OR REPLACE means that if the new values clash
                // with another row's unique or primary-key value, SQLite deletes that other row so
                // this update can go ahead.
                return "UPDATE OR REPLACE `TemplatePage` SET `level` = ?,`section` = ?,`articles` = ?,`isFullPage` = ?,`platformId` = ?,`originalTemplateName` = ?,`templateName` = ?,`sectionColour` = ?,`orderBy` = ?,`isSectionPage` = ?,`customUniqueId` = ?,`author` = ?,`loadedSafely` = ?,`mediaObjects` = ?,`mediaObjectsFileName` = ?,`mediaObjectsUrl` = ?,`pageFileName` = ?,`preview` = ?,`suggestDoublePageMode` = ?,`thumbnailFileName` = ?,`thumbnailUrl` = ?,`thumbsPageId` = ?,`viewId` = ?,`editionGuid` = ?,`name` = ?,`pageCount` = ?,`pageNum` = ?,`parentPage` = ?,`uniqueId` = ?,`iosPid` = ?,`id` = ?,`displayName` = ?,`contentDir` = ?,`contentType` = ?,`fileName` = ?,`isBookmarked` = ?,`isDownloaded` = ?,`pageType` = ?,`url` = ?,`key` = ?,`isFromZip` = ?,`isEncrypted` = ?,`lastModified` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TemplatePage value) {
                if (value.getLevel() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getLevel());
                }
                if (value.getSection() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSection());
                }
                // The same Converters call as in the insert binding, so an updated row stores its
                // articles in the same text form that the read paths expect.
                final String _tmp = Converters.fromTemplateArticleStubsListToString(value.getArticles());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final int _tmp_1;
                _tmp_1 = value.isFullPage() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                stmt.bindLong(5, value.getPlatformId());
                if (value.getOriginalTemplateName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getOriginalTemplateName());
                }
                if (value.getTemplateName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getTemplateName());
                }
                if (value.getSectionColour() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getSectionColour());
                }
                stmt.bindLong(9, value.getOrderBy());
                // Section text for column 10 is produced by the same converter as on insert,
                // keeping the stored form consistent between insert and update.
                final String _tmp_2 = Converters.fromSectionEnumToString(value.getIsSectionPage());
                if (_tmp_2 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_2);
                }
                if (value.getCustomUniqueId() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getCustomUniqueId());
                }
                if (value.getAuthor() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getAuthor());
                }
                final int _tmp_3;
                _tmp_3 = value.isLoadedSafely() ? 1 : 0;
                stmt.bindLong(13, _tmp_3);
                final String _tmp_4 = Converters.fromMediaObjectListToString(value.getMediaObjects());
                if (_tmp_4 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_4);
                }
                if (value.getMediaObjectsFileName() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getMediaObjectsFileName());
                }
                if (value.getMediaObjectsUrl() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getMediaObjectsUrl());
                }
                if (value.getPageFileName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getPageFileName());
                }
                final int _tmp_5;
                _tmp_5 = value.isPreview() ? 1 : 0;
                stmt.bindLong(18, _tmp_5);
                final int _tmp_6;
                _tmp_6 = value.isSuggestDoublePageMode() ? 1 : 0;
                stmt.bindLong(19, _tmp_6);
                if (value.getThumbnailFileName() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getThumbnailFileName());
                }
                if (value.getThumbnailUrl() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getThumbnailUrl());
                }
                if (value.getThumbsPageId() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getThumbsPageId());
                }
                if (value.getViewId() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getViewId());
                }
                if (value.getEditionGuid() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getEditionGuid());
                }
                if (value.getName() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getName());
                }
                stmt.bindLong(26, value.getPageCount());
                stmt.bindLong(27, value.getPageNum());
                stmt.bindLong(28, value.getParentPage());
                // As in the insert, the uniqueId column at index 29 is filled from getPubGuid.
                if (value.getPubGuid() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getPubGuid());
                }
                if (value.getIosPid() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getIosPid());
                }
                // SET writes id at index 31 from the same getter that index 44 uses for the WHERE
                // clause. A matched row therefore keeps its id unchanged.
                if (value.getId() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getId());
                }
                if (value.getDisplayName() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getDisplayName());
                }
                if (value.getContentDir() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getContentDir());
                }
                if (value.getContentType() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getContentType());
                }
                if (value.getFileName() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.getFileName());
                }
                final int _tmp_7;
                _tmp_7 = value.isBookmarked() ? 1 : 0;
                stmt.bindLong(36, _tmp_7);
                final int _tmp_8;
                _tmp_8 = value.isDownloaded() ? 1 : 0;
                stmt.bindLong(37, _tmp_8);
                if (value.getPageType() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getPageType());
                }
                if (value.getUrl() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.getUrl());
                }
                if (value.getKey() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.getKey());
                }
                final int _tmp_9;
                _tmp_9 = value.isFromZip() ? 1 : 0;
                stmt.bindLong(41, _tmp_9);
                final int _tmp_10;
                _tmp_10 = value.isEncrypted() ? 1 : 0;
                stmt.bindLong(42, _tmp_10);
                stmt.bindLong(43, value.getLastModified());
                // Index 44 binds id for WHERE `id` = ?. A page whose id is null matches no row, so
                // the update changes nothing and raises no error.
                if (value.getId() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.getId());
                }
            }
        };
    }

    // Inserts one page in its own transaction. It returns the new row's id, or -1 when OR IGNORE
    // skipped the row because of a conflict.
    @Override
    public long insert(final TemplatePage item) {
        // Room check that this blocking call is not being made from inside a suspending,
        // coroutine-based transaction; it throws IllegalStateException in that case.
        db.assertNotSuspendingTransaction();
        // The finally block always ends the transaction, but the write is committed only if
        // setTransactionSuccessful was reached. An exception thrown while binding or inserting
        // therefore rolls the insert back.
        db.beginTransaction();
        try {
            // Runs the INSERT OR IGNORE for this one page and captures the id that will be
            // returned.
            long _result = insertionAdapterOfTemplatePage.insertAndReturnId(item);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long[] insert(final List<TemplatePage> items) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // All rows go through the same statement inside the one transaction. If any row
            // throws, none of the batch is committed.
            long[] _result = insertionAdapterOfTemplatePage.insertAndReturnIdsArray(items);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(final TemplatePage item) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // handle runs the DELETE and reports the affected row count, but that count is not
            // returned to the caller.
            deletionAdapterOfTemplatePage.handle(item);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(final List<TemplatePage> items) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            deletionAdapterOfTemplatePage.handleMultiple(items);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(final TemplatePage item) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            updateAdapterOfTemplatePage.handle(item);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(final List<TemplatePage> items) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            updateAdapterOfTemplatePage.handleMultiple(items);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Calls the superclass getDistinctPages inside a transaction, so every query it issues runs in
    // one SQLite transaction. The list it builds is returned only after the transaction is marked
    // successful. If super throws, the transaction ends without success and any writes it made are
    // rolled back.
    @Override
    public List<LiveData<TemplatePage>> getDistinctPages(final String editionGuid,
            final String pageType) {
        db.beginTransaction();
        try {
            List<LiveData<TemplatePage>> _result = super.getDistinctPages(editionGuid, pageType);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insertPages(final List<? extends TemplatePage> pages) {
        db.beginTransaction();
        try {
            super.insertPages(pages);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void upsertPage(final TemplatePage basePage) {
        db.beginTransaction();
        try {
            super.upsertPage(basePage);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Returns every stored page of one edition as fully populated TemplatePage objects in
    // ascending pageNum order.
    @Override
    public List<TemplatePage> getTemplatePagesByEditionGuid(final String editionGuid) {
        // Rows are sorted ascending by pageNum only. Two rows with the same pageNum come back in
        // an order that SQLite does not define.
        final String _sql = "SELECT * FROM TemplatePage WHERE `editionGuid`=? ORDER BY pageNum";
        // Takes a pooled query object sized for one argument. The finally block releases it back
        // to the pool once the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null editionGuid binds NULL, and `editionGuid`=NULL is never true, so the result is an
        // empty list, not the rows whose edition is null.
        if (editionGuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, editionGuid);
        }
        // Same Room check as the write methods: this synchronous read throws if it is called
        // inside a suspending transaction.
        db.assertNotSuspendingTransaction();
        // Runs the query on the shared database, passing false for maySort and no cancellation
        // signal, and returns a cursor over the matching rows.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Every column index is resolved once, by name, before the loop. getColumnIndexOrThrow
            // raises IllegalArgumentException if SELECT * does not return a column listed here, so
            // the table must contain all 43 of them.
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
            final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
            final int _cursorIndexOfIsFullPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullPage");
            final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
            final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTemplateName");
            final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
            final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSectionPage");
            final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "customUniqueId");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndexOrThrow(_cursor, "loadedSafely");
            final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjects");
            final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsFileName");
            final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsUrl");
            final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFileName");
            final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
            final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestDoublePageMode");
            final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbsPageId");
            final int _cursorIndexOfViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewId");
            final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
            final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNum");
            final int _cursorIndexOfParentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPage");
            // The uniqueId column index is kept for the PubGuid field, matching bind index 29 on
            // the write side.
            final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfIosPid = CursorUtil.getColumnIndexOrThrow(_cursor, "iosPid");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfContentDir = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDir");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
            final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isEncrypted");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
            // The list is pre-sized to the cursor's row count. A query that matches nothing
            // returns an empty list, never null.
            final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
            // Each row becomes a new TemplatePage made with the no-argument constructor and filled
            // field by field through setters, in the same column order as the insert binding.
            while (_cursor.moveToNext()) {
                final TemplatePage _item;
                _item = new TemplatePage();
                final String _tmpLevel;
                // isNull is checked before getString so that a SQL NULL becomes a Java null
                // explicitly, mirroring the bindNull branch on write.
                if (_cursor.isNull(_cursorIndexOfLevel)) {
                    _tmpLevel = null;
                } else {
                    _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                }
                _item.setLevel(_tmpLevel);
                final String _tmpSection;
                if (_cursor.isNull(_cursorIndexOfSection)) {
                    _tmpSection = null;
                } else {
                    _tmpSection = _cursor.getString(_cursorIndexOfSection);
                }
                _item.setSection(_tmpSection);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfArticles)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfArticles);
                }
                // Articles text, or null for a NULL column, is handed to
                // Converters.fromStringToTemplateArticleStubsList, and whatever that returns is
                // set on the page.
                _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmp));
                final boolean _tmpIsFullPage;
                final int _tmp_1;
                // Booleans come back as ints and any non-zero value counts as true. A stored 1
                // gives true, 0 gives false, and a value such as 2, never written by this class,
                // would also give true.
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsFullPage);
                _tmpIsFullPage = _tmp_1 != 0;
                _item.setFullPage(_tmpIsFullPage);
                final int _tmpPlatformId;
                // Numeric columns are read with getInt and no isNull check, matching the write
                // side, which never binds NULL for them.
                _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
                _item.setPlatformId(_tmpPlatformId);
                final String _tmpOriginalTemplateName;
                if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
                    _tmpOriginalTemplateName = null;
                } else {
                    _tmpOriginalTemplateName = _cursor.getString(_cursorIndexOfOriginalTemplateName);
                }
                _item.setOriginalTemplateName(_tmpOriginalTemplateName);
                final String _tmpTemplateName;
                if (_cursor.isNull(_cursorIndexOfTemplateName)) {
                    _tmpTemplateName = null;
                } else {
                    _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
                }
                _item.setTemplateName(_tmpTemplateName);
                final String _tmpSectionColour;
                if (_cursor.isNull(_cursorIndexOfSectionColour)) {
                    _tmpSectionColour = null;
                } else {
                    _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
                }
                _item.setSectionColour(_tmpSectionColour);
                final int _tmpOrderBy;
                _tmpOrderBy = _cursor.getInt(_cursorIndexOfOrderBy);
                _item.setOrderBy(_tmpOrderBy);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfIsSectionPage)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfIsSectionPage);
                }
                // The isSectionPage text, or null, goes through Converters.fromStringToSectionEnum
                // before being set.
                _item.setIsSectionPage(Converters.fromStringToSectionEnum(_tmp_2));
                final String _tmpCustomUniqueId;
                if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
                    _tmpCustomUniqueId = null;
                } else {
                    _tmpCustomUniqueId = _cursor.getString(_cursorIndexOfCustomUniqueId);
                }
                _item.setCustomUniqueId(_tmpCustomUniqueId);
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                _item.setAuthor(_tmpAuthor);
                final boolean _tmpLoadedSafely;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfLoadedSafely);
                _tmpLoadedSafely = _tmp_3 != 0;
                _item.setLoadedSafely(_tmpLoadedSafely);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfMediaObjects)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfMediaObjects);
                }
                // Media-object text is turned back into a list by Converters; a NULL column passes
                // null to the converter.
                _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_4));
                final String _tmpMediaObjectsFileName;
                if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
                    _tmpMediaObjectsFileName = null;
                } else {
                    _tmpMediaObjectsFileName = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
                }
                _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
                final String _tmpMediaObjectsUrl;
                if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
                    _tmpMediaObjectsUrl = null;
                } else {
                    _tmpMediaObjectsUrl = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
                }
                _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
                final String _tmpPageFileName;
                if (_cursor.isNull(_cursorIndexOfPageFileName)) {
                    _tmpPageFileName = null;
                } else {
                    _tmpPageFileName = _cursor.getString(_cursorIndexOfPageFileName);
                }
                _item.setPageFileName(_tmpPageFileName);
                final boolean _tmpPreview;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPreview);
                _tmpPreview = _tmp_5 != 0;
                _item.setPreview(_tmpPreview);
                final boolean _tmpSuggestDoublePageMode;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
                _tmpSuggestDoublePageMode = _tmp_6 != 0;
                _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
                final String _tmpThumbnailFileName;
                if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
                    _tmpThumbnailFileName = null;
                } else {
                    _tmpThumbnailFileName = _cursor.getString(_cursorIndexOfThumbnailFileName);
                }
                _item.setThumbnailFileName(_tmpThumbnailFileName);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _item.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbsPageId;
                if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
                    _tmpThumbsPageId = null;
                } else {
                    _tmpThumbsPageId = _cursor.getString(_cursorIndexOfThumbsPageId);
                }
                _item.setThumbsPageId(_tmpThumbsPageId);
                final String _tmpViewId;
                if (_cursor.isNull(_cursorIndexOfViewId)) {
                    _tmpViewId = null;
                } else {
                    _tmpViewId = _cursor.getString(_cursorIndexOfViewId);
                }
                _item.setViewId(_tmpViewId);
                final String _tmpEditionGuid;
                if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
                    _tmpEditionGuid = null;
                } else {
                    _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
                }
                _item.setEditionGuid(_tmpEditionGuid);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final int _tmpPageCount;
                _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
                _item.setPageCount(_tmpPageCount);
                final int _tmpPageNum;
                // pageNum is read back here; it is also the value this query was ordered by.
                _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
                _item.setPageNum(_tmpPageNum);
                final int _tmpParentPage;
                _tmpParentPage = _cursor.getInt(_cursorIndexOfParentPage);
                _item.setParentPage(_tmpParentPage);
                final String _tmpPubGuid;
                if (_cursor.isNull(_cursorIndexOfPubGuid)) {
                    _tmpPubGuid = null;
                } else {
                    _tmpPubGuid = _cursor.getString(_cursorIndexOfPubGuid);
                }
                // The value read from the uniqueId column is stored through setPubGuid.
                _item.setPubGuid(_tmpPubGuid);
                final String _tmpIosPid;
                if (_cursor.isNull(_cursorIndexOfIosPid)) {
                    _tmpIosPid = null;
                } else {
                    _tmpIosPid = _cursor.getString(_cursorIndexOfIosPid);
                }
                _item.setIosPid(_tmpIosPid);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                // id is restored so that a page read here can be passed straight back to update or
                // delete, which match on it.
                _item.setId(_tmpId);
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.setDisplayName(_tmpDisplayName);
                final String _tmpContentDir;
                if (_cursor.isNull(_cursorIndexOfContentDir)) {
                    _tmpContentDir = null;
                } else {
                    _tmpContentDir = _cursor.getString(_cursorIndexOfContentDir);
                }
                _item.setContentDir(_tmpContentDir);
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                _item.setContentType(_tmpContentType);
                final String _tmpFileName;
                if (_cursor.isNull(_cursorIndexOfFileName)) {
                    _tmpFileName = null;
                } else {
                    _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                }
                _item.setFileName(_tmpFileName);
                final boolean _tmpIsBookmarked;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsBookmarked);
                _tmpIsBookmarked = _tmp_7 != 0;
                _item.setIsBookmarked(_tmpIsBookmarked);
                final boolean _tmpIsDownloaded;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp_8 != 0;
                _item.setIsDownloaded(_tmpIsDownloaded);
                final String _tmpPageType;
                if (_cursor.isNull(_cursorIndexOfPageType)) {
                    _tmpPageType = null;
                } else {
                    _tmpPageType = _cursor.getString(_cursorIndexOfPageType);
                }
                _item.setPageType(_tmpPageType);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _item.setUrl(_tmpUrl);
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                _item.setKey(_tmpKey);
                final boolean _tmpIsFromZip;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsFromZip);
                _tmpIsFromZip = _tmp_9 != 0;
                _item.setIsFromZip(_tmpIsFromZip);
                final boolean _tmpIsEncrypted;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsEncrypted);
                _tmpIsEncrypted = _tmp_10 != 0;
                _item.setIsEncrypted(_tmpIsEncrypted);
                final long _tmpLastModified;
                // lastModified is the one column read with getLong, keeping the 64-bit value
                // written by bindLong.
                _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
                _item.setLastModified(_tmpLastModified);
                // The page is appended in cursor order, which is ascending pageNum.
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released. Both steps run even when
            // reading a row throws, so neither the cursor nor the pooled statement is left held.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns the bookmarked pages of one edition, with the same column mapping and ordering as
    // getTemplatePagesByEditionGuid.
    @Override
    public List<TemplatePage> getBookmarksForEdition(final String editionGuid) {
        // == is SQLite's equality operator, the same as =. Because isBookmarked is written as 1 or
        // 0, this keeps exactly the pages saved with isBookmarked true for the given edition, in
        // ascending pageNum order.
        final String _sql = "SELECT * FROM TemplatePage WHERE `editionGuid`=? AND `isBookmarked`== 1 ORDER BY pageNum";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null editionGuid binds NULL, which matches no row, so the caller gets an empty list.
        if (editionGuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, editionGuid);
        }
        db.assertNotSuspendingTransaction();
        // The cursor covers only the bookmarked rows of this edition. Its positions are resolved
        // below with the same throwing lookup, so a missing column fails before any row is read.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
            final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
            final int _cursorIndexOfIsFullPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullPage");
            final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
            final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTemplateName");
            final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
            final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSectionPage");
            final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "customUniqueId");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndexOrThrow(_cursor, "loadedSafely");
            final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjects");
            final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsFileName");
            final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsUrl");
            final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFileName");
            final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
            final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestDoublePageMode");
            final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbsPageId");
            final int _cursorIndexOfViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewId");
            final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
            final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNum");
            final int _cursorIndexOfParentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPage");
            // As in the other fixed queries, the PubGuid index points at the uniqueId column.
            final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfIosPid = CursorUtil.getColumnIndexOrThrow(_cursor, "iosPid");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfContentDir = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDir");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
            final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isEncrypted");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
            // Sized to the number of bookmarked rows; no bookmarks gives an empty list.
            final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TemplatePage _item;
                _item = new TemplatePage();
                final String _tmpLevel;
                if (_cursor.isNull(_cursorIndexOfLevel)) {
                    _tmpLevel = null;
                } else {
                    _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                }
                _item.setLevel(_tmpLevel);
                final String _tmpSection;
                if (_cursor.isNull(_cursorIndexOfSection)) {
                    _tmpSection = null;
                } else {
                    _tmpSection = _cursor.getString(_cursorIndexOfSection);
                }
                _item.setSection(_tmpSection);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfArticles)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfArticles);
                }
                // Article text goes through the same converter as in every other read path, so a
                // bookmark carries its full article list.
                _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmp));
                final boolean _tmpIsFullPage;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsFullPage);
                _tmpIsFullPage = _tmp_1 != 0;
                _item.setFullPage(_tmpIsFullPage);
                final int _tmpPlatformId;
                _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
                _item.setPlatformId(_tmpPlatformId);
                final String _tmpOriginalTemplateName;
                if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
                    _tmpOriginalTemplateName = null;
                } else {
                    _tmpOriginalTemplateName = _cursor.getString(_cursorIndexOfOriginalTemplateName);
                }
                _item.setOriginalTemplateName(_tmpOriginalTemplateName);
                final String _tmpTemplateName;
                if (_cursor.isNull(_cursorIndexOfTemplateName)) {
                    _tmpTemplateName = null;
                } else {
                    _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
                }
                _item.setTemplateName(_tmpTemplateName);
                final String _tmpSectionColour;
                if (_cursor.isNull(_cursorIndexOfSectionColour)) {
                    _tmpSectionColour = null;
                } else {
                    _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
                }
                _item.setSectionColour(_tmpSectionColour);
                final int _tmpOrderBy;
                _tmpOrderBy = _cursor.getInt(_cursorIndexOfOrderBy);
                _item.setOrderBy(_tmpOrderBy);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfIsSectionPage)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfIsSectionPage);
                }
                // Section text is converted by fromStringToSectionEnum, exactly as in
                // getTemplatePagesByEditionGuid.
                _item.setIsSectionPage(Converters.fromStringToSectionEnum(_tmp_2));
                final String _tmpCustomUniqueId;
                if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
                    _tmpCustomUniqueId = null;
                } else {
                    _tmpCustomUniqueId = _cursor.getString(_cursorIndexOfCustomUniqueId);
                }
                _item.setCustomUniqueId(_tmpCustomUniqueId);
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                _item.setAuthor(_tmpAuthor);
                final boolean _tmpLoadedSafely;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfLoadedSafely);
                _tmpLoadedSafely = _tmp_3 != 0;
                _item.setLoadedSafely(_tmpLoadedSafely);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfMediaObjects)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfMediaObjects);
                }
                _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_4));
                final String _tmpMediaObjectsFileName;
                if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
                    _tmpMediaObjectsFileName = null;
                } else {
                    _tmpMediaObjectsFileName = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
                }
                _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
                final String _tmpMediaObjectsUrl;
                if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
                    _tmpMediaObjectsUrl = null;
                } else {
                    _tmpMediaObjectsUrl = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
                }
                _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
                final String _tmpPageFileName;
                if (_cursor.isNull(_cursorIndexOfPageFileName)) {
                    _tmpPageFileName = null;
                } else {
                    _tmpPageFileName = _cursor.getString(_cursorIndexOfPageFileName);
                }
                _item.setPageFileName(_tmpPageFileName);
                final boolean _tmpPreview;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPreview);
                _tmpPreview = _tmp_5 != 0;
                _item.setPreview(_tmpPreview);
                final boolean _tmpSuggestDoublePageMode;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
                _tmpSuggestDoublePageMode = _tmp_6 != 0;
                _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
                final String _tmpThumbnailFileName;
                if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
                    _tmpThumbnailFileName = null;
                } else {
                    _tmpThumbnailFileName = _cursor.getString(_cursorIndexOfThumbnailFileName);
                }
                _item.setThumbnailFileName(_tmpThumbnailFileName);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _item.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbsPageId;
                if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
                    _tmpThumbsPageId = null;
                } else {
                    _tmpThumbsPageId = _cursor.getString(_cursorIndexOfThumbsPageId);
                }
                _item.setThumbsPageId(_tmpThumbsPageId);
                final String _tmpViewId;
                if (_cursor.isNull(_cursorIndexOfViewId)) {
                    _tmpViewId = null;
                } else {
                    _tmpViewId = _cursor.getString(_cursorIndexOfViewId);
                }
                _item.setViewId(_tmpViewId);
                final String _tmpEditionGuid;
                if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
                    _tmpEditionGuid = null;
                } else {
                    _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
                }
                _item.setEditionGuid(_tmpEditionGuid);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final int _tmpPageCount;
                _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
                _item.setPageCount(_tmpPageCount);
                final int _tmpPageNum;
                _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
                _item.setPageNum(_tmpPageNum);
                final int _tmpParentPage;
                _tmpParentPage = _cursor.getInt(_cursorIndexOfParentPage);
                _item.setParentPage(_tmpParentPage);
                final String _tmpPubGuid;
                if (_cursor.isNull(_cursorIndexOfPubGuid)) {
                    _tmpPubGuid = null;
                } else {
                    _tmpPubGuid = _cursor.getString(_cursorIndexOfPubGuid);
                }
                // PubGuid is filled from the uniqueId column, keeping bookmarks consistent with
                // the other read paths.
                _item.setPubGuid(_tmpPubGuid);
                final String _tmpIosPid;
                if (_cursor.isNull(_cursorIndexOfIosPid)) {
                    _tmpIosPid = null;
                } else {
                    _tmpIosPid = _cursor.getString(_cursorIndexOfIosPid);
                }
                _item.setIosPid(_tmpIosPid);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.setDisplayName(_tmpDisplayName);
                final String _tmpContentDir;
                if (_cursor.isNull(_cursorIndexOfContentDir)) {
                    _tmpContentDir = null;
                } else {
                    _tmpContentDir = _cursor.getString(_cursorIndexOfContentDir);
                }
                _item.setContentDir(_tmpContentDir);
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                _item.setContentType(_tmpContentType);
                final String _tmpFileName;
                if (_cursor.isNull(_cursorIndexOfFileName)) {
                    _tmpFileName = null;
                } else {
                    _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                }
                _item.setFileName(_tmpFileName);
                final boolean _tmpIsBookmarked;
                final int _tmp_7;
                // isBookmarked is still read from the row even though the WHERE clause has already
                // limited every returned row to 1, so each page here comes back with the flag
                // true.
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsBookmarked);
                _tmpIsBookmarked = _tmp_7 != 0;
                _item.setIsBookmarked(_tmpIsBookmarked);
                final boolean _tmpIsDownloaded;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp_8 != 0;
                _item.setIsDownloaded(_tmpIsDownloaded);
                final String _tmpPageType;
                if (_cursor.isNull(_cursorIndexOfPageType)) {
                    _tmpPageType = null;
                } else {
                    _tmpPageType = _cursor.getString(_cursorIndexOfPageType);
                }
                _item.setPageType(_tmpPageType);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _item.setUrl(_tmpUrl);
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                _item.setKey(_tmpKey);
                final boolean _tmpIsFromZip;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsFromZip);
                _tmpIsFromZip = _tmp_9 != 0;
                _item.setIsFromZip(_tmpIsFromZip);
                final boolean _tmpIsEncrypted;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsEncrypted);
                _tmpIsEncrypted = _tmp_10 != 0;
                _item.setIsEncrypted(_tmpIsEncrypted);
                final long _tmpLastModified;
                _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
                _item.setLastModified(_tmpLastModified);
                // Appended in ascending pageNum order within the one edition.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Close, then release, in the finally block, so an exception from a converter still
            // frees the cursor and the pooled statement.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns bookmarked pages from every edition at once, fully populated by the same column
    // mapping as the two queries above.
    @Override
    public List<TemplatePage> getAllBookmarks() {
        // There is no edition filter, and sorting is by pageNum alone, so pages from different
        // editions interleave. For example, page 3 of one edition sorts between pages 2 and 4 of
        // another, and equal page numbers from different editions come back in an undefined order.
        final String _sql = "SELECT * FROM TemplatePage WHERE `isBookmarked`== 1 ORDER BY pageNum";
        // The query takes zero arguments, so nothing is bound before it runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        // The same synchronous query call as the edition-filtered methods, following the same
        // suspending-transaction check.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
            final int _cursorIndexOfArticles = CursorUtil.getColumnIndexOrThrow(_cursor, "articles");
            final int _cursorIndexOfIsFullPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isFullPage");
            final int _cursorIndexOfPlatformId = CursorUtil.getColumnIndexOrThrow(_cursor, "platformId");
            final int _cursorIndexOfOriginalTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "originalTemplateName");
            final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
            final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
            final int _cursorIndexOfOrderBy = CursorUtil.getColumnIndexOrThrow(_cursor, "orderBy");
            final int _cursorIndexOfIsSectionPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isSectionPage");
            final int _cursorIndexOfCustomUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "customUniqueId");
            final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
            final int _cursorIndexOfLoadedSafely = CursorUtil.getColumnIndexOrThrow(_cursor, "loadedSafely");
            final int _cursorIndexOfMediaObjects = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjects");
            final int _cursorIndexOfMediaObjectsFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsFileName");
            final int _cursorIndexOfMediaObjectsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaObjectsUrl");
            final int _cursorIndexOfPageFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageFileName");
            final int _cursorIndexOfPreview = CursorUtil.getColumnIndexOrThrow(_cursor, "preview");
            final int _cursorIndexOfSuggestDoublePageMode = CursorUtil.getColumnIndexOrThrow(_cursor, "suggestDoublePageMode");
            final int _cursorIndexOfThumbnailFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailFileName");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
            final int _cursorIndexOfThumbsPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbsPageId");
            final int _cursorIndexOfViewId = CursorUtil.getColumnIndexOrThrow(_cursor, "viewId");
            final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
            final int _cursorIndexOfPageNum = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNum");
            final int _cursorIndexOfParentPage = CursorUtil.getColumnIndexOrThrow(_cursor, "parentPage");
            // uniqueId again supplies the PubGuid field for each bookmark.
            final int _cursorIndexOfPubGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfIosPid = CursorUtil.getColumnIndexOrThrow(_cursor, "iosPid");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
            final int _cursorIndexOfContentDir = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDir");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfIsBookmarked = CursorUtil.getColumnIndexOrThrow(_cursor, "isBookmarked");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfIsFromZip = CursorUtil.getColumnIndexOrThrow(_cursor, "isFromZip");
            final int _cursorIndexOfIsEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "isEncrypted");
            final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
            // No bookmarked pages anywhere gives an empty list.
            final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TemplatePage _item;
                _item = new TemplatePage();
                final String _tmpLevel;
                if (_cursor.isNull(_cursorIndexOfLevel)) {
                    _tmpLevel = null;
                } else {
                    _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
                }
                _item.setLevel(_tmpLevel);
                final String _tmpSection;
                if (_cursor.isNull(_cursorIndexOfSection)) {
                    _tmpSection = null;
                } else {
                    _tmpSection = _cursor.getString(_cursorIndexOfSection);
                }
                _item.setSection(_tmpSection);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfArticles)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfArticles);
                }
                // Articles are rebuilt by the same converter as elsewhere; nothing in this method
                // loads related rows from other tables.
                _item.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmp));
                final boolean _tmpIsFullPage;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsFullPage);
                _tmpIsFullPage = _tmp_1 != 0;
                _item.setFullPage(_tmpIsFullPage);
                final int _tmpPlatformId;
                _tmpPlatformId = _cursor.getInt(_cursorIndexOfPlatformId);
                _item.setPlatformId(_tmpPlatformId);
                final String _tmpOriginalTemplateName;
                if (_cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
                    _tmpOriginalTemplateName = null;
                } else {
                    _tmpOriginalTemplateName = _cursor.getString(_cursorIndexOfOriginalTemplateName);
                }
                _item.setOriginalTemplateName(_tmpOriginalTemplateName);
                final String _tmpTemplateName;
                if (_cursor.isNull(_cursorIndexOfTemplateName)) {
                    _tmpTemplateName = null;
                } else {
                    _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
                }
                _item.setTemplateName(_tmpTemplateName);
                final String _tmpSectionColour;
                if (_cursor.isNull(_cursorIndexOfSectionColour)) {
                    _tmpSectionColour = null;
                } else {
                    _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
                }
                _item.setSectionColour(_tmpSectionColour);
                final int _tmpOrderBy;
                _tmpOrderBy = _cursor.getInt(_cursorIndexOfOrderBy);
                _item.setOrderBy(_tmpOrderBy);
                final String _tmp_2;
                if (_cursor.isNull(_cursorIndexOfIsSectionPage)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getString(_cursorIndexOfIsSectionPage);
                }
                // Section text is converted back through fromStringToSectionEnum.
                _item.setIsSectionPage(Converters.fromStringToSectionEnum(_tmp_2));
                final String _tmpCustomUniqueId;
                if (_cursor.isNull(_cursorIndexOfCustomUniqueId)) {
                    _tmpCustomUniqueId = null;
                } else {
                    _tmpCustomUniqueId = _cursor.getString(_cursorIndexOfCustomUniqueId);
                }
                _item.setCustomUniqueId(_tmpCustomUniqueId);
                final String _tmpAuthor;
                if (_cursor.isNull(_cursorIndexOfAuthor)) {
                    _tmpAuthor = null;
                } else {
                    _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
                }
                _item.setAuthor(_tmpAuthor);
                final boolean _tmpLoadedSafely;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfLoadedSafely);
                _tmpLoadedSafely = _tmp_3 != 0;
                _item.setLoadedSafely(_tmpLoadedSafely);
                final String _tmp_4;
                if (_cursor.isNull(_cursorIndexOfMediaObjects)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getString(_cursorIndexOfMediaObjects);
                }
                _item.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_4));
                final String _tmpMediaObjectsFileName;
                if (_cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
                    _tmpMediaObjectsFileName = null;
                } else {
                    _tmpMediaObjectsFileName = _cursor.getString(_cursorIndexOfMediaObjectsFileName);
                }
                _item.setMediaObjectsFileName(_tmpMediaObjectsFileName);
                final String _tmpMediaObjectsUrl;
                if (_cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
                    _tmpMediaObjectsUrl = null;
                } else {
                    _tmpMediaObjectsUrl = _cursor.getString(_cursorIndexOfMediaObjectsUrl);
                }
                _item.setMediaObjectsUrl(_tmpMediaObjectsUrl);
                final String _tmpPageFileName;
                if (_cursor.isNull(_cursorIndexOfPageFileName)) {
                    _tmpPageFileName = null;
                } else {
                    _tmpPageFileName = _cursor.getString(_cursorIndexOfPageFileName);
                }
                _item.setPageFileName(_tmpPageFileName);
                final boolean _tmpPreview;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfPreview);
                _tmpPreview = _tmp_5 != 0;
                _item.setPreview(_tmpPreview);
                final boolean _tmpSuggestDoublePageMode;
                final int _tmp_6;
                _tmp_6 = _cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
                _tmpSuggestDoublePageMode = _tmp_6 != 0;
                _item.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
                final String _tmpThumbnailFileName;
                if (_cursor.isNull(_cursorIndexOfThumbnailFileName)) {
                    _tmpThumbnailFileName = null;
                } else {
                    _tmpThumbnailFileName = _cursor.getString(_cursorIndexOfThumbnailFileName);
                }
                _item.setThumbnailFileName(_tmpThumbnailFileName);
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                _item.setThumbnailUrl(_tmpThumbnailUrl);
                final String _tmpThumbsPageId;
                if (_cursor.isNull(_cursorIndexOfThumbsPageId)) {
                    _tmpThumbsPageId = null;
                } else {
                    _tmpThumbsPageId = _cursor.getString(_cursorIndexOfThumbsPageId);
                }
                _item.setThumbsPageId(_tmpThumbsPageId);
                final String _tmpViewId;
                if (_cursor.isNull(_cursorIndexOfViewId)) {
                    _tmpViewId = null;
                } else {
                    _tmpViewId = _cursor.getString(_cursorIndexOfViewId);
                }
                _item.setViewId(_tmpViewId);
                final String _tmpEditionGuid;
                if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
                    _tmpEditionGuid = null;
                } else {
                    _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
                }
                // editionGuid is restored on each page, which is how a caller can tell apart
                // bookmarks that belong to different editions in this mixed list.
                _item.setEditionGuid(_tmpEditionGuid);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item.setName(_tmpName);
                final int _tmpPageCount;
                _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
                _item.setPageCount(_tmpPageCount);
                final int _tmpPageNum;
                _tmpPageNum = _cursor.getInt(_cursorIndexOfPageNum);
                _item.setPageNum(_tmpPageNum);
                final int _tmpParentPage;
                _tmpParentPage = _cursor.getInt(_cursorIndexOfParentPage);
                _item.setParentPage(_tmpParentPage);
                final String _tmpPubGuid;
                if (_cursor.isNull(_cursorIndexOfPubGuid)) {
                    _tmpPubGuid = null;
                } else {
                    _tmpPubGuid = _cursor.getString(_cursorIndexOfPubGuid);
                }
                _item.setPubGuid(_tmpPubGuid);
                final String _tmpIosPid;
                if (_cursor.isNull(_cursorIndexOfIosPid)) {
                    _tmpIosPid = null;
                } else {
                    _tmpIosPid = _cursor.getString(_cursorIndexOfIosPid);
                }
                _item.setIosPid(_tmpIosPid);
                final String _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }
                _item.setDisplayName(_tmpDisplayName);
                final String _tmpContentDir;
                if (_cursor.isNull(_cursorIndexOfContentDir)) {
                    _tmpContentDir = null;
                } else {
                    _tmpContentDir = _cursor.getString(_cursorIndexOfContentDir);
                }
                _item.setContentDir(_tmpContentDir);
                final String _tmpContentType;
                if (_cursor.isNull(_cursorIndexOfContentType)) {
                    _tmpContentType = null;
                } else {
                    _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                }
                _item.setContentType(_tmpContentType);
                final String _tmpFileName;
                if (_cursor.isNull(_cursorIndexOfFileName)) {
                    _tmpFileName = null;
                } else {
                    _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                }
                _item.setFileName(_tmpFileName);
                final boolean _tmpIsBookmarked;
                final int _tmp_7;
                _tmp_7 = _cursor.getInt(_cursorIndexOfIsBookmarked);
                _tmpIsBookmarked = _tmp_7 != 0;
                // Always true for rows from this query, by the same reasoning as in
                // getBookmarksForEdition.
                _item.setIsBookmarked(_tmpIsBookmarked);
                final boolean _tmpIsDownloaded;
                final int _tmp_8;
                _tmp_8 = _cursor.getInt(_cursorIndexOfIsDownloaded);
                _tmpIsDownloaded = _tmp_8 != 0;
                _item.setIsDownloaded(_tmpIsDownloaded);
                final String _tmpPageType;
                if (_cursor.isNull(_cursorIndexOfPageType)) {
                    _tmpPageType = null;
                } else {
                    _tmpPageType = _cursor.getString(_cursorIndexOfPageType);
                }
                _item.setPageType(_tmpPageType);
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                _item.setUrl(_tmpUrl);
                final String _tmpKey;
                if (_cursor.isNull(_cursorIndexOfKey)) {
                    _tmpKey = null;
                } else {
                    _tmpKey = _cursor.getString(_cursorIndexOfKey);
                }
                _item.setKey(_tmpKey);
                final boolean _tmpIsFromZip;
                final int _tmp_9;
                _tmp_9 = _cursor.getInt(_cursorIndexOfIsFromZip);
                _tmpIsFromZip = _tmp_9 != 0;
                _item.setIsFromZip(_tmpIsFromZip);
                final boolean _tmpIsEncrypted;
                final int _tmp_10;
                _tmp_10 = _cursor.getInt(_cursorIndexOfIsEncrypted);
                _tmpIsEncrypted = _tmp_10 != 0;
                _item.setIsEncrypted(_tmpIsEncrypted);
                final long _tmpLastModified;
                _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
                _item.setLastModified(_tmpLastModified);
                // Appended in ascending pageNum order across all editions.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Releasing the zero-argument statement returns it to Room's pool just like the
            // one-argument queries.
            _cursor.close();
            _statement.release();
        }
    }

    // Runs whatever query it is given and interprets the first column of the first row as a
    // boolean. It opens no transaction of its own. It returns true only if at least one row comes
    // back and that value is non-zero.
    @Override
    public boolean delete(final SupportSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, query, false, null);
        try {
            final boolean _result;
            // With no row the answer is false. Otherwise, column 0 is read as an int: a first
            // value of 0 gives false, and 1 or any other non-zero value gives true. Any further
            // rows and columns are ignored.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            // Only the cursor is closed here; the query object belongs to the caller and is not
            // released.
            _cursor.close();
        }
    }

    // Runs a caller-supplied query and converts only its first row into a TemplatePage. Later rows
    // are ignored, and an empty result returns null. The method is package-private.
    @Override
    TemplatePage get(final SupportSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, query, false, null);
        try {
            final TemplatePage _result;
            if (_cursor.moveToFirst()) {
                // The lenient converter is used because a raw query may select only some columns.
                // Fields whose columns are absent keep the values the TemplatePage constructor
                // gave them.
                _result = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_cursor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    // Converts every row of a caller-supplied query, in the cursor's order, using the lenient
    // converter. A query with no rows returns an empty list.
    @Override
    List<TemplatePage> getList(final SupportSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, query, false, null);
        try {
            // Pre-sized to the row count of whatever query was passed.
            final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TemplatePage _item;
                // The converter looks up the column indices again for each row, because it
                // receives only the cursor.
                _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    // Returns LiveData holding the first row of the given query as a TemplatePage, or null when
    // the query returns nothing. The query runs on Room's query executor when the LiveData is
    // observed, and reruns after any of the listed tables is invalidated.
    @Override
    LiveData<TemplatePage> getLive(final SupportSQLiteQuery query) {
        // The seven table names decide which writes trigger a rerun. A change to any of them, not
        // only TemplatePage, reruns the query. The false argument means each run is not wrapped in
        // a transaction.
        return db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection","TemplatePullout"}, false, new Callable<TemplatePage>() {
            @Override
            public TemplatePage call() throws Exception {
                // The same query object is executed on every rerun; there is no
                // suspending-transaction check on this path.
                final Cursor _cursor = DBUtil.query(db, query, false, null);
                try {
                    final TemplatePage _result;
                    // Only the first row is converted. An empty result emits null to observers
                    // rather than keeping the previous page.
                    if (_cursor.moveToFirst()) {
                        _result = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_cursor);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // A fresh cursor is opened and closed on each run, so nothing stays open
                    // between emissions.
                    _cursor.close();
                }
            }
        });
    }

    // Like getLive, but it emits every row as a list. Its table set has six names and does not
    // include TemplatePullout, so a change only to that table does not rerun this query.
    @Override
    LiveData<List<TemplatePage>> getLiveList(final SupportSQLiteQuery query) {
        // Invalidation of any of these six tables reruns the whole query on Room's query executor.
        // The false argument means each run is not wrapped in a transaction.
        return db.getInvalidationTracker().createLiveData(new String[] {"ReaderEdition","ReaderPage","PopupPage","TemplatePage","TemplateEdition","TemplateSection"}, false, new Callable<List<TemplatePage>>() {
            @Override
            public List<TemplatePage> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, query, false, null);
                try {
                    // Each emission is a new list sized to the row count. A query with no rows
                    // emits an empty list, not null.
                    final List<TemplatePage> _result = new ArrayList<TemplatePage>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TemplatePage _item;
                        // Rows go through the same lenient converter as getList, so partial
                        // projections are allowed here too.
                        _item = __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    // Runs the caller's query and reports whether its first row's first column is non-zero. For
    // example, a count of 3 gives true and a count of 0 gives false. With no rows it returns
    // false, and the query is not wrapped in a transaction.
    @Override
    public boolean isBookmarkedQuery(final SupportSQLiteQuery query) {
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, query, false, null);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                // Only column 0 of the first row is read as an int; the rest of the result is
                // ignored.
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

    // Returns an empty list, declaring that Room needs no converter classes supplied for this DAO.
    // The Converters methods used throughout this class are called statically.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    // Builds one TemplatePage from the cursor's current row without moving the cursor. Each column
    // is found by name with getColumnIndex, which returns -1 for a name the query did not produce,
    // and absent columns are skipped. For example, a raw SELECT of only id and pageNum yields a
    // page with just those two fields set; everything else keeps its constructor value.
    private TemplatePage __entityCursorConverter_comSollarioReaderSdkComponentObjectContentTemplateTemplatePage(
            final Cursor cursor) {
        final TemplatePage _entity;
        // Indices are resolved on every call, that is once per row when getList or getLiveList
        // loop. A missing column gives -1 here instead of throwing.
        final int _cursorIndexOfLevel = cursor.getColumnIndex("level");
        final int _cursorIndexOfSection = cursor.getColumnIndex("section");
        final int _cursorIndexOfArticles = cursor.getColumnIndex("articles");
        final int _cursorIndexOfIsFullPage = cursor.getColumnIndex("isFullPage");
        final int _cursorIndexOfPlatformId = cursor.getColumnIndex("platformId");
        final int _cursorIndexOfOriginalTemplateName = cursor.getColumnIndex("originalTemplateName");
        final int _cursorIndexOfTemplateName = cursor.getColumnIndex("templateName");
        final int _cursorIndexOfSectionColour = cursor.getColumnIndex("sectionColour");
        final int _cursorIndexOfOrderBy = cursor.getColumnIndex("orderBy");
        final int _cursorIndexOfIsSectionPage = cursor.getColumnIndex("isSectionPage");
        final int _cursorIndexOfCustomUniqueId = cursor.getColumnIndex("customUniqueId");
        final int _cursorIndexOfAuthor = cursor.getColumnIndex("author");
        final int _cursorIndexOfLoadedSafely = cursor.getColumnIndex("loadedSafely");
        final int _cursorIndexOfMediaObjects = cursor.getColumnIndex("mediaObjects");
        final int _cursorIndexOfMediaObjectsFileName = cursor.getColumnIndex("mediaObjectsFileName");
        final int _cursorIndexOfMediaObjectsUrl = cursor.getColumnIndex("mediaObjectsUrl");
        final int _cursorIndexOfPageFileName = cursor.getColumnIndex("pageFileName");
        final int _cursorIndexOfPreview = cursor.getColumnIndex("preview");
        final int _cursorIndexOfSuggestDoublePageMode = cursor.getColumnIndex("suggestDoublePageMode");
        final int _cursorIndexOfThumbnailFileName = cursor.getColumnIndex("thumbnailFileName");
        final int _cursorIndexOfThumbnailUrl = cursor.getColumnIndex("thumbnailUrl");
        final int _cursorIndexOfThumbsPageId = cursor.getColumnIndex("thumbsPageId");
        final int _cursorIndexOfViewId = cursor.getColumnIndex("viewId");
        final int _cursorIndexOfEditionGuid = cursor.getColumnIndex("editionGuid");
        final int _cursorIndexOfName = cursor.getColumnIndex("name");
        final int _cursorIndexOfPageCount = cursor.getColumnIndex("pageCount");
        final int _cursorIndexOfPageNum = cursor.getColumnIndex("pageNum");
        final int _cursorIndexOfParentPage = cursor.getColumnIndex("parentPage");
        // The PubGuid field is looked up under the column name uniqueId, as in the fixed queries.
        final int _cursorIndexOfPubGuid = cursor.getColumnIndex("uniqueId");
        final int _cursorIndexOfIosPid = cursor.getColumnIndex("iosPid");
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
        // The entity is created only after all lookups, so each field below is either read from
        // the row or left at its constructor value.
        _entity = new TemplatePage();
        // The -1 check guards every field below. Reading a column index of -1 would fail, so
        // absent columns leave the field untouched.
        if (_cursorIndexOfLevel != -1) {
            final String _tmpLevel;
            if (cursor.isNull(_cursorIndexOfLevel)) {
                _tmpLevel = null;
            } else {
                _tmpLevel = cursor.getString(_cursorIndexOfLevel);
            }
            _entity.setLevel(_tmpLevel);
        }
        if (_cursorIndexOfSection != -1) {
            final String _tmpSection;
            if (cursor.isNull(_cursorIndexOfSection)) {
                _tmpSection = null;
            } else {
                _tmpSection = cursor.getString(_cursorIndexOfSection);
            }
            _entity.setSection(_tmpSection);
        }
        if (_cursorIndexOfArticles != -1) {
            final String _tmp;
            if (cursor.isNull(_cursorIndexOfArticles)) {
                _tmp = null;
            } else {
                _tmp = cursor.getString(_cursorIndexOfArticles);
            }
            // Present articles text, or null for a NULL column, is converted by the same
            // Converters method as the fixed queries use.
            _entity.setArticles(Converters.fromStringToTemplateArticleStubsList(_tmp));
        }
        if (_cursorIndexOfIsFullPage != -1) {
            final boolean _tmpIsFullPage;
            final int _tmp_1;
            // Any non-zero integer is true, as in the fixed queries; only a present column is
            // read.
            _tmp_1 = cursor.getInt(_cursorIndexOfIsFullPage);
            _tmpIsFullPage = _tmp_1 != 0;
            _entity.setFullPage(_tmpIsFullPage);
        }
        if (_cursorIndexOfPlatformId != -1) {
            final int _tmpPlatformId;
            _tmpPlatformId = cursor.getInt(_cursorIndexOfPlatformId);
            _entity.setPlatformId(_tmpPlatformId);
        }
        if (_cursorIndexOfOriginalTemplateName != -1) {
            final String _tmpOriginalTemplateName;
            if (cursor.isNull(_cursorIndexOfOriginalTemplateName)) {
                _tmpOriginalTemplateName = null;
            } else {
                _tmpOriginalTemplateName = cursor.getString(_cursorIndexOfOriginalTemplateName);
            }
            _entity.setOriginalTemplateName(_tmpOriginalTemplateName);
        }
        if (_cursorIndexOfTemplateName != -1) {
            final String _tmpTemplateName;
            if (cursor.isNull(_cursorIndexOfTemplateName)) {
                _tmpTemplateName = null;
            } else {
                _tmpTemplateName = cursor.getString(_cursorIndexOfTemplateName);
            }
            _entity.setTemplateName(_tmpTemplateName);
        }
        if (_cursorIndexOfSectionColour != -1) {
            final String _tmpSectionColour;
            if (cursor.isNull(_cursorIndexOfSectionColour)) {
                _tmpSectionColour = null;
            } else {
                _tmpSectionColour = cursor.getString(_cursorIndexOfSectionColour);
            }
            _entity.setSectionColour(_tmpSectionColour);
        }
        if (_cursorIndexOfOrderBy != -1) {
            final int _tmpOrderBy;
            _tmpOrderBy = cursor.getInt(_cursorIndexOfOrderBy);
            _entity.setOrderBy(_tmpOrderBy);
        }
        if (_cursorIndexOfIsSectionPage != -1) {
            final String _tmp_2;
            if (cursor.isNull(_cursorIndexOfIsSectionPage)) {
                _tmp_2 = null;
            } else {
                _tmp_2 = cursor.getString(_cursorIndexOfIsSectionPage);
            }
            // The section text is converted only when the isSectionPage column is present in the
            // result.
            _entity.setIsSectionPage(Converters.fromStringToSectionEnum(_tmp_2));
        }
        if (_cursorIndexOfCustomUniqueId != -1) {
            final String _tmpCustomUniqueId;
            if (cursor.isNull(_cursorIndexOfCustomUniqueId)) {
                _tmpCustomUniqueId = null;
            } else {
                _tmpCustomUniqueId = cursor.getString(_cursorIndexOfCustomUniqueId);
            }
            _entity.setCustomUniqueId(_tmpCustomUniqueId);
        }
        if (_cursorIndexOfAuthor != -1) {
            final String _tmpAuthor;
            if (cursor.isNull(_cursorIndexOfAuthor)) {
                _tmpAuthor = null;
            } else {
                _tmpAuthor = cursor.getString(_cursorIndexOfAuthor);
            }
            _entity.setAuthor(_tmpAuthor);
        }
        if (_cursorIndexOfLoadedSafely != -1) {
            final boolean _tmpLoadedSafely;
            final int _tmp_3;
            _tmp_3 = cursor.getInt(_cursorIndexOfLoadedSafely);
            _tmpLoadedSafely = _tmp_3 != 0;
            _entity.setLoadedSafely(_tmpLoadedSafely);
        }
        if (_cursorIndexOfMediaObjects != -1) {
            final String _tmp_4;
            if (cursor.isNull(_cursorIndexOfMediaObjects)) {
                _tmp_4 = null;
            } else {
                _tmp_4 = cursor.getString(_cursorIndexOfMediaObjects);
            }
            // Media objects are rebuilt only when the query selected that column; otherwise the
            // field keeps its constructor value.
            _entity.setMediaObjects(Converters.fromStringToMediaObjectList(_tmp_4));
        }
        if (_cursorIndexOfMediaObjectsFileName != -1) {
            final String _tmpMediaObjectsFileName;
            if (cursor.isNull(_cursorIndexOfMediaObjectsFileName)) {
                _tmpMediaObjectsFileName = null;
            } else {
                _tmpMediaObjectsFileName = cursor.getString(_cursorIndexOfMediaObjectsFileName);
            }
            _entity.setMediaObjectsFileName(_tmpMediaObjectsFileName);
        }
        if (_cursorIndexOfMediaObjectsUrl != -1) {
            final String _tmpMediaObjectsUrl;
            if (cursor.isNull(_cursorIndexOfMediaObjectsUrl)) {
                _tmpMediaObjectsUrl = null;
            } else {
                _tmpMediaObjectsUrl = cursor.getString(_cursorIndexOfMediaObjectsUrl);
            }
            _entity.setMediaObjectsUrl(_tmpMediaObjectsUrl);
        }
        if (_cursorIndexOfPageFileName != -1) {
            final String _tmpPageFileName;
            if (cursor.isNull(_cursorIndexOfPageFileName)) {
                _tmpPageFileName = null;
            } else {
                _tmpPageFileName = cursor.getString(_cursorIndexOfPageFileName);
            }
            _entity.setPageFileName(_tmpPageFileName);
        }
        if (_cursorIndexOfPreview != -1) {
            final boolean _tmpPreview;
            final int _tmp_5;
            _tmp_5 = cursor.getInt(_cursorIndexOfPreview);
            _tmpPreview = _tmp_5 != 0;
            _entity.setPreview(_tmpPreview);
        }
        if (_cursorIndexOfSuggestDoublePageMode != -1) {
            final boolean _tmpSuggestDoublePageMode;
            final int _tmp_6;
            _tmp_6 = cursor.getInt(_cursorIndexOfSuggestDoublePageMode);
            _tmpSuggestDoublePageMode = _tmp_6 != 0;
            _entity.setSuggestDoublePageMode(_tmpSuggestDoublePageMode);
        }
        if (_cursorIndexOfThumbnailFileName != -1) {
            final String _tmpThumbnailFileName;
            if (cursor.isNull(_cursorIndexOfThumbnailFileName)) {
                _tmpThumbnailFileName = null;
            } else {
                _tmpThumbnailFileName = cursor.getString(_cursorIndexOfThumbnailFileName);
            }
            _entity.setThumbnailFileName(_tmpThumbnailFileName);
        }
        if (_cursorIndexOfThumbnailUrl != -1) {
            final String _tmpThumbnailUrl;
            if (cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                _tmpThumbnailUrl = null;
            } else {
                _tmpThumbnailUrl = cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            _entity.setThumbnailUrl(_tmpThumbnailUrl);
        }
        if (_cursorIndexOfThumbsPageId != -1) {
            final String _tmpThumbsPageId;
            if (cursor.isNull(_cursorIndexOfThumbsPageId)) {
                _tmpThumbsPageId = null;
            } else {
                _tmpThumbsPageId = cursor.getString(_cursorIndexOfThumbsPageId);
            }
            _entity.setThumbsPageId(_tmpThumbsPageId);
        }
        if (_cursorIndexOfViewId != -1) {
            final String _tmpViewId;
            if (cursor.isNull(_cursorIndexOfViewId)) {
                _tmpViewId = null;
            } else {
                _tmpViewId = cursor.getString(_cursorIndexOfViewId);
            }
            _entity.setViewId(_tmpViewId);
        }
        if (_cursorIndexOfEditionGuid != -1) {
            final String _tmpEditionGuid;
            if (cursor.isNull(_cursorIndexOfEditionGuid)) {
                _tmpEditionGuid = null;
            } else {
                _tmpEditionGuid = cursor.getString(_cursorIndexOfEditionGuid);
            }
            _entity.setEditionGuid(_tmpEditionGuid);
        }
        if (_cursorIndexOfName != -1) {
            final String _tmpName;
            if (cursor.isNull(_cursorIndexOfName)) {
                _tmpName = null;
            } else {
                _tmpName = cursor.getString(_cursorIndexOfName);
            }
            _entity.setName(_tmpName);
        }
        if (_cursorIndexOfPageCount != -1) {
            final int _tmpPageCount;
            _tmpPageCount = cursor.getInt(_cursorIndexOfPageCount);
            _entity.setPageCount(_tmpPageCount);
        }
        if (_cursorIndexOfPageNum != -1) {
            final int _tmpPageNum;
            _tmpPageNum = cursor.getInt(_cursorIndexOfPageNum);
            _entity.setPageNum(_tmpPageNum);
        }
        if (_cursorIndexOfParentPage != -1) {
            final int _tmpParentPage;
            _tmpParentPage = cursor.getInt(_cursorIndexOfParentPage);
            _entity.setParentPage(_tmpParentPage);
        }
        // A query that selects uniqueId fills PubGuid; one that does not leaves PubGuid unset.
        if (_cursorIndexOfPubGuid != -1) {
            final String _tmpPubGuid;
            if (cursor.isNull(_cursorIndexOfPubGuid)) {
                _tmpPubGuid = null;
            } else {
                _tmpPubGuid = cursor.getString(_cursorIndexOfPubGuid);
            }
            _entity.setPubGuid(_tmpPubGuid);
        }
        if (_cursorIndexOfIosPid != -1) {
            final String _tmpIosPid;
            if (cursor.isNull(_cursorIndexOfIosPid)) {
                _tmpIosPid = null;
            } else {
                _tmpIosPid = cursor.getString(_cursorIndexOfIosPid);
            }
            _entity.setIosPid(_tmpIosPid);
        }
        // id is set only when selected. A page built from a query without it cannot be matched by
        // update or delete, which both match on id.
        if (_cursorIndexOfId != -1) {
            final String _tmpId;
            if (cursor.isNull(_cursorIndexOfId)) {
                _tmpId = null;
            } else {
                _tmpId = cursor.getString(_cursorIndexOfId);
            }
            _entity.setId(_tmpId);
        }
        if (_cursorIndexOfDisplayName != -1) {
            final String _tmpDisplayName;
            if (cursor.isNull(_cursorIndexOfDisplayName)) {
                _tmpDisplayName = null;
            } else {
                _tmpDisplayName = cursor.getString(_cursorIndexOfDisplayName);
            }
            _entity.setDisplayName(_tmpDisplayName);
        }
        if (_cursorIndexOfContentDir != -1) {
            final String _tmpContentDir;
            if (cursor.isNull(_cursorIndexOfContentDir)) {
                _tmpContentDir = null;
            } else {
                _tmpContentDir = cursor.getString(_cursorIndexOfContentDir);
            }
            _entity.setContentDir(_tmpContentDir);
        }
        if (_cursorIndexOfContentType != -1) {
            final String _tmpContentType;
            if (cursor.isNull(_cursorIndexOfContentType)) {
                _tmpContentType = null;
            } else {
                _tmpContentType = cursor.getString(_cursorIndexOfContentType);
            }
            _entity.setContentType(_tmpContentType);
        }
        if (_cursorIndexOfFileName != -1) {
            final String _tmpFileName;
            if (cursor.isNull(_cursorIndexOfFileName)) {
                _tmpFileName = null;
            } else {
                _tmpFileName = cursor.getString(_cursorIndexOfFileName);
            }
            _entity.setFileName(_tmpFileName);
        }
        if (_cursorIndexOfIsBookmarked != -1) {
            final boolean _tmpIsBookmarked;
            final int _tmp_7;
            _tmp_7 = cursor.getInt(_cursorIndexOfIsBookmarked);
            _tmpIsBookmarked = _tmp_7 != 0;
            _entity.setIsBookmarked(_tmpIsBookmarked);
        }
        if (_cursorIndexOfIsDownloaded != -1) {
            final boolean _tmpIsDownloaded;
            final int _tmp_8;
            _tmp_8 = cursor.getInt(_cursorIndexOfIsDownloaded);
            _tmpIsDownloaded = _tmp_8 != 0;
            _entity.setIsDownloaded(_tmpIsDownloaded);
        }
        if (_cursorIndexOfPageType != -1) {
            final String _tmpPageType;
            if (cursor.isNull(_cursorIndexOfPageType)) {
                _tmpPageType = null;
            } else {
                _tmpPageType = cursor.getString(_cursorIndexOfPageType);
            }
            _entity.setPageType(_tmpPageType);
        }
        if (_cursorIndexOfUrl != -1) {
            final String _tmpUrl;
            if (cursor.isNull(_cursorIndexOfUrl)) {
                _tmpUrl = null;
            } else {
                _tmpUrl = cursor.getString(_cursorIndexOfUrl);
            }
            _entity.setUrl(_tmpUrl);
        }
        if (_cursorIndexOfKey != -1) {
            final String _tmpKey;
            if (cursor.isNull(_cursorIndexOfKey)) {
                _tmpKey = null;
            } else {
                _tmpKey = cursor.getString(_cursorIndexOfKey);
            }
            _entity.setKey(_tmpKey);
        }
        if (_cursorIndexOfIsFromZip != -1) {
            final boolean _tmpIsFromZip;
            final int _tmp_9;
            _tmp_9 = cursor.getInt(_cursorIndexOfIsFromZip);
            _tmpIsFromZip = _tmp_9 != 0;
            _entity.setIsFromZip(_tmpIsFromZip);
        }
        if (_cursorIndexOfIsEncrypted != -1) {
            final boolean _tmpIsEncrypted;
            final int _tmp_10;
            _tmp_10 = cursor.getInt(_cursorIndexOfIsEncrypted);
            _tmpIsEncrypted = _tmp_10 != 0;
            _entity.setIsEncrypted(_tmpIsEncrypted);
        }
        if (_cursorIndexOfLastModified != -1) {
            final long _tmpLastModified;
            // lastModified is read as a long when present, keeping its full range.
            _tmpLastModified = cursor.getLong(_cursorIndexOfLastModified);
            _entity.setLastModified(_tmpLastModified);
        }
        // Returns a page even if none of the expected columns were present; in that case every
        // field has its constructor value.
        return _entity;
    }
}
