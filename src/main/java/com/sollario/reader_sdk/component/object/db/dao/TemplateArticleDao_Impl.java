/*
 * Stores, updates, deletes and looks up TemplateArticle rows through Room. Three adapters built in
 * the constructor hold the SQL and the field-to-placeholder binding for insert, delete and update.
 * Each public write method runs its adapter inside its own database transaction. Reads go through
 * getArticlesByGuid, which builds an IN query sized to the GUID list, binds each GUID and maps
 * every cursor row into a new TemplateArticle. Image and video lists are stored as text through
 * the static Converters pair in both directions, so the binding code and the cursor mapping must
 * stay symmetric.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.db.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TemplateArticleDao_Impl extends TemplateArticleDao {
    // Single database handle shared by all three adapters and by the query method; every
    // transaction and cursor below runs on it.
    private final RoomDatabase __db;

    // Holds the INSERT statement and reuses it for every insert call; values are bound fresh for
    // each entity through bind().
    private final EntityInsertionAdapter<TemplateArticle> __insertionAdapterOfTemplateArticle;

    // Deletes by articleGuid only; every other field of the passed entity is ignored.
    private final EntityDeletionOrUpdateAdapter<TemplateArticle> __deletionAdapterOfTemplateArticle;

    // Rewrites every column of the row whose articleGuid matches the entity's articleGuid.
    private final EntityDeletionOrUpdateAdapter<TemplateArticle> __updateAdapterOfTemplateArticle;

    // The adapters are created once per DAO instance and tied to the given database, so the DAO
    // must be built with the database that owns the TemplateArticle table.
    public TemplateArticleDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfTemplateArticle = new EntityInsertionAdapter<TemplateArticle>(__db) {
            @Override
            public String createQuery() {
                // OR IGNORE means a row that conflicts with an existing key or unique constraint
                // is skipped rather than overwritten, so insert never replaces stored data. The 18
                // columns are listed in the same order as bind indices 1 to 18; for example,
                // images is placeholder 2 and articleGuid is placeholder 18.
                return "INSERT OR IGNORE INTO `TemplateArticle` (`byline`,`images`,`videos`,`headline`,`uniqueId`,`shareLink`,`dateCreated`,`description`,`subHeadline`,`shortHeadline`,`articleTemplate`,`textDescription`,`descriptionNoScript`,`editionGuid`,`sectionColour`,`orderInSection`,`sectionName`,`articleGuid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TemplateArticle value) {
                // Each nullable String field is bound as SQL NULL when absent, because bindString
                // does not accept a null value.
                if (value.getByline() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getByline());
                }
                // The image list is flattened to one TEXT value by Converters; a null result is
                // stored as NULL, and reads turn it back through fromStringToTemplateImageList.
                final String _tmp = Converters.fromTemplateImageListToString(value.getImages());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                // Videos follow the same path as images, using the video converter pair.
                final String _tmp_1 = Converters.fromTemplateVideoListToString(value.getVideos());
                if (_tmp_1 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_1);
                }
                if (value.getHeadline() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getHeadline());
                }
                if (value.getUniqueId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUniqueId());
                }
                if (value.getShareLink() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getShareLink());
                }
                if (value.getDateCreated() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDateCreated());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDescription());
                }
                if (value.getSubHeadline() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSubHeadline());
                }
                if (value.getShortHeadline() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getShortHeadline());
                }
                if (value.getArticleTemplate() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getArticleTemplate());
                }
                if (value.getTextDescription() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getTextDescription());
                }
                if (value.getDescriptionNoScript() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDescriptionNoScript());
                }
                if (value.getEditionGuid() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getEditionGuid());
                }
                if (value.getSectionColour() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSectionColour());
                }
                // orderInSection is bound without a null check, widened to long, and read back
                // later with getInt.
                stmt.bindLong(16, value.getOrderInSection());
                if (value.getSectionName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getSectionName());
                }
                // articleGuid is the last placeholder; a null GUID is stored as NULL, and the
                // delete and update statements cannot match that row because their WHERE
                // comparison with NULL is never true.
                if (value.getArticleGuid() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getArticleGuid());
                }
            }
        };
        this.__deletionAdapterOfTemplateArticle = new EntityDeletionOrUpdateAdapter<TemplateArticle>(__db) {
            @Override
            public String createQuery() {
                // With a null articleGuid, the WHERE clause compares against NULL, which is never
                // true in SQL, so nothing is deleted.
                return "DELETE FROM `TemplateArticle` WHERE `articleGuid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TemplateArticle value) {
                if (value.getArticleGuid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getArticleGuid());
                }
            }
        };
        this.__updateAdapterOfTemplateArticle = new EntityDeletionOrUpdateAdapter<TemplateArticle>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, if the new values collide with a unique constraint on a
                // different row, SQLite deletes that other row before updating this one. There are
                // 19 placeholders: 1 to 18 feed SET in the insert column order, and 19 is the
                // WHERE key.
                return "UPDATE OR REPLACE `TemplateArticle` SET `byline` = ?,`images` = ?,`videos` = ?,`headline` = ?,`uniqueId` = ?,`shareLink` = ?,`dateCreated` = ?,`description` = ?,`subHeadline` = ?,`shortHeadline` = ?,`articleTemplate` = ?,`textDescription` = ?,`descriptionNoScript` = ?,`editionGuid` = ?,`sectionColour` = ?,`orderInSection` = ?,`sectionName` = ?,`articleGuid` = ? WHERE `articleGuid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TemplateArticle value) {
                // Indices 1 to 18 are bound exactly as in the insert adapter, so a change to one
                // column's binding has to be made in both places.
                if (value.getByline() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getByline());
                }
                final String _tmp = Converters.fromTemplateImageListToString(value.getImages());
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, _tmp);
                }
                final String _tmp_1 = Converters.fromTemplateVideoListToString(value.getVideos());
                if (_tmp_1 == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp_1);
                }
                if (value.getHeadline() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getHeadline());
                }
                if (value.getUniqueId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getUniqueId());
                }
                if (value.getShareLink() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getShareLink());
                }
                if (value.getDateCreated() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getDateCreated());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDescription());
                }
                if (value.getSubHeadline() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getSubHeadline());
                }
                if (value.getShortHeadline() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getShortHeadline());
                }
                if (value.getArticleTemplate() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getArticleTemplate());
                }
                if (value.getTextDescription() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getTextDescription());
                }
                if (value.getDescriptionNoScript() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getDescriptionNoScript());
                }
                if (value.getEditionGuid() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getEditionGuid());
                }
                if (value.getSectionColour() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSectionColour());
                }
                stmt.bindLong(16, value.getOrderInSection());
                if (value.getSectionName() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getSectionName());
                }
                // articleGuid is bound twice: index 18 writes the key column back with its own
                // value, and index 19 selects the row. As a result, update cannot move an article
                // to a different GUID.
                if (value.getArticleGuid() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getArticleGuid());
                }
                if (value.getArticleGuid() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getArticleGuid());
                }
            }
        };
    }

    @Override
    public long insert(final TemplateArticle item) {
        // Fails fast when the calling thread is inside a suspending Room transaction, where a
        // blocking call like this one is not allowed.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the new rowid, or -1 when OR IGNORE skipped the row because of a conflict.
            long _result = __insertionAdapterOfTemplateArticle.insertAndReturnId(item);
            // Marking success before endTransaction lets the work commit; if the insert throws,
            // this line is skipped and the finally block rolls the transaction back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long[] insert(final List<TemplateArticle> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All items go in one transaction and fill one array slot each, in input order, with
            // -1 for each ignored conflict. An exception on any item rolls back every earlier
            // insert in the batch.
            long[] _result = __insertionAdapterOfTemplateArticle.insertAndReturnIdsArray(items);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final TemplateArticle item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The affected-row count from handle is discarded, so deleting an article that is not
            // stored does nothing and reports nothing.
            __deletionAdapterOfTemplateArticle.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final List<TemplateArticle> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs one delete per item inside a single transaction, so the batch either commits
            // fully or is rolled back on an exception.
            __deletionAdapterOfTemplateArticle.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final TemplateArticle item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The changed-row count is dropped here too; an article whose GUID is not stored is
            // left unwritten, and update does not insert it.
            __updateAdapterOfTemplateArticle.handle(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final List<TemplateArticle> items) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All updates in the list commit together, or none do if any statement throws.
            __updateAdapterOfTemplateArticle.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<TemplateArticle> getArticlesByGuid(final List<String> guids) {
        // The SQL text depends on the list length, so it is built on every call; for example,
        // three GUIDs give "... `articleGuid` in (?,?,?) ORDER BY orderInSection" with _argCount
        // 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT * FROM TemplateArticle WHERE `articleGuid` in (");
        final int _inputSize = guids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY orderInSection");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Placeholders are 1-based and bound in list order. A null GUID becomes NULL, which never
        // matches in an IN test. Duplicate GUIDs still return each matching row only once, because
        // IN is a membership test.
        for (String _item : guids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.assertNotSuspendingTransaction();
        // Runs the query without a cancellation signal and outside any transaction.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so the column order of
            // SELECT * does not matter; a missing column throws instead of filling the wrong
            // field.
            final int _cursorIndexOfByline = CursorUtil.getColumnIndexOrThrow(_cursor, "byline");
            final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
            final int _cursorIndexOfVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "videos");
            final int _cursorIndexOfHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "headline");
            final int _cursorIndexOfUniqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "uniqueId");
            final int _cursorIndexOfShareLink = CursorUtil.getColumnIndexOrThrow(_cursor, "shareLink");
            final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "dateCreated");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfSubHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "subHeadline");
            final int _cursorIndexOfShortHeadline = CursorUtil.getColumnIndexOrThrow(_cursor, "shortHeadline");
            final int _cursorIndexOfArticleTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "articleTemplate");
            final int _cursorIndexOfTextDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "textDescription");
            final int _cursorIndexOfDescriptionNoScript = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionNoScript");
            final int _cursorIndexOfEditionGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "editionGuid");
            final int _cursorIndexOfSectionColour = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionColour");
            final int _cursorIndexOfOrderInSection = CursorUtil.getColumnIndexOrThrow(_cursor, "orderInSection");
            final int _cursorIndexOfSectionName = CursorUtil.getColumnIndexOrThrow(_cursor, "sectionName");
            final int _cursorIndexOfArticleGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "articleGuid");
            // Sized to the row count. Rows arrive ordered by orderInSection, not in the order of
            // guids, and a GUID with no stored row simply produces no entry.
            final List<TemplateArticle> _result = new ArrayList<TemplateArticle>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final TemplateArticle _item_1;
                // Each row gets a new entity, filled column by column through its setters.
                _item_1 = new TemplateArticle();
                final String _tmpByline;
                // isNull is checked first so that an absent text column stays null in the entity.
                if (_cursor.isNull(_cursorIndexOfByline)) {
                    _tmpByline = null;
                } else {
                    _tmpByline = _cursor.getString(_cursorIndexOfByline);
                }
                _item_1.setByline(_tmpByline);
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfImages)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfImages);
                }
                // The stored TEXT, or null, is turned back into the image list by Converters,
                // mirroring the binding in insert and update.
                _item_1.setImages(Converters.fromStringToTemplateImageList(_tmp));
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfVideos)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfVideos);
                }
                _item_1.setVideos(Converters.fromStringToTemplateVideoList(_tmp_1));
                final String _tmpHeadline;
                if (_cursor.isNull(_cursorIndexOfHeadline)) {
                    _tmpHeadline = null;
                } else {
                    _tmpHeadline = _cursor.getString(_cursorIndexOfHeadline);
                }
                _item_1.setHeadline(_tmpHeadline);
                final String _tmpUniqueId;
                if (_cursor.isNull(_cursorIndexOfUniqueId)) {
                    _tmpUniqueId = null;
                } else {
                    _tmpUniqueId = _cursor.getString(_cursorIndexOfUniqueId);
                }
                _item_1.setUniqueId(_tmpUniqueId);
                final String _tmpShareLink;
                if (_cursor.isNull(_cursorIndexOfShareLink)) {
                    _tmpShareLink = null;
                } else {
                    _tmpShareLink = _cursor.getString(_cursorIndexOfShareLink);
                }
                _item_1.setShareLink(_tmpShareLink);
                final String _tmpDateCreated;
                if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                    _tmpDateCreated = null;
                } else {
                    _tmpDateCreated = _cursor.getString(_cursorIndexOfDateCreated);
                }
                _item_1.setDateCreated(_tmpDateCreated);
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                _item_1.setDescription(_tmpDescription);
                final String _tmpSubHeadline;
                if (_cursor.isNull(_cursorIndexOfSubHeadline)) {
                    _tmpSubHeadline = null;
                } else {
                    _tmpSubHeadline = _cursor.getString(_cursorIndexOfSubHeadline);
                }
                _item_1.setSubHeadline(_tmpSubHeadline);
                final String _tmpShortHeadline;
                if (_cursor.isNull(_cursorIndexOfShortHeadline)) {
                    _tmpShortHeadline = null;
                } else {
                    _tmpShortHeadline = _cursor.getString(_cursorIndexOfShortHeadline);
                }
                _item_1.setShortHeadline(_tmpShortHeadline);
                final String _tmpArticleTemplate;
                if (_cursor.isNull(_cursorIndexOfArticleTemplate)) {
                    _tmpArticleTemplate = null;
                } else {
                    _tmpArticleTemplate = _cursor.getString(_cursorIndexOfArticleTemplate);
                }
                _item_1.setArticleTemplate(_tmpArticleTemplate);
                final String _tmpTextDescription;
                if (_cursor.isNull(_cursorIndexOfTextDescription)) {
                    _tmpTextDescription = null;
                } else {
                    _tmpTextDescription = _cursor.getString(_cursorIndexOfTextDescription);
                }
                _item_1.setTextDescription(_tmpTextDescription);
                final String _tmpDescriptionNoScript;
                if (_cursor.isNull(_cursorIndexOfDescriptionNoScript)) {
                    _tmpDescriptionNoScript = null;
                } else {
                    _tmpDescriptionNoScript = _cursor.getString(_cursorIndexOfDescriptionNoScript);
                }
                _item_1.setDescriptionNoScript(_tmpDescriptionNoScript);
                final String _tmpEditionGuid;
                if (_cursor.isNull(_cursorIndexOfEditionGuid)) {
                    _tmpEditionGuid = null;
                } else {
                    _tmpEditionGuid = _cursor.getString(_cursorIndexOfEditionGuid);
                }
                _item_1.setEditionGuid(_tmpEditionGuid);
                final String _tmpSectionColour;
                if (_cursor.isNull(_cursorIndexOfSectionColour)) {
                    _tmpSectionColour = null;
                } else {
                    _tmpSectionColour = _cursor.getString(_cursorIndexOfSectionColour);
                }
                _item_1.setSectionColour(_tmpSectionColour);
                final int _tmpOrderInSection;
                // Read with getInt and no null check, unlike the String columns, because insert
                // and update always bind a number here.
                _tmpOrderInSection = _cursor.getInt(_cursorIndexOfOrderInSection);
                _item_1.setOrderInSection(_tmpOrderInSection);
                final String _tmpSectionName;
                if (_cursor.isNull(_cursorIndexOfSectionName)) {
                    _tmpSectionName = null;
                } else {
                    _tmpSectionName = _cursor.getString(_cursorIndexOfSectionName);
                }
                _item_1.setSectionName(_tmpSectionName);
                final String _tmpArticleGuid;
                if (_cursor.isNull(_cursorIndexOfArticleGuid)) {
                    _tmpArticleGuid = null;
                } else {
                    _tmpArticleGuid = _cursor.getString(_cursorIndexOfArticleGuid);
                }
                _item_1.setArticleGuid(_tmpArticleGuid);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping throws;
            // _statement must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    // Reports that no converter classes need to be supplied for this DAO; the Converters methods
    // above are called statically.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
