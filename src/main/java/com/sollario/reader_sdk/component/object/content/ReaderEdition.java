/*
 * Extends the page collection with an edition's metadata, carried through copying and Parcel, with
 * value equality. addContent fills empty fields from another edition of the same id. The popup
 * articles are kept in memory only, in a separate PageGroups.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;
import android.text.TextUtils;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.util.List;

/**
 * An edition of a publication, as the ReaderEdition table stores it.
 */
public class ReaderEdition extends PageCollection {

    public static final Creator<ReaderEdition> CREATOR = new Creator<ReaderEdition>() {
        public ReaderEdition createFromParcel(Parcel source) {return new ReaderEdition(source);}
        public ReaderEdition[] newArray(int size) {return new ReaderEdition[size];}
    };

    private String date;
    private String lastModifiedString;
    private String name;
    private int pageCount;
    private String popupListFileName;
    private String popupListUrl;
    private String publicationId;
    private String publicationName;
    private List<ReaderSection> sections;
    private String zipUrl;
    /**
     * Transient and not handled by the copy constructor or the Parcel code, so copies and rebuilt
     * editions start without articles.
     */
    private transient PageGroups articles;

    public ReaderEdition() {
    }

    /**
     * Page groups come from the base copy constructor. The sections list is shared, not copied.
     */
    public ReaderEdition(ReaderEdition edition) {
        super(edition);
        if (edition != null) {
            date = edition.date;
            lastModifiedString = edition.lastModifiedString;
            name = edition.name;
            pageCount = edition.pageCount;
            popupListFileName = edition.popupListFileName;
            popupListUrl = edition.popupListUrl;
            publicationId = edition.publicationId;
            publicationName = edition.publicationName;
            sections = edition.sections;
            zipUrl = edition.zipUrl;
        }
    }

    public ReaderEdition(Parcel in) {
        // Fields are read in the same order writeToParcel writes them, and the int must stay in
        // its position. Sections and pages are not in the Parcel.
        super(in);
        date = in.readString();
        lastModifiedString = in.readString();
        name = in.readString();
        pageCount = in.readInt();
        popupListFileName = in.readString();
        popupListUrl = in.readString();
        publicationId = in.readString();
        publicationName = in.readString();
        zipUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(date);
        dest.writeString(lastModifiedString);
        dest.writeString(name);
        dest.writeInt(pageCount);
        dest.writeString(popupListFileName);
        dest.writeString(popupListUrl);
        dest.writeString(publicationId);
        dest.writeString(publicationName);
        dest.writeString(zipUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        ReaderEdition that = (ReaderEdition) o;
        // lastModifiedString, popupListFileName, publicationName and sections play no part in
        // equality.
        return new EqualsBuilder().append(date, that.date).append(name, that.name)
                .append(pageCount, that.pageCount).append(popupListUrl, that.popupListUrl)
                .append(publicationId, that.publicationId).append(zipUrl, that.zipUrl).isEquals();
    }

    @Override
    public int hashCode() {
        // Hashes name and publication id, both of which equals also checks.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(name).append(publicationId).toHashCode();
    }

    @Override
    public String getParentId() {
        return publicationId;
    }

    /**
     * Besides the base fields, takes over the edition fields that this one lacks.
     */
    @Override
    public boolean addContent(IContent content) {
        // The base merge runs first, and its result is combined with the edition fields so either
        // one marks this edition as changed.
        boolean dirty = super.addContent(content);
        if (content instanceof ReaderEdition) {
            ReaderEdition other = (ReaderEdition) content;
            // Only empty fields are filled: if this name is empty and the other's is "Morning", it
            // is taken and dirty becomes true; an existing name is never overwritten.
            if (TextUtils.isEmpty(date) && !TextUtils.isEmpty(other.date)) { date = other.date; dirty = true; }
            if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(other.name)) { name = other.name; dirty = true; }
            // Zero counts as unknown, so a real count of 0 can be replaced.
            if (pageCount == 0 && other.pageCount != 0) { pageCount = other.pageCount; dirty = true; }
            if (TextUtils.isEmpty(popupListUrl) && !TextUtils.isEmpty(other.popupListUrl)) { popupListUrl = other.popupListUrl; dirty = true; }
            if (TextUtils.isEmpty(publicationId) && !TextUtils.isEmpty(other.publicationId)) { publicationId = other.publicationId; dirty = true; }
            if (TextUtils.isEmpty(zipUrl) && !TextUtils.isEmpty(other.zipUrl)) { zipUrl = other.zipUrl; dirty = true; }
            // lastModifiedString, popupListFileName and publicationName are not taken over.
            // Sections and page groups are shared by reference with the other edition.
            if (sections == null && other.sections != null) { sections = other.sections; dirty = true; }
            if (getPageGroups() == null && other.getPageGroups() != null) { setPageGroups(other.getPageGroups()); dirty = true; }
        }
        return dirty;
    }

    public String getDate() { return date; }

    public void setDate(String date) { this.date = date; }

    public String getLastModifiedString() { return lastModifiedString; }

    public void setLastModifiedString(String lastModifiedString) { this.lastModifiedString = lastModifiedString; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    /**
     * Returns the stored count and overrides the count from the page groups, so it can differ from
     * the number of pages actually held.
     */
    public int getPageCount() { return pageCount; }

    public void setPageCount(int pageCount) { this.pageCount = pageCount; }

    public String getPopupListFileName() { return popupListFileName; }

    public void setPopupListFileName(String popupListFileName) { this.popupListFileName = popupListFileName; }

    public String getPopupListUrl() { return popupListUrl; }

    public void setPopupListUrl(String popupListUrl) { this.popupListUrl = popupListUrl; }

    public String getPublicationId() { return publicationId; }

    public void setPublicationId(String publicationId) { this.publicationId = publicationId; }

    public String getPublicationName() { return publicationName; }

    public void setPublicationName(String publicationName) { this.publicationName = publicationName; }

    public List<ReaderSection> getSections() { return sections; }

    public void setSections(List<ReaderSection> sections) { this.sections = sections; }

    /**
     * The edition's popup articles, in the order of its popup list.
     */
    public PageGroups getArticles() { return articles; }

    public void setArticles(PageGroups articles) { this.articles = articles; }

    public String getZipUrl() { return zipUrl; }

    public void setZipUrl(String zipUrl) { this.zipUrl = zipUrl; }
}
