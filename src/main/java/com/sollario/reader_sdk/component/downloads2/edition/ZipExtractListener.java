/*
 * Gets a cached archive for an edition and asks PSEditionManager to unpack it: the CachedObject is
 * wrapped as ByteContent and passed to extractZipFile together with the edition. A failure goes to
 * onExtractionFailure as a fresh ZIP_ERROR with a null first argument, passing neither the url nor
 * the received exception. Any Throwable in either callback is wrapped as an EXCEPTION
 * ContentException and reported through ReaderManager, so none reaches the cache manager.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

class ZipExtractListener implements ICacheManager.CacheDaoListener {
    final PSEditionManager editionManager;
    final PageCollection edition;

    ZipExtractListener(final PSEditionManager editionManager, final PageCollection edition) {
        this.editionManager = editionManager;
        this.edition = edition;
    }

    @Override
    public void success(final CachedObject cachedObject) {
        try {
            ByteContent content = new ByteContent(cachedObject);
            // Errors thrown by extractZipFile itself land in the catch below, not in
            // onExtractionFailure.
            editionManager.extractZipFile(edition, content);
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, PSEditionManager.TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

    @Override
    public void failure(final String url, final ContentException cEx) {
        try {
            editionManager.onExtractionFailure(null, edition, new ContentException(ContentException.Reason.ZIP_ERROR, PSEditionManager.TAG));
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, PSEditionManager.TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

}
