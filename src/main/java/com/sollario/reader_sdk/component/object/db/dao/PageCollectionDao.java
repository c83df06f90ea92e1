/*
 * Builds where-maps from column name to value and hands them to the inherited selection methods.
 * Each lookup here is one map plus one call to getSelection, getLiveSelection or getListSelection.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.lifecycle.LiveData;

import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.HashMap;
import java.util.List;

/**
 * Lookups shared by the edition tables, keyed by the edition guid (the id column).
 */
public abstract class PageCollectionDao<T extends PageCollection> extends BaseContentDao<T> {

    public abstract String getPubGuidForEditionGuid(String editionGuid);

    public abstract String getPopupListUrlForEditionGuid(String editionGuid);

    public T getEdition(String editionGuid) {
        HashMap<String, Object> whereMap = new HashMap<>();
        whereMap.put("id", editionGuid);
        return getSelection(whereMap);
    }

    public LiveData<T> getLiveEdition(String editionGuid) {
        HashMap<String, Object> whereMap = new HashMap<>();
        whereMap.put("id", editionGuid);
        return getLiveSelection(whereMap);
    }

    /**
     * An empty map applies no filter and returns every edition.
     */
    public List<T> getEditions() {
        return getListSelection(new HashMap<>());
    }

    /**
     * Passes null guids, so only the isDownloaded filter applies.
     */
    public List<T> getEditions(boolean downloaded) {
        return getEditions(null, downloaded);
    }

    /**
     * The whole list is stored as the id value; how a list is matched is left to getListSelection.
     */
    public List<T> getEditions(List<String> editionGuids) {
        HashMap<String, Object> whereMap = new HashMap<>();
        whereMap.put("id", editionGuids);
        return getListSelection(whereMap);
    }

    public List<T> getEditions(List<String> editionGuids, boolean downloaded) {
        HashMap<String, Object> whereMap = new HashMap<>();
        if (editionGuids != null)
            whereMap.put("id", editionGuids);
        whereMap.put("isDownloaded", downloaded);
        return getListSelection(whereMap);
    }
}
