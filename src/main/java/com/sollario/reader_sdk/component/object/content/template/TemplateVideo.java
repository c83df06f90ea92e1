/*
 * Carries one video entry of a template: its id, caption, preview image URL, account id and
 * account policy strings. Instances are filled through setters or rebuilt from a Parcel that
 * carries all five fields. Through IContent the video id serves as both id and key, the caption as
 * display name and the image URL as the URL. Paths, parent and types are null, and every flag is
 * false.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.sollario.reader_sdk.component.object.content.IContent;

import java.io.Serializable;

public class TemplateVideo implements IContent, Serializable, Parcelable {

    private String videoId;

    private String videoCaption;

    private String videoImageUrl;

    private String videoAccountId;

    private String videoAccountPolicy;

    public TemplateVideo() {}

    /**
     * Reads the five strings in the same order writeToParcel writes them. A mismatch on either
     * side would, for example, put the caption into videoId.
     */
    public TemplateVideo(Parcel in) {
        this.videoId = in.readString();
        this.videoCaption = in.readString();
        this.videoImageUrl = in.readString();
        this.videoAccountId = in.readString();
        this.videoAccountPolicy = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoId);
        dest.writeString(this.videoCaption);
        dest.writeString(this.videoImageUrl);
        dest.writeString(this.videoAccountId);
        dest.writeString(this.videoAccountPolicy);
    }

    /**
     * Android uses this field, by the name CREATOR, to rebuild videos from a Parcel. newArray
     * gives an array of nulls.
     */
    public static final Creator<TemplateVideo> CREATOR = new Creator<TemplateVideo>() {
        @Override
        public TemplateVideo createFromParcel(Parcel in) {
            return new TemplateVideo(in);
        }

        @Override
        public TemplateVideo[] newArray(int size) {
            return new TemplateVideo[size];
        }
    };

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoCaption() {
        return videoCaption;
    }

    public void setVideoCaption(String videoCaption) {
        this.videoCaption = videoCaption;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public String getVideoAccountId() {
        return videoAccountId;
    }

    public void setVideoAccountId(String videoAccountId) {
        this.videoAccountId = videoAccountId;
    }

    public String getVideoAccountPolicy() {
        return videoAccountPolicy;
    }

    public void setVideoAccountPolicy(String videoAccountPolicy) {
        this.videoAccountPolicy = videoAccountPolicy;
    }

    @Override
    public String getFullPath() {
        return null;
    }

    /**
     * The display name is the caption and is null when no caption was set.
     */
    @Override
    public String getDisplayName() {
        return this.videoCaption;
    }

    /**
     * getId and getKey both return videoId, so two entries with the same video id share a key.
     */
    @Override
    public String getId() {
        return this.videoId;
    }

    @Override
    public String getUrl() {
        return this.videoImageUrl;
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public String getKey() {
        return this.videoId;
    }

    /**
     * No parent link is kept, so the parent id is always null, unlike TemplatePullout, which
     * returns its edition GUID.
     */
    @Override
    public String getParentId() {
        return null;
    }

    @Override
    public String getContentDir() {
        return null;
    }

    /**
     * Content type and page type are null, so a video cannot be told apart from other content
     * through these two getters.
     */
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
     * Rejects any child content by returning false, which matches hasContent reporting false.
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
