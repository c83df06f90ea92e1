/*
 * Room DAO for PopupPage rows that inherits every operation from BaseReaderPageDao and only
 * supplies the table name, PopupPage.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;

import com.sollario.reader_sdk.component.object.content.PopupPage;

@Dao
public abstract class PopupPageDao extends BaseReaderPageDao<PopupPage> {

    @Override
    protected String getTableName() {
        return PopupPage.class.getSimpleName();
    }
}
