/*
 * Binds the inherited reader-page queries to PageZero, naming its table after the class's simple
 * name.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.PageZero;

@Dao
public abstract class PageZeroDao extends BaseReaderPageDao<PageZero> {

    @Override
    protected String getTableName() {
        return PageZero.class.getSimpleName();
    }
}
