/*
 * Adds an ordered page list to the base content, kept as a PageGroups that also does the grouping
 * for display. Pages come in through setPages or the copy constructor and are read back through
 * getPages and getPageCount. Merging another collection goes through addContent.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;

import java.util.List;

/**
 * A set of pages that the reader shows together (an edition); its id is the edition guid.
 */
public abstract class PageCollection extends BaseContent {

    /**
     * Transient and not read by the Parcel constructor, so a collection rebuilt from a Parcel has
     * no pages until setPages or setPageGroups is called.
     */
    protected transient PageGroups mPageGroups;

    public PageCollection() {
    }

    public PageCollection(PageCollection other) {
        super(other);
        if (other != null)
            mPageGroups = other.mPageGroups;
    }

    public PageCollection(Parcel in) {
        super(in);
    }

    public abstract String getName();

    public abstract String getPublicationId();

    public abstract void setPublicationId(String publicationId);

    public abstract String getZipUrl();

    public String getEditionGuid() {
        return getId();
    }

    public void setEditionGuid(String editionGuid) {
        setId(editionGuid);
    }

    public PageGroups getPageGroups() {
        return mPageGroups;
    }

    public void setPageGroups(PageGroups pageGroups) {
        mPageGroups = pageGroups;
    }

    /**
     * The pages in reading order (those of the page groups), or null when none are set.
     */
    public List<BaseReaderPage> getPages() {
        // Returns the live list held by the groups, not a copy.
        return mPageGroups != null ? mPageGroups.getPageList() : null;
    }

    public int getPageCount() {
        return mPageGroups != null ? mPageGroups.getPageCount() : 0;
    }

    /** Takes over what the other collection has and this one lacks (see addContent). */
    public void mergeWith(PageCollection other) {
        addContent(other);
    }

    public void setPages(List<? extends BaseReaderPage> pages) {
        // A new PageGroups starts in single-page mode, left to right. Any dual or reversed layout
        // of the old groups is lost.
        mPageGroups = pages != null ? new PageGroups(pages) : null;
    }
}
