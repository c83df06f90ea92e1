/*
 * Base for stored content rows: it holds the shared fields and implements the IContent getters,
 * Parcelable and Serializable for them, and addContent, which fills its gaps from another
 * IContent. Subclasses extend the parcel layout by calling super first and appending their own
 * fields, as BaseReaderPage does. Equality compares every stored field, while hashCode uses a
 * subset of them, so equal objects still hash alike.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.io.File;
import java.io.Serializable;

/**
 * The fields every stored content row has (the columns of the first BaseContent table plus
 * lastModified).
 */
public abstract class BaseContent implements IContent, Parcelable, Serializable {

    protected String id;
    protected String displayName;
    protected String contentDir;
    protected String contentType;
    protected String fileName;
    protected boolean isBookmarked;
    protected boolean isDownloaded;
    protected String pageType;
    protected String url;
    protected String key;
    protected boolean isFromZip;
    protected boolean isEncrypted;
    protected long lastModified;
    /**
     * Left out of the parcel, the copy constructor and equals, and transient for serialization, so
     * an unparcelled, deserialized or copied instance reads false.
     */
    protected transient boolean isFromCache;

    public BaseContent() {
    }

    public BaseContent(BaseContent other) {
        // A null source leaves every field at its default instead of throwing.
        if (other != null) {
            id = other.id;
            displayName = other.displayName;
            contentDir = other.contentDir;
            contentType = other.contentType;
            fileName = other.fileName;
            isBookmarked = other.isBookmarked;
            isDownloaded = other.isDownloaded;
            pageType = other.pageType;
            url = other.url;
            key = other.key;
            isFromZip = other.isFromZip;
            isEncrypted = other.isEncrypted;
            lastModified = other.lastModified;
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or reordering a field means changing
     * both, and subclasses must read their fields after calling this.
     */
    public BaseContent(Parcel in) {
        id = in.readString();
        displayName = in.readString();
        contentDir = in.readString();
        contentType = in.readString();
        fileName = in.readString();
        isBookmarked = in.readByte() != 0;
        isDownloaded = in.readByte() != 0;
        pageType = in.readString();
        url = in.readString();
        key = in.readString();
        isFromZip = in.readByte() != 0;
        isEncrypted = in.readByte() != 0;
        lastModified = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(displayName);
        dest.writeString(contentDir);
        dest.writeString(contentType);
        dest.writeString(fileName);
        dest.writeByte((byte) (isBookmarked ? 1 : 0));
        dest.writeByte((byte) (isDownloaded ? 1 : 0));
        dest.writeString(pageType);
        dest.writeString(url);
        dest.writeString(key);
        dest.writeByte((byte) (isFromZip ? 1 : 0));
        dest.writeByte((byte) (isEncrypted ? 1 : 0));
        dest.writeLong(lastModified);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Requires an exact class match, so a subclass instance never equals a different class
        // even with identical fields; BaseReaderPage relies on this check before it casts.
        if (o == null || getClass() != o.getClass())
            return false;
        BaseContent that = (BaseContent) o;
        // Every stored field counts, lastModified included, so two rows that differ only in
        // timestamp are unequal.
        return new EqualsBuilder().append(id, that.id).append(displayName, that.displayName)
                .append(contentDir, that.contentDir).append(contentType, that.contentType)
                .append(fileName, that.fileName).append(isBookmarked, that.isBookmarked)
                .append(isDownloaded, that.isDownloaded).append(pageType, that.pageType)
                .append(url, that.url).append(key, that.key).append(isFromZip, that.isFromZip)
                .append(isEncrypted, that.isEncrypted).append(lastModified, that.lastModified).isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals also compares, so equal objects always hash alike;
        // HashCodeBuilder needs both seeds odd.
        return new HashCodeBuilder(17, 37).append(id).append(url).append(key).append(pageType)
                .append(lastModified).toHashCode();
    }

    /**
     * Fills each empty field from the other content; a newer lastModified is taken over too.
     */
    @Override
    public boolean addContent(IContent content) {
        // Merging with null or with itself changes nothing and returns false.
        if (content == null || content == this)
            return false;
        boolean dirty = false;
        // A text field is taken only when ours is null or empty and theirs is not, so set values
        // are never overwritten. Example: id "" against "p1" becomes "p1" with dirty true; id "p0"
        // stays "p0".
        if (TextUtils.isEmpty(id) && !TextUtils.isEmpty(content.getId())) { id = content.getId(); dirty = true; }
        if (TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(content.getDisplayName())) { displayName = content.getDisplayName(); dirty = true; }
        if (TextUtils.isEmpty(contentDir) && !TextUtils.isEmpty(content.getContentDir())) { contentDir = content.getContentDir(); dirty = true; }
        if (TextUtils.isEmpty(contentType) && !TextUtils.isEmpty(content.getContentType())) { contentType = content.getContentType(); dirty = true; }
        if (TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(content.getFileName())) { fileName = content.getFileName(); dirty = true; }
        if (TextUtils.isEmpty(pageType) && !TextUtils.isEmpty(content.getPageType())) { pageType = content.getPageType(); dirty = true; }
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(content.getUrl())) { url = content.getUrl(); dirty = true; }
        if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(content.getKey())) { key = content.getKey(); dirty = true; }
        // The boolean flags are never taken over. lastModified only moves forward: 100 against 200
        // becomes 200, 200 against 100 stays 200, and equal values leave dirty false.
        if (content.getLastModified() > lastModified) { lastModified = content.getLastModified(); dirty = true; }
        return dirty;
    }

    /**
     * No body at this level; BaseReaderPage overrides it for its loaded page content.
     */
    @Override
    public boolean hasContent() {
        return false;
    }

    @Override
    public String getFullPath() {
        // Null unless both parts are non-empty; otherwise they are joined with the platform
        // separator, so "pages" and "p1.jpg" give "pages/p1.jpg" on Android.
        if (TextUtils.isEmpty(contentDir) || TextUtils.isEmpty(fileName))
            return null;
        return contentDir + File.separator + fileName;
    }

    @Override
    public boolean isFromCache() {
        return isFromCache;
    }

    /**
     * The only way the transient cache flag changes on this class.
     */
    public void setIsFromCache(boolean fromCache) {
        isFromCache = fromCache;
    }

    @Override
    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    @Override
    public String getDisplayName() { return displayName; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    @Override
    public String getContentDir() { return contentDir; }

    public void setContentDir(String contentDir) { this.contentDir = contentDir; }

    @Override
    public String getContentType() { return contentType; }

    public void setContentType(String contentType) { this.contentType = contentType; }

    @Override
    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    @Override
    public boolean isBookmarked() { return isBookmarked; }

    public void setIsBookmarked(boolean bookmarked) { isBookmarked = bookmarked; }

    @Override
    public boolean isDownloaded() { return isDownloaded; }

    public void setIsDownloaded(boolean downloaded) { isDownloaded = downloaded; }

    @Override
    public String getPageType() { return pageType; }

    public void setPageType(String pageType) { this.pageType = pageType; }

    @Override
    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    @Override
    public String getKey() { return key; }

    public void setKey(String key) { this.key = key; }

    @Override
    public boolean isFromZip() { return isFromZip; }

    public void setIsFromZip(boolean fromZip) { isFromZip = fromZip; }

    @Override
    public boolean isEncrypted() { return isEncrypted; }

    public void setIsEncrypted(boolean encrypted) { isEncrypted = encrypted; }

    @Override
    public long getLastModified() { return lastModified; }

    public void setLastModified(long lastModified) { this.lastModified = lastModified; }
}
