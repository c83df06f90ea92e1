/*
 * Loads TemplatePage rows and attaches each page's full TemplateArticle records, fetched through
 * an injected article DAO using the GUIDs of the page's article stubs. Pages come either from the
 * edition query or, when bookmarked is true, from the bookmark queries, and then pass through the
 * same enrichment step. setArticleDao must be called before any read; otherwise the lookup's
 * exception is caught, and pages are returned without full articles.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.text.TextUtils;

import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;

import java.util.ArrayList;
import java.util.List;

@Dao
public abstract class TemplatePageDao extends BaseReaderPageDao<TemplatePage> {
    private static final String TAG = "PS_" + TemplatePageDao.class.getSimpleName();
    private TemplateArticleDao mArticleDao;

    /**
     * Returns only rows not flagged as deleted, in ascending orderInArray; Room gives an empty
     * list when nothing matches.
     */
    @Query("SELECT * FROM TemplatePage WHERE editionGuid = :editionId AND isDeleted = 0 ORDER BY orderInArray ASC")
    public abstract List<TemplatePage> getTemplatePagesByEditionGuid(String editionId);

    @Override
    public List<TemplatePage> getPages(String editionGuid, String pageType) {
        return this.getPages(editionGuid, pageType, false);
    }

    @Override
    public TemplatePage getPage(String editionGuid) {
        return this.getPage(null,"template",editionGuid);
    }

    @Override
    public List<TemplatePage> getPages2(String pageType, boolean bookmarked) {
        return this.getPages(null, pageType, true);
    }

    @Override
    public TemplatePage getPage(String editionGuid, String pageType, String pageGuid) {
        // Any exception while attaching articles, including one from a null page or an unset
        // article DAO, is printed and swallowed, and the page is returned as the base lookup gave
        // it.
        TemplatePage page = super.getPage(editionGuid, pageType, pageGuid);
        try{
            List<TemplateArticleStub> articles = page.getArticles();
            // Pages without stubs skip the article query and keep their full-article list
            // untouched.
            if (articles != null && articles.size() > 0) {
                ArrayList<String> guids = new ArrayList<>();
                for (TemplateArticleStub articleStub : articles) {
                    guids.add(articleStub.getArticleGuid());
                }
                guids.trimToSize();
                // Full articles come back ordered by orderInSection, not in stub order, and stubs
                // whose GUID has no stored article add nothing.
                List<TemplateArticle> fullArticles = mArticleDao.getArticlesByGuid(guids);
                page.setFullArticles(fullArticles);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return page;
    }

    @Override
    public List<TemplatePage> getPages(String editionGuid, String pageType, boolean bookmarked) {
        List<TemplatePage> templatePages = null;
        if (!bookmarked) {
            templatePages = getTemplatePagesByEditionGuid(editionGuid);
        } else {
            if (!TextUtils.isEmpty(editionGuid)) {
                // Get specific bookmarks for this edition
                templatePages = getBookmarksForEdition(editionGuid);
            } else {
                // Get all local bookmarks for any edition.
                templatePages = getAllBookmarks();
            }
        }
        // One try wraps the whole loop, so an exception on one page stops enrichment for that page
        // and every later page, while the list is still returned.
        try{
            for (TemplatePage page : templatePages) {
                List<TemplateArticleStub> articles = page.getArticles();
                if (articles != null && articles.size() > 0) {
                    ArrayList<String> guids = new ArrayList<>();
                    for (TemplateArticleStub articleStub : articles) {
                        guids.add(articleStub.getArticleGuid());
                    }
                    guids.trimToSize();
                    List<TemplateArticle> fullArticles = mArticleDao.getArticlesByGuid(guids);
                    page.setFullArticles(fullArticles);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return templatePages;
    }

    /**
     * Injects Article Dao into this object
     */
    public void setArticleDao(TemplateArticleDao articleDao) {
        mArticleDao = articleDao;
    }

    public TemplateArticleDao getArticleDao() {
        return mArticleDao;
    }

    public abstract List<TemplatePage> getAllBookmarks();

    public abstract List<TemplatePage> getBookmarksForEdition(String editionGuid);

    @Override
    protected String getTableName() {
        return TemplatePage.class.getSimpleName();
    }

}
