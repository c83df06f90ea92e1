/*
 * Base for content DAOs. buildQuery turns a map of column names to values into a parameterised SQL
 * statement, which then runs through Room's raw-query methods. Each subclass maps rows to T and
 * names its table through getTableName. Single-row reads, list reads, LiveData reads, deletes and
 * the bookmark check all share that one builder. upsert pairs BaseDao's ignoring insert with an
 * update.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.room.RawQuery;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lookups by a where-map of column names to values on the DAO's table. A value that is a
 * collection matches any of its items; values are bound as parameters.
 */
public abstract class BaseContentDao<T extends IContent> implements BaseDao<T> {

    private static final String TAG = "PS_" + BaseContentDao.class.getSimpleName();

    /**
     * The returned name is spliced into every statement's text rather than bound as a parameter,
     * so it must be a plain table name.
     */
    protected abstract String getTableName();

    @RawQuery
    abstract T get(SupportSQLiteQuery query);

    @RawQuery
    abstract List<T> getList(SupportSQLiteQuery query);

    @RawQuery
    abstract LiveData<T> getLive(SupportSQLiteQuery query);

    @RawQuery
    abstract LiveData<List<T>> getLiveList(SupportSQLiteQuery query);

    @RawQuery
    public abstract boolean delete(SupportSQLiteQuery query);

    @RawQuery
    public abstract boolean isBookmarkedQuery(SupportSQLiteQuery query);

    public T getSelection(Map<String, Object> whereMap) {
        // With a null or empty map there is no WHERE clause, and get maps the first row read from
        // the whole table.
        return get(buildQuery("SELECT * FROM " + getTableName(), whereMap, null));
    }

    public List<T> getListSelection(Map<String, Object> whereMap) {
        return getListSelection(whereMap, null);
    }

    public List<T> getListSelection(Map<String, Object> whereMap, String orderBy) {
        return getList(buildQuery("SELECT * FROM " + getTableName(), whereMap, orderBy));
    }

    public LiveData<T> getLiveSelection(Map<String, Object> whereMap) {
        return getLive(buildQuery("SELECT * FROM " + getTableName(), whereMap, null));
    }

    public LiveData<List<T>> getLiveListSelection(Map<String, Object> whereMap, String orderBy) {
        return getLiveList(buildQuery("SELECT * FROM " + getTableName(), whereMap, orderBy));
    }

    /**
     * Unlike the readers, this method takes the table from its argument, not from getTableName.
     */
    public void deleteSelection(String tableName, Map<String, Object> whereMap) {
        delete(buildQuery("DELETE FROM " + tableName, whereMap, null));
    }

    /**
     * Whether the row with this id, or this page number of this edition, is bookmarked. Empty
     * arguments (null, or a page number below 1) are left out of the filter.
     */
    public boolean isBookmarked(String id, int pageNum, String editionGuid) {
        HashMap<String, Object> whereMap = new HashMap<>();
        if (!TextUtils.isEmpty(id))
            whereMap.put("id", id);
        // A pageNum of 0 or less counts as absent. With all three arguments absent, the query has
        // no WHERE clause and reads across the whole table.
        if (pageNum > 0)
            whereMap.put("pageNum", pageNum);
        if (!TextUtils.isEmpty(editionGuid))
            whereMap.put("editionGuid", editionGuid);
        return isBookmarkedQuery(buildQuery("SELECT isBookmarked FROM " + getTableName(), whereMap, null));
    }

    /**
     * Inserts the row, or updates it when its key is already stored. Errors are reported and not
     * thrown.
     */
    public void upsert(T item) {
        try {
            if (insert(item) == -1) { //-1 result is IGNORED primary key conflict
                // update finds the row by primary key and overwrites it with every field of item.
                update(item);
            }
        } catch (Throwable t) {
            ContentException cException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cException.setInternalException(t);
            ReaderManager.reportError(cException);
        }
    }

    /**
     * Appends WHERE clauses joined by AND to the statement, then an optional ORDER BY, with one ?
     * per value. Arguments are added in the same loop as their placeholders, so the two always
     * line up. For example, {editionGuid=e1, pageNum=[3,4]} gives WHERE `editionGuid` = ? AND
     * `pageNum` IN (?,?) with arguments e1, 3, 4. Clause order follows the map's iteration order.
     */
    static SupportSQLiteQuery buildQuery(String statement, Map<String, Object> whereMap, String orderBy) {
        StringBuilder sql = new StringBuilder(statement);
        List<Object> args = new ArrayList<>();
        if (whereMap != null && !whereMap.isEmpty()) {
            String joiner = " WHERE ";
            for (Map.Entry<String, Object> entry : whereMap.entrySet()) {
                sql.append(joiner).append('`').append(entry.getKey()).append('`');
                // An empty collection yields IN (), which SQLite accepts and which matches no row.
                if (entry.getValue() instanceof Collection) {
                    Collection<?> values = (Collection<?>) entry.getValue();
                    sql.append(" IN (");
                    String comma = "";
                    for (Object value : values) {
                        sql.append(comma).append('?');
                        args.add(value);
                        comma = ",";
                    }
                    sql.append(')');
                } else {
                    // A null value binds NULL, and a column = NULL test matches no row in SQL.
                    sql.append(" = ?");
                    args.add(entry.getValue());
                }
                joiner = " AND ";
            }
        }
        // orderBy is appended as raw text, not bound as a parameter; for example "pageNum DESC"
        // sorts by page number, highest first.
        if (!TextUtils.isEmpty(orderBy))
            sql.append(" ORDER BY ").append(orderBy);
        return new SimpleSQLiteQuery(sql.toString(), args.toArray());
    }
}
