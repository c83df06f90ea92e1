/*
 * Holds one page on top of the fields of BaseReaderPage: file names and urls for the page, its
 * thumbnail and its media objects, plus display flags. A page moves between Android components as
 * a Parcel, is duplicated with the copy constructor, and is updated in place by mergeWith, which
 * lets values from another page override this one. equals and hashCode build on the base class
 * versions, so two pages can only match when their base fields match as well.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.util.List;

/**
 * A page of a normal (PDF) edition, as the ReaderPage table stores it.
 */
public class ReaderPage extends BaseReaderPage {

    /**
     * Android uses this creator to rebuild a page from a Parcel through the Parcel constructor;
     * newArray only allocates the array, and every slot starts null.
     */
    public static final Creator<ReaderPage> CREATOR = new Creator<ReaderPage>() {
        public ReaderPage createFromParcel(Parcel source) {return new ReaderPage(source);}
        public ReaderPage[] newArray(int size) {return new ReaderPage[size];}
    };

    protected boolean loadedSafely;
    /**
     * mediaObjects never passes through the Parcel, so a page rebuilt by createFromParcel has null
     * mediaObjects until they are set or merged in.
     */
    protected List<MediaObject> mediaObjects;
    protected String mediaObjectsFileName;
    protected String mediaObjectsUrl;
    protected String pageFileName;
    protected boolean preview;
    protected boolean suggestDoublePageMode;
    protected String thumbnailFileName;
    protected String thumbnailUrl;
    protected String thumbsPageId;
    protected String viewId;

    public ReaderPage() {
    }

    public ReaderPage(ReaderPage other) {
        super(other);
        // With a null other, only super(other) decides what is filled in; every field of this
        // class keeps its default (false or null).
        if (other != null) {
            loadedSafely = other.loadedSafely;
            // The list reference is shared, not copied, so adding to or removing from one page's
            // mediaObjects shows in the other page too.
            mediaObjects = other.mediaObjects;
            mediaObjectsFileName = other.mediaObjectsFileName;
            mediaObjectsUrl = other.mediaObjectsUrl;
            pageFileName = other.pageFileName;
            preview = other.preview;
            suggestDoublePageMode = other.suggestDoublePageMode;
            thumbnailFileName = other.thumbnailFileName;
            thumbnailUrl = other.thumbnailUrl;
            thumbsPageId = other.thumbsPageId;
            viewId = other.viewId;
        }
    }

    public ReaderPage(Parcel in) {
        super(in);
        // Fields are read in exactly the order writeToParcel writes them, after the base fields
        // that super(in) reads; moving or adding a field in one method but not the other shifts
        // every later value. Booleans travel as bytes, so a stored 1 comes back true and 0 comes
        // back false.
        loadedSafely = in.readByte() != 0;
        mediaObjectsFileName = in.readString();
        mediaObjectsUrl = in.readString();
        pageFileName = in.readString();
        preview = in.readByte() != 0;
        suggestDoublePageMode = in.readByte() != 0;
        thumbnailFileName = in.readString();
        thumbnailUrl = in.readString();
        thumbsPageId = in.readString();
        viewId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written first, because the Parcel constructor calls super(in)
        // before it reads any field of this class.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (loadedSafely ? 1 : 0));
        dest.writeString(mediaObjectsFileName);
        dest.writeString(mediaObjectsUrl);
        dest.writeString(pageFileName);
        dest.writeByte((byte) (preview ? 1 : 0));
        dest.writeByte((byte) (suggestDoublePageMode ? 1 : 0));
        dest.writeString(thumbnailFileName);
        dest.writeString(thumbnailUrl);
        dest.writeString(thumbsPageId);
        dest.writeString(viewId);
    }

