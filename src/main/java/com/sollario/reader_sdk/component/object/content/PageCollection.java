package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;

/**
 * A set of pages that the reader shows together (an edition); its id is the edition guid.
 */
public abstract class PageCollection extends BaseContent {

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
}
