/*
 * Room DAO for ReaderEdition rows that adds two single-column lookups by edition id to the
 * inherited PageCollectionDao operations, and supplies its table name, ReaderEdition, through
 * getTableName.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;

@Dao
public abstract class ReaderEditionDao extends PageCollectionDao<ReaderEdition> {

    @Override
    @Query("SELECT publicationId FROM ReaderEdition WHERE id=:editionGuid")
    public abstract String getPubGuidForEditionGuid(String editionGuid);

    /**
     * Returns null both when no edition has this id and when that edition's popupListUrl is NULL,
     * so callers cannot tell these apart.
     */
    @Override
    @Query("SELECT popupListUrl FROM ReaderEdition WHERE id=:editionGuid")
    public abstract String getPopupListUrlForEditionGuid(String editionGuid);

    @Override
    protected String getTableName() {
        return ReaderEdition.class.getSimpleName();
    }
}
