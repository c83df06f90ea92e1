/*
 * Builds column-to-value filter maps from optional arguments and hands them to the inherited
 * selection helpers, which return one page, a list ordered by pageNum, or LiveData of either. Null
 * or empty strings and page numbers of zero or below are left out of the filter, so the short
 * overloads chain down to the full ones by passing null and -1. Writes go through upsertPage,
 * which tries an insert first and falls back to an update. Write failures are wrapped in a
 * ContentException and passed to ReaderManager.reportError instead of being thrown.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.livedata.DistinctLiveData;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * T is bound to BaseReaderPage so that upsertPage can call hasContent, mergeWith and the edition,
 * type and id getters on any page.
 */
public abstract class BaseReaderPageDao<T extends BaseReaderPage> extends BaseContentDao<T> {

    /**
     * Serves both as the Log tag and as the source passed to every ContentException built here.
     */
    private static final String TAG = "PS_" + BaseReaderPageDao.class.getSimpleName();

    //GETTERS
    public T getPage(String id) {
        // A null edition is dropped from the filter, so this matches on id alone across all
        // editions.
        return getPage(null, id);
    }

    public T getPage(String editionGuid, String id) {
        return getPage(editionGuid, null, id);
    }

    public T getPage(String editionGuid, int pageNum) {
        return getPage(editionGuid, null, pageNum);
    }

    public T getPage(String editionGuid, String pageType, String id) {
        return getPage(editionGuid, pageType, id, -1);
    }

    public T getPage(String editionGuid, String pageType, int pageNum) {
        return getPage(editionGuid, pageType, null, pageNum);
    }

    /**
     * Example: getPage("ed1", 5) reaches here as (ed1, null, null, 5) and builds {editionGuid=ed1,
     * pageNum=5}. The string-id overloads pass -1, which fails the pageNum > 0 test and is
     * omitted. The result of getSelection is cast to T without a check.
     */
    public T getPage(String editionGuid, String pageType, String id, int pageNum) {
        HashMap<String, Object> whereMap = new HashMap<>();
        if (!TextUtils.isEmpty(editionGuid))
            whereMap.put("editionGuid", editionGuid);
        if (!TextUtils.isEmpty(pageType))
            whereMap.put("pageType", pageType);
        if (!TextUtils.isEmpty(id))
            whereMap.put("id", id);
        if (pageNum > 0)
            whereMap.put("pageNum", pageNum);
        return (T) getSelection(whereMap);
    }

    public List<T> getPages(List<String> pageKeys) {
        return getPages(pageKeys, null);
    }

