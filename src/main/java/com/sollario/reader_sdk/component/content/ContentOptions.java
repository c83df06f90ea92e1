package com.sollario.reader_sdk.component.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * How a piece of content is to be fetched and kept: which one (ids, page, type), from where
 * (cache strategy, extra URL, request method, timeout) and where it goes (folder, flags).
 */
public class ContentOptions implements Serializable, Parcelable {
    /** "prefer_cache", "prefer_network", "network_only" or "cache_only". */
    public String cacheStrategy = "prefer_cache";
    public int timeout = 15000;
    public long ttlOverride;
    public int httpRequestMethod;
    public String apiKey;
    public String requestedPath;
    public String additionalUrl;
    public boolean shouldWriteFile = true;
    public boolean shouldSaveRecord = true;
    public boolean progressDownload;
    public String uniqueId;
    public String pageId;
    public int pageNum;
    public String pageType = "normal";
    public Boolean bookmarked;
    public Boolean downloaded;
    public long lastModified;
    public String date;
    public int count = -1;
    public boolean addToBackStack;
    /** The page fragment class of a popup reader's pages (the popup container sets the popups class). */
    public Class<?> fragmentClass;

    public ContentOptions() {
    }

    /** A copy of the options (the content options of image options, for one). */
    public ContentOptions(ContentOptions other) {
        cacheStrategy = other.cacheStrategy;
        timeout = other.timeout;
        ttlOverride = other.ttlOverride;
        httpRequestMethod = other.httpRequestMethod;
        apiKey = other.apiKey;
        requestedPath = other.requestedPath;
        additionalUrl = other.additionalUrl;
        shouldWriteFile = other.shouldWriteFile;
        shouldSaveRecord = other.shouldSaveRecord;
        progressDownload = other.progressDownload;
        uniqueId = other.uniqueId;
        pageId = other.pageId;
        pageNum = other.pageNum;
        pageType = other.pageType;
        bookmarked = other.bookmarked;
        downloaded = other.downloaded;
        lastModified = other.lastModified;
        date = other.date;
        count = other.count;
        addToBackStack = other.addToBackStack;
        fragmentClass = other.fragmentClass;
    }

    /** Kept in a reader's saved state as its serialized form. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContentOptions> CREATOR = new Creator<ContentOptions>() {
        @Override
        public ContentOptions createFromParcel(Parcel in) {
            return (ContentOptions) in.readSerializable();
        }

        @Override
        public ContentOptions[] newArray(int size) {
            return new ContentOptions[size];
        }
    };
}
