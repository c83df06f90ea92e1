/*
 * Room DAO for TemplateSection rows that adds an edition-guid lookup to the write methods BaseDao
 * declares.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.template.TemplateSection;

import java.util.List;

@Dao
public abstract class TemplateSectionDao implements BaseDao<TemplateSection> {

    /**
     * Result order is unspecified because the query has no ORDER BY.
     */
    @Query("SELECT * FROM TemplateSection WHERE `editionGuid` = :editionGuid")
    public abstract List<TemplateSection> getTemplateSectionsByEditionGuid(String editionGuid);
}
