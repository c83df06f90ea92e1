/*
 * Holds one pullout entry of a template. Gson can fill it from the JSON keys filtered, name,
 * sectionid and thumbnail, Android can pass it between components as a Parcel, and Java can
 * serialize it. editionGuid has no @SerializedName, so Gson matches it only by its field name, and
 * it is usually set through its setter. Through IContent, name becomes the display name, sectionid
 * serves as both id and key, thumbnail is the URL and editionGuid is the parent id. Every file,
 * cache and download answer is fixed.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sollario.reader_sdk.component.object.content.IContent;

import java.io.Serializable;

public class TemplatePullout implements Serializable, Parcelable, IContent {
    @SerializedName("filtered")
    private boolean filtered;

    @SerializedName("name")
    private String name;

    @SerializedName("sectionid")
    private String sectionid;

    @SerializedName("thumbnail")
    private String thumbnail;

    private String editionGuid;

    public TemplatePullout() {}

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing the order on one
     * side without the other shifts every later value into the wrong field.
     */
    public TemplatePullout(Parcel in) {
        this.filtered = in.readByte() != 0;
        this.name = in.readString();
        this.sectionid = in.readString();
        this.thumbnail = in.readString();
        this.editionGuid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 for true and 0 for false. The Parcel constructor
        // turns it back with != 0, so any non-zero byte reads as true.
        dest.writeByte((byte) (this.filtered ? 1 : 0));
        dest.writeString(this.name);
        dest.writeString(this.sectionid);
        dest.writeString(this.thumbnail);
        dest.writeString(this.editionGuid);
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances from a Parcel. newArray
     * only allocates an array whose slots are null.
     */
    public static final Creator<TemplatePullout> CREATOR = new Creator<TemplatePullout>() {
        @Override
        public TemplatePullout createFromParcel(Parcel in) {
            return new TemplatePullout(in);
        }

        @Override
        public TemplatePullout[] newArray(int size) {
            return new TemplatePullout[size];
        }
    };

    public boolean isFiltered() {
        return filtered;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSectionid() {
        return sectionid;
    }

    public void setSectionid(String sectionid) {
        this.sectionid = sectionid;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getEditionGuid() {
        return editionGuid;
    }

    public void setEditionGuid(String editionGuid) {
        this.editionGuid = editionGuid;
    }

    /**
     * A pullout has no local file, so each path getter returns null and the cache and zip flags
     * report false.
     */
    @Override
    public String getContentDir() {
        return null;
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public String getFullPath() {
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

    /**
     * Both type getters return the fixed string "template" whatever the field values are.
     */
    @Override
    public String getContentType() {
        return "template";
    }

    @Override
    public String getPageType() {
        return "template";
    }

    @Override
    public String getDisplayName() {
        return this.name;
    }

    @Override
    public String getId() {
        return this.sectionid;
    }

    @Override
    public String getUrl() {
        return this.thumbnail;
    }

    /**
     * Key and id both come from sectionid. Two pullouts with the same section id therefore share a
     * key, and both are null until sectionid is set.
     */
    @Override
    public String getKey() {
        return this.sectionid;
    }

    /**
     * Returns the edition GUID, which stays null until setEditionGuid runs or a Parcel supplies
     * it.
     */
    @Override
    public String getParentId() {
        return this.editionGuid;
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
     * Every child is rejected by returning false without storing it. This agrees with hasContent,
     * which always reports false.
     */
    @Override
    public boolean addContent(IContent content) {
        return false;
    }

    /**
     * The last-modified time is fixed at 0.
     */
    @Override
    public long getLastModified() {
        return 0;
    }
}
