/*
 * Links Volley's cache entry to the reader's content model: it carries Volley's response fields,
 * adds the file location, key, type and URLs, and answers IContent queries from those fields. The
 * copy constructor turns a plain Volley entry into one. PSDownloadsManager passes it to download
 * listeners as the delivered entry. Being downloaded means having both a folder and a file name,
 * while having content means the in-memory body is set, and the two are independent.
 */
package com.sollario.reader_sdk.component.downloads2.cache;

import android.text.TextUtils;

import com.android.volley.Cache;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.IContent;

import java.io.File;

/**
 * A response kept in the HTTP cache: Volley's cache entry (etag, dates, headers, body) plus where
 * its file lies, as the CachedObject table stores it (the body itself is not stored).
 */
public class CachedObject extends Cache.Entry implements IContent {

    private String dirPath;
    private String filename;
    private long androidDownloadId = -1;
    private String key;
    private String type;
    private String url;
    private String hashedUrl;
    private boolean isFromCache;
    private boolean isFromZip;
    /**
     * transient keeps the options out of Java serialization. PSDownloadsManager sets a trimmed
     * copy before it adds a network response to the cache.
     */
    private transient ContentOptions contentOptions;

    public CachedObject() {
    }

    public CachedObject(Cache.Entry entry) {
        // A null entry leaves every field at its default, which gives an empty object with no
        // body.
        if (entry != null) {
            data = entry.data;
            etag = entry.etag;
            serverDate = entry.serverDate;
            lastModified = entry.lastModified;
            ttl = entry.ttl;
            softTtl = entry.softTtl;
            responseHeaders = entry.responseHeaders;
            allResponseHeaders = entry.allResponseHeaders;
        }
    }

    /**
     * The cache key serves as the content id.
     */
    @Override
    public String getId() { return key; }

    @Override
    public String getParentId() { return null; }

    @Override
    public String getDisplayName() { return filename; }

    @Override
    public String getContentDir() { return dirPath; }

    @Override
    public String getFileName() { return filename; }

    @Override
    public String getFullPath() {
        // If either part is missing the result is null rather than half a path, and that in turn
        // makes isDownloaded false.
        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(filename))
            return null;
        return dirPath + File.separator + filename;
    }

    @Override
    public String getContentType() { return type; }

    @Override
    public String getPageType() { return null; }

    @Override
    public long getLastModified() { return lastModified; }

    @Override
    public boolean isBookmarked() { return false; }

    /**
     * True only when both folder and file name are set; whether the file exists on disk is not
     * checked.
     */
    @Override
    public boolean isDownloaded() { return !TextUtils.isEmpty(getFullPath()); }

    @Override
    public boolean isEncrypted() { return false; }

    /**
     * Only the in-memory body is checked, so an entry that has a file but no loaded body is false
     * here.
     */
    @Override
    public boolean hasContent() { return data != null; }

    /**
     * Always false: a cache entry takes no child content.
     */
    @Override
    public boolean addContent(IContent content) { return false; }

    /**
     * The options of the request that brought this response (not stored).
     */
    public ContentOptions getContentOptions() { return contentOptions; }

    public void setContentOptions(ContentOptions contentOptions) { this.contentOptions = contentOptions; }

    public String getDirPath() { return dirPath; }

    public void setDirPath(String dirPath) { this.dirPath = dirPath; }

    public String getFilename() { return filename; }

    public void setFilename(String filename) { this.filename = filename; }

    public long getAndroidDownloadId() { return androidDownloadId; }

    public void setAndroidDownloadId(long androidDownloadId) { this.androidDownloadId = androidDownloadId; }

    @Override
    public String getKey() { return key; }

    public void setKey(String key) { this.key = key; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    @Override
    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getHashedUrl() { return hashedUrl; }

    public void setHashedUrl(String hashedUrl) { this.hashedUrl = hashedUrl; }

    @Override
    public boolean isFromCache() { return isFromCache; }

    public void setIsFromCache(boolean fromCache) { isFromCache = fromCache; }

    @Override
    public boolean isFromZip() { return isFromZip; }

    public void setIsFromZip(boolean fromZip) { isFromZip = fromZip; }
}
