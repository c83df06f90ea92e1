/*
 * Describes one section of a template: its name, colour, logo URL and GUID, the articles it holds,
 * a nested map of advert lists, and the GUID of its edition. Instances start empty and are filled
 * through setters, or are rebuilt from a Parcel that carries only the four string fields. Through
 * IContent the section exposes only its GUID, as the id. Every other string getter returns null,
 * every flag is false and the last-modified time is 0.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.reader_sdk.component.object.content.IContent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class TemplateSection implements Serializable, Parcelable, IContent {

    private String name;

    private String colour;

    private String logoUrl;

    private String sectionGuid;

    /**
     * The getter returns the stored list itself, which is null until setArticles runs. A caller
     * that edits the returned list therefore edits this section's list.
     */
    private List<TemplateArticle> articles;

    /**
     * Adverts are reached through two string keys before arriving at a list of strings. The getter
     * hands back this same map instance, so changes made by a caller show up here.
     */
    private HashMap<String, HashMap<String, List<String>>> adverts;

    /**
     * Stored and returned by its own getter only. getParentId does not use it and stays null.
     */
    private String editionGuid;

    public TemplateSection() {}

    /**
     * Restores name, colour, logoUrl and sectionGuid in the order writeToParcel writes them. In a
     * copy rebuilt from a Parcel, articles, adverts and editionGuid remain null.
     */
    public TemplateSection(Parcel in) {
        this.name = in.readString();
        this.colour = in.readString();
        this.logoUrl = in.readString();
        this.sectionGuid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four string fields only, and their order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.colour);
        dest.writeString(this.logoUrl);
        dest.writeString(this.sectionGuid);
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels a section. newArray returns
     * an array of nulls.
     */
    public static final Creator<TemplateSection> CREATOR = new Creator<TemplateSection>() {
        @Override
        public TemplateSection createFromParcel(Parcel in) {
            return new TemplateSection(in);
        }

        @Override
        public TemplateSection[] newArray(int size) {
            return new TemplateSection[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getSectionGuid() {
        return sectionGuid;
    }

    public void setSectionGuid(String sectionGuid) {
        this.sectionGuid = sectionGuid;
    }

    public List<TemplateArticle> getArticles() {
        return articles;
    }

    public void setArticles(List<TemplateArticle> articles) {
        this.articles = articles;
    }

    public HashMap<String, HashMap<String, List<String>>> getAdverts() {
        return adverts;
    }

    public void setAdverts(HashMap<String, HashMap<String, List<String>>> adverts) {
        this.adverts = adverts;
    }

    public String getEditionGuid() {
        return editionGuid;
    }

    public void setEditionGuid(String editionGuid) {
        this.editionGuid = editionGuid;
    }

    /**
     * No path, name, key, parent, URL or type is exposed through IContent, and each of these
     * getters gives null. TemplatePullout and TemplateVideo, by contrast, map their fields onto
     * several of them.
     */
    @Override
    public String getFullPath() {
        return null;
    }

    @Override
    public String getContentDir() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    /**
     * The key is null even though getId returns sectionGuid, so for sections the key and the id
     * differ.
     */
    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getParentId() {
        return null;
    }

    /**
     * The section GUID is the only field visible through IContent. It is null until setSectionGuid
     * runs or a Parcel supplies it.
     */
    @Override
    public String getId() {
        return this.sectionGuid;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public String getContentType() {
        return null;
    }

    @Override
    public String getPageType() {
        return null;
    }

    @Override
    public boolean isFromCache() {
        return false;
    }

    @Override
    public boolean isFromZip() {
        return false;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public boolean isEncrypted() {
        return false;
    }

    @Override
    public boolean isBookmarked() {
        return false;
    }

    @Override
    public boolean hasContent() {
        return false;
    }

    /**
     * Articles are not added through this call. It returns false and stores nothing, and articles
     * change only through setArticles.
     */
    @Override
    public boolean addContent(IContent content) {
        return false;
    }

    @Override
    public long getLastModified() {
        // The last-modified time is fixed at 0.
        return 0;
    }
}
