/*
 * Declares the insert, delete and update operations Room implements for each DAO's entity type,
 * for one item or for a list.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

/**
 * Writes shared by every DAO. An insert whose key is already stored is ignored and returns -1;
 * the upserts then update the row instead.
 */
public interface BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long insert(T item);

    /**
     * Returns one id per item in list order, with -1 for each item skipped because of a key
     * conflict.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    long[] insert(List<T> items);

    @Delete
    void delete(T item);

    @Delete
    void delete(List<T> items);

    /**
     * REPLACE means that when the updated values clash with another row's unique value, the other
     * row is removed instead of the update failing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(T item);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(List<T> items);
}