    @Override
    public boolean equals(Object o) {
        // The cast below runs only after super.equals has returned true, so it relies on that call
        // to turn away null and objects of another type.
        if (!super.equals(o))
            return false;
        ReaderPage that = (ReaderPage) o;
        // Only six fields of this class are compared; loadedSafely, suggestDoublePageMode,
        // mediaObjects, mediaObjectsFileName and thumbnailFileName are ignored, so two pages that
        // differ only in those count as equal.
        return new EqualsBuilder().append(mediaObjectsUrl, that.mediaObjectsUrl).append(pageFileName, that.pageFileName)
                .append(preview, that.preview).append(thumbnailUrl, that.thumbnailUrl)
                .append(thumbsPageId, that.thumbsPageId).append(viewId, that.viewId).isEquals();
    }

    @Override
    public int hashCode() {
        // The builder needs an odd seed and multiplier, here 17 and 37. Of this class's fields
        // only viewId is hashed, and because equals also compares viewId, pages that are equal
        // here also hash alike on this class's side.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(viewId).toHashCode();
    }

    @Override
    public void mergeWith(BaseReaderPage page) {
        super.mergeWith(page);
        // Skipped when page is this object, since merging a page with itself changes nothing, and
        // when page is not a ReaderPage, in which case only super.mergeWith has applied.
        if (page instanceof ReaderPage && page != this) {
            ReaderPage other = (ReaderPage) page;
            // The three booleans always take the other page's value, even false over true, because
            // a primitive cannot show that it was never set.
            loadedSafely = other.loadedSafely;
            // A null incoming list keeps the current one. For example, if this page holds two
            // media objects and the other page's list is null, the two stay.
            mediaObjects = other.mediaObjects != null ? other.mediaObjects : mediaObjects;
            // Every String field goes through pick with the current value first and the incoming
            // value second.
            mediaObjectsFileName = pick(mediaObjectsFileName, other.mediaObjectsFileName);
            mediaObjectsUrl = pick(mediaObjectsUrl, other.mediaObjectsUrl);
            pageFileName = pick(pageFileName, other.pageFileName);
            preview = other.preview;
            suggestDoublePageMode = other.suggestDoublePageMode;
            thumbnailFileName = pick(thumbnailFileName, other.thumbnailFileName);
            thumbnailUrl = pick(thumbnailUrl, other.thumbnailUrl);
            thumbsPageId = pick(thumbsPageId, other.thumbsPageId);
            viewId = pick(viewId, other.viewId);
        }
    }

    public boolean isLoadedSafely() { return loadedSafely; }

    public void setLoadedSafely(boolean loadedSafely) { this.loadedSafely = loadedSafely; }

    public List<MediaObject> getMediaObjects() { return mediaObjects; }

    public void setMediaObjects(List<MediaObject> mediaObjects) { this.mediaObjects = mediaObjects; }

    public String getMediaObjectsFileName() { return mediaObjectsFileName; }

    public void setMediaObjectsFileName(String mediaObjectsFileName) { this.mediaObjectsFileName = mediaObjectsFileName; }

    public String getMediaObjectsUrl() { return mediaObjectsUrl; }

    public void setMediaObjectsUrl(String mediaObjectsUrl) { this.mediaObjectsUrl = mediaObjectsUrl; }

    public String getPageFileName() { return pageFileName; }

    public void setPageFileName(String pageFileName) { this.pageFileName = pageFileName; }

    public boolean isPreview() { return preview; }

    public void setPreview(boolean preview) { this.preview = preview; }

    public boolean isSuggestDoublePageMode() { return suggestDoublePageMode; }

    public void setSuggestDoublePageMode(boolean suggestDoublePageMode) { this.suggestDoublePageMode = suggestDoublePageMode; }

    public String getThumbnailFileName() { return thumbnailFileName; }

    public void setThumbnailFileName(String thumbnailFileName) { this.thumbnailFileName = thumbnailFileName; }

    public String getThumbnailUrl() { return thumbnailUrl; }

    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }

    public String getThumbsPageId() { return thumbsPageId; }

    public void setThumbsPageId(String thumbsPageId) { this.thumbsPageId = thumbsPageId; }

    public String getViewId() { return viewId; }

    public void setViewId(String viewId) { this.viewId = viewId; }
}
