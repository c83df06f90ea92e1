/*
 * Room DAO that fetches TemplateArticle rows for a list of article guids.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;

import java.util.List;

@Dao
public abstract class TemplateArticleDao implements BaseDao<TemplateArticle> {

    /**
     * Guids match through IN, so duplicate or unknown guids add no rows, and results follow
     * orderInSection rather than the order of the given list.
     */
    @Query("SELECT * FROM TemplateArticle WHERE `articleGuid` in (:guids) ORDER BY orderInSection")
    public abstract List<TemplateArticle> getArticlesByGuid(List<String> guids);
}
