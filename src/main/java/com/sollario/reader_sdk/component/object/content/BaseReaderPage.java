/*
 * Adds edition page fields to the stored content fields and serves them to the page browser
 * through IBrowsable. Two merges exist: addContent fills gaps as the base does and, given a
 * SimpleContent, adopts it as the body; mergeWith instead overwrites from another page wherever
 * that page has a value. Parcelling, equality and hashing extend the base versions, appending
 * after them.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.text.TextUtils;

import com.sollario.reader_sdk.component.listener.IBrowsable;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A page of an edition: the columns all page tables share. The page's body, once loaded, is kept
 * in pageContent and is not stored.
 */
public abstract class BaseReaderPage extends BaseContent implements IBrowsable {

    protected String editionGuid;
    protected String name;
    protected int pageCount;
    protected int pageNum;
    protected int parentPage;
    protected String pubGuid;
    protected String iosPid;
    /**
     * Not parcelled, and lost on serialization because it is transient.
     */
    protected transient SimpleContent<?> pageContent;

    public BaseReaderPage() {
    }

    public BaseReaderPage(BaseReaderPage other) {
        super(other);
        if (other != null) {
            editionGuid = other.editionGuid;
            name = other.name;
            pageCount = other.pageCount;
            pageNum = other.pageNum;
            parentPage = other.parentPage;
            pubGuid = other.pubGuid;
            iosPid = other.iosPid;
            // The copy shares the same body object as the source.
            pageContent = other.pageContent;
        }
    }

    public BaseReaderPage(Parcel in) {
        // Base fields are read first, matching writeToParcel's super call; the reads below must
        // mirror the writes in order.
        super(in);
        editionGuid = in.readString();
        name = in.readString();
        pageCount = in.readInt();
        pageNum = in.readInt();
        parentPage = in.readInt();
        pubGuid = in.readString();
        iosPid = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(editionGuid);
        dest.writeString(name);
        dest.writeInt(pageCount);
        dest.writeInt(pageNum);
        dest.writeInt(parentPage);
        dest.writeString(pubGuid);
        dest.writeString(iosPid);
    }

    @Override
    public boolean equals(Object o) {
        // The base check already rejects null and a different class, so the cast below holds;
        // pageContent is not compared.
        if (!super.equals(o))
            return false;
        BaseReaderPage that = (BaseReaderPage) o;
        return new EqualsBuilder().append(editionGuid, that.editionGuid).append(name, that.name)
                .append(pageCount, that.pageCount).append(pageNum, that.pageNum)
                .append(parentPage, that.parentPage).append(pubGuid, that.pubGuid)
                .append(iosPid, that.iosPid).isEquals();
    }

    @Override
    public int hashCode() {
        // editionGuid and pageNum are also compared in equals, so equal pages still hash alike.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(editionGuid).append(pageNum).toHashCode();
    }

    @Override
    public String getParentId() {
        return editionGuid;
    }

    @Override
    public boolean hasContent() {
        // True only once a body is attached and that body itself reports content.
        return pageContent != null && pageContent.hasContent();
    }

    @Override
    public boolean addContent(IContent content) {
        // Base gap-filling runs first even for a SimpleContent, so its fields can fill this page's
        // blanks too; a SimpleContent then replaces any earlier body and always counts as a
        // change, even the same object.
        boolean dirty = super.addContent(content);
        if (content instanceof SimpleContent) {
            pageContent = (SimpleContent<?>) content;
            dirty = true;
        }
        return dirty;
    }

    /**
     * Writes the given page's values over this page's, except where the given page leaves a value
     * empty (null text, zero number); flags come from the given page, lastModified stays the newest.
     */
    public void mergeWith(BaseReaderPage page) {
        // Null or self is ignored; unlike addContent, nothing is returned.
        if (page == null || page == this)
            return;
        // Example: url "a" merged with "b" gives "b"; merged with "" or null it stays "a".
        id = pick(id, page.id);
        displayName = pick(displayName, page.displayName);
        contentDir = pick(contentDir, page.contentDir);
        contentType = pick(contentType, page.contentType);
        fileName = pick(fileName, page.fileName);
        pageType = pick(pageType, page.pageType);
        url = pick(url, page.url);
        key = pick(key, page.key);
        // Flags are copied outright, so a false on the other page clears a true here.
        isBookmarked = page.isBookmarked;
        isDownloaded = page.isDownloaded;
        isFromZip = page.isFromZip;
        isEncrypted = page.isEncrypted;
        lastModified = Math.max(lastModified, page.lastModified);
        editionGuid = pick(editionGuid, page.editionGuid);
        name = pick(name, page.name);
        // Zero counts as unset: pageNum 5 merged with 0 stays 5, and merged with 7 becomes 7.
        pageCount = page.pageCount != 0 ? page.pageCount : pageCount;
        pageNum = page.pageNum != 0 ? page.pageNum : pageNum;
        parentPage = page.parentPage != 0 ? page.parentPage : parentPage;
        pubGuid = pick(pubGuid, page.pubGuid);
        // The loaded body and the cache flag are left as they were.
        iosPid = pick(iosPid, page.iosPid);
    }

    protected static String pick(String mine, String theirs) {
        // Prefers theirs unless it is null or empty, the reverse of BaseContent.addContent, which
        // keeps ours.
        return TextUtils.isEmpty(theirs) ? mine : theirs;
    }

    /**
     * The page id is the content id, so setId changes both.
     */
    @Override
    public String getPageId() { return getId(); }

    public String getEditionGuid() { return editionGuid; }

    public void setEditionGuid(String editionGuid) { this.editionGuid = editionGuid; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public int getPageCount() { return pageCount; }

    public void setPageCount(int pageCount) { this.pageCount = pageCount; }

    @Override
    public int getPageNum() { return pageNum; }

    public void setPageNum(int pageNum) { this.pageNum = pageNum; }

    public int getParentPage() { return parentPage; }

    public void setParentPage(int parentPage) { this.parentPage = parentPage; }

    @Override
    public String getPubGuid() { return pubGuid; }

    public void setPubGuid(String pubGuid) { this.pubGuid = pubGuid; }

    @Override
    public String getIosPid() { return iosPid; }

    public void setIosPid(String iosPid) { this.iosPid = iosPid; }

    public SimpleContent<?> getPageContent() { return pageContent; }

    public void setPageContent(SimpleContent<?> pageContent) { this.pageContent = pageContent; }
}
