/*
 * Room DAO for TemplatePullout rows that adds an edition-guid lookup to the write methods BaseDao
 * declares.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;

import java.util.List;

@Dao
public abstract class TemplatePulloutDao implements BaseDao<TemplatePullout> {

    /**
     * The query has no ORDER BY, so rows come back in whatever order SQLite returns them.
     */
    @Query("SELECT * FROM TemplatePullout WHERE `editionGuid` = :editionGuid")
    public abstract List<TemplatePullout> getTemplatePulloutsByEditionGuid(String editionGuid);
}
