/*
 * Receives the cache result for an edition's extracted content and forwards it to
 * PSEditionManager. On success the CachedObject is wrapped as ByteContent, and onExtractionSuccess
 * gets its content directory, the content and the edition; on failure onExtractionFailure is
 * called. Every Throwable from either path is wrapped as an EXCEPTION ContentException and
 * reported through ReaderManager rather than thrown to the caller.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

class ExtractionSuccessListener implements ICacheManager.CacheDaoListener {
    final PSEditionManager editionManager;
    final PageCollection edition;

    ExtractionSuccessListener(final PSEditionManager editionManager, final PageCollection edition) {
        this.editionManager = editionManager;
        this.edition = edition;
    }

    @Override
    public void success(final CachedObject cachedObject) {
        try {
            ByteContent content = new ByteContent(cachedObject);
            editionManager.onExtractionSuccess(content.getContentDir(), content, edition);
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, PSEditionManager.TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

    @Override
    public void failure(final String url, final ContentException cEx) {
        try {
            // The incoming url and cEx are not forwarded; the manager receives a null first
            // argument and a new ZIP_ERROR exception.
            editionManager.onExtractionFailure(null, edition, new ContentException(ContentException.Reason.ZIP_ERROR, PSEditionManager.TAG));
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, PSEditionManager.TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

}