    public List<T> getPages(List<String> pageKeys, String pageType) {
        // A LinkedHashMap keeps pageType ahead of id in iteration order, unlike the HashMap used
        // by the other queries.
        LinkedHashMap<String, Object> whereMap = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(pageType))
            whereMap.put("pageType", pageType);
        // The whole key list is stored as the value for id; a null list adds no id filter at all.
        if (pageKeys != null)
            whereMap.put("id", pageKeys);
        return getListSelection(whereMap, "pageNum");
    }

    public List<T> getPages(String editionGuid) {
        return getPages(editionGuid, (String) null);
    }

    public List<T> getPages(String editionGuid, String pageType) {
        HashMap<String, Object> whereMap = new HashMap<>();
        if (!TextUtils.isEmpty(editionGuid))
            whereMap.put("editionGuid", editionGuid);
        if (!TextUtils.isEmpty(pageType))
            whereMap.put("pageType", pageType);
        return getListSelection(whereMap, "pageNum");
    }

    public List<T> getPages(String editionGuid, boolean isBookmarked) {
        return getPages(editionGuid, (String) null, isBookmarked);
    }

    public List<T> getPages(String editionGuid, String pageType, boolean isBookmarked) {
        HashMap<String, Object> whereMap = new HashMap<>();
        if (!TextUtils.isEmpty(editionGuid))
            whereMap.put("editionGuid", editionGuid);
        if (!TextUtils.isEmpty(pageType))
            whereMap.put("pageType", pageType);
        // isBookmarked is always added, unlike the optional filters, so false selects unbookmarked
        // pages rather than ignoring bookmark state.
        whereMap.put("isBookmarked", isBookmarked);
        return getListSelection(whereMap, "pageNum");
    }

    public List<T> getPages(boolean isBookmarked) {
        return getPages((String) null, (String) null, isBookmarked);
    }

    public List<T> getDownloadedPages(boolean isDownloaded) {
        return getDownloadedPages((String) null, isDownloaded);
    }

    public List<T> getDownloadedPages(String editionGuid, boolean isDownloaded) {
        HashMap<String, Object> whereMap = new HashMap<>();
        if (!TextUtils.isEmpty(editionGuid))
            whereMap.put("editionGuid", editionGuid);
        // As with isBookmarked, isDownloaded is always part of the filter.
        whereMap.put("isDownloaded", isDownloaded);
        return getListSelection(whereMap, "pageNum");
    }

    /**
     * Carries a suffix because getPages(String, boolean) already treats its string as an edition
     * guid.
     */
    public List<T> getPages2(String pageType, boolean isBookmarked) {
        return getPages((String) null, pageType, isBookmarked);
    }

    /**
     * The edition list becomes a single filter value, and no order column is passed, so result
     * order is left to getListSelection.
     */
    public List<T> getPages(List<String> editionGuids, String pageType, int pageNum) {
        HashMap<String, Object> whereMap = new HashMap<>();
        if (editionGuids != null)
            whereMap.put("editionGuid", editionGuids);
        if (!TextUtils.isEmpty(pageType))
            whereMap.put("pageType", pageType);
        if (pageNum > 0)
            whereMap.put("pageNum", pageNum);
        return getListSelection(whereMap);
    }

    //LIVE DATA
    public LiveData<T> getLivePage(String key) {
        return getLivePage(null, null, key);
    }

    public LiveData<T> getLivePage(String editionKey, int pageNum) {
        return getLivePage(editionKey, null, pageNum);
    }

    public LiveData<T> getLivePage(String editionKey, String pageType) { return getLivePage(editionKey, pageType, null); }

    public LiveData<T> getLivePage(String editionKey, String pageType, String pageKey) { return getLivePage(editionKey, pageType, pageKey, -1); }

    public LiveData<T> getLivePage(String editionKey, String pageType, int pageNum) { return getLivePage(editionKey, pageType, null, pageNum); }

    /**
     * Builds the same filter as the matching getPage overload but returns LiveData from
     * getLiveSelection.
     */
    public LiveData<T> getLivePage(String editionKey, String pageType, String pageKey, int pageNum) {
        HashMap<String, Object> whereMap = new HashMap<>();
        if (!TextUtils.isEmpty(editionKey))
            whereMap.put("editionGuid", editionKey);
        if (!TextUtils.isEmpty(pageType))
            whereMap.put("pageType", pageType);
        if (!TextUtils.isEmpty(pageKey))
            whereMap.put("id", pageKey);
        if (pageNum > 0)
            whereMap.put("pageNum", pageNum);
        return getLiveSelection(whereMap);
    }

    public LiveData<List<T>> getLivePages(String editionGuid) {
        return getLivePages(editionGuid, (String) null);
    }

    public LiveData<List<T>> getLivePages(String editionGuid, String pageType) {
        HashMap<String, Object> whereMap = new HashMap<>();
        if (!TextUtils.isEmpty(editionGuid))
            whereMap.put("editionGuid", editionGuid);
        if (!TextUtils.isEmpty(pageType))
            whereMap.put("pageType", pageType);
        return getLiveListSelection(whereMap, "pageNum");
    }

    public LiveData<List<T>> getLivePages(boolean isBookmarked) {
        return getLivePages((String) null, isBookmarked);
    }

    public LiveData<List<T>> getLivePages(String editionGuid, boolean isBookmarked) {
        return getLivePages(editionGuid, (String) null, isBookmarked);
    }

    /**
     * Carries a suffix for the same reason as getPages2: the (String, boolean) overload already
     * takes an edition guid.
     */
    public LiveData<List<T>> getLivePages2(String pageType, boolean isBookmarked) {
        return getLivePages((String) null, pageType, isBookmarked);
    }

    public LiveData<List<T>> getLivePages(String editionGuid, String pageType, boolean isBookmarked) {
        HashMap<String, Object> whereMap = new HashMap<>();
        if (!TextUtils.isEmpty(editionGuid))
            whereMap.put("editionGuid", editionGuid);
        if (!TextUtils.isEmpty(pageType))
            whereMap.put("pageType", pageType);
        whereMap.put("isBookmarked", isBookmarked);
        return getLiveListSelection(whereMap, "pageNum");
    }

    public List<LiveData<T>> getDistinctPages(String editionKey, String pageType) {
        List<LiveData<T>> distinctLiveDataList = new ArrayList<>();
        // The page set is read once, synchronously, so pages added after this call get no entry in
        // the returned list.
        for (final T page : getPages(editionKey, pageType)) {
            DistinctLiveData<T> pageLiveData = new DistinctLiveData<T>() {
                @Override
                protected boolean equals(T newValue, T other) {
                    // A null new value never counts as equal to the previous one.
                    return (newValue != null) ? newValue.equals(other) : false;
                }

                @Override
                protected LiveData<T> load() {
                    // Each entry observes a single page: the edition and type filters plus the id
                    // captured from this loop pass.
                    return getLivePage(editionKey, pageType, page.getId());
                }
            };
            distinctLiveDataList.add(pageLiveData.asLiveData());
        }
        return distinctLiveDataList;
    }

    public void insertPages(List<? extends T> pages) {
        // upsertPage catches and reports its own errors, so one failing page does not stop the
        // loop; this catch covers the list itself, such as a null list.
        try {
            for (final T page : pages) {
                upsertPage(page);
            }
        } catch (Throwable t) {
            ContentException cException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cException.setInternalException(t);
            ReaderManager.reportError(cException);
        }
    }

    public void upsertPage(T page) {
        try {
            if (insert(page) == -1) { //-1 result is IGNORED primary key conflict
                T updatePage = page;
                // A page that has content is used as is for the update. One without content is
                // checked against the stored row, so the incomplete page is not written over it
                // directly.
                if (!page.hasContent() && page instanceof BaseReaderPage) {
                    //data is not set in provided page and insert failed, check for any existing row
                    T existingPage = getPage(page.getEditionGuid(), page.getPageType(), page.getId());
                    // Example: the incoming page has no content, and a stored row exists that
                    // differs from it. The incoming fields are merged into the stored row, and
                    // that row is updated. If no row is found, or the row equals the page,
                    // updatePage becomes null and nothing is written.
                    if (existingPage != null && !existingPage.equals(page)) {
                        existingPage.mergeWith(page);
                        updatePage = existingPage;
                    } else {
                        updatePage = null;
                    }
                }
                if (updatePage != null) {
                    //update existing, overwriting with any new fields/data
                    update(updatePage);
                }
            } else {
                // Logged only when the insert created a new row.
                Log.d(TAG, "upsertPage: insert " + page.getPageType() + ", " + page.getId());
            }
        } catch (Throwable t) {
            ContentException cException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cException.setInternalException(t);
            ReaderManager.reportError(cException);
        }
    }

    /**
     * Each argument narrows the delete only when it is set, by the same rules as getPage; errors
     * are reported, not thrown.
     */
    public void deletePages(String editionKey, String pageType, String pageKey, int pageNum) {
        try {
            HashMap<String, Object> whereMap = new HashMap<>();
            if (!TextUtils.isEmpty(editionKey))
                whereMap.put("editionGuid", editionKey);
            if (!TextUtils.isEmpty(pageType))
                whereMap.put("pageType", pageType);
            if (!TextUtils.isEmpty(pageKey))
                whereMap.put("id", pageKey);
            if (pageNum > 0)
                whereMap.put("pageNum", pageNum);
            deleteSelection(getTableName(), whereMap);
        } catch (Throwable t) {
            ContentException cException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cException.setInternalException(t);
            ReaderManager.reportError(cException);
        }
    }
}
