/*
 * Ties the shared BaseReaderPageDao logic to ReaderPage by reporting the class's simple name,
 * "ReaderPage", as the table name.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.ReaderPage;

@Dao
public abstract class ReaderPageDao extends BaseReaderPageDao<ReaderPage> {

    @Override
    protected String getTableName() {
        return ReaderPage.class.getSimpleName();
    }
}
