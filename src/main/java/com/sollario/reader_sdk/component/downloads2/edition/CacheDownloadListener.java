/*
 * Receives the outcome of a cache lookup for one edition and hands it to PSEditionManager: a hit
 * is wrapped as a ByteContent and passed to onDownloadSuccess, and a miss goes to
 * onDownloadFailure. Both callbacks catch every Throwable, wrap it as an EXCEPTION
 * ContentException and report it through ReaderManager, so nothing is thrown back to the cache
 * manager.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

/**
 * The edition is fixed at construction, so each listener instance serves exactly one edition.
 */
class CacheDownloadListener implements ICacheManager.CacheDaoListener {
    final PSEditionManager editionManager;
    final PageCollection edition;

    CacheDownloadListener(final PSEditionManager editionManager, final PageCollection edition) {
        this.editionManager = editionManager;
        this.edition = edition;
    }

    @Override
    public void success(final CachedObject cachedObject) {
        try {
            ByteContent content = new ByteContent(cachedObject);
            editionManager.onDownloadSuccess(content, edition);
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, PSEditionManager.TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

    @Override
    public void failure(final String url, final ContentException cEx) {
        try {
            // The url and cEx received here are dropped: the manager always gets a null first
            // argument and a fresh CACHE_ERROR exception.
            editionManager.onDownloadFailure(null, edition, new ContentException(ContentException.Reason.CACHE_ERROR, PSEditionManager.TAG));
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, PSEditionManager.TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

}
