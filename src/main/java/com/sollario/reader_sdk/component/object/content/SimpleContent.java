/*
 * Carries a body of type T in memory beside the metadata kept by BaseContent, and hasContent
 * reports only whether that body has been set. setOrigin copies the location and source flags of a
 * cached response into this object, so the content can be found again on disk.
 */
package com.sollario.reader_sdk.component.object.content;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;

/**
 * Content that carries its body (text, bytes) with it.
 */
public class SimpleContent<T> extends BaseContent {

    /**
     * Marked transient, so if the object goes through Java serialization the body is left out and
     * comes back null, and hasContent then returns false until setContent is called again.
     */
    protected transient T content;

    /**
     * Takes the origin of a cached response (its key is the id).
     */
    protected void setOrigin(CachedObject cachedObject) {
        // The cache key is used twice, as the id and as the key, so two responses cached under one
        // key get the same id.
        setId(cachedObject.getKey());
        setKey(cachedObject.getKey());
        setUrl(cachedObject.getUrl());
        setContentDir(cachedObject.getDirPath());
        setFileName(cachedObject.getFilename());
        setLastModified(cachedObject.getLastModified());
        setIsFromCache(cachedObject.isFromCache());
        setIsFromZip(cachedObject.isFromZip());
    }

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }

    @Override
    public boolean hasContent() {
        return content != null;
    }

    @Override
    public String getParentId() {
        return null;
    }
}
