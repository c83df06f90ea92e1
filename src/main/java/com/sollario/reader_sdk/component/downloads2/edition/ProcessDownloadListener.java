/*
 * Takes a cache result for one edition and drives the next step in PSEditionManager. A success is
 * wrapped as ByteContent and passed, with its content directory, to processDownload keyed by the
 * edition's GUID; a failure is reported to onDownloadFailure. Throwables from either path are
 * wrapped as EXCEPTION ContentExceptions and reported through ReaderManager.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

class ProcessDownloadListener implements ICacheManager.CacheDaoListener {
    final PSEditionManager editionManager;
    final PageCollection edition;

    ProcessDownloadListener(final PSEditionManager editionManager, final PageCollection edition) {
        this.editionManager = editionManager;
        this.edition = edition;
    }

    @Override
    public void success(final CachedObject cachedObject) {
        try {
            ByteContent content = new ByteContent(cachedObject);
            // Only the edition's GUID goes to processDownload, not the PageCollection itself.
            editionManager.processDownload(content.getContentDir(), content, edition.getEditionGuid());
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, PSEditionManager.TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

    @Override
    public void failure(final String url, final ContentException cEx) {
        try {
            // The received cEx is replaced by a new PARSE_FAILED exception, and the first argument
            // is null.
            editionManager.onDownloadFailure(null, edition, new ContentException(ContentException.Reason.PARSE_FAILED, PSEditionManager.TAG));
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, PSEditionManager.TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

}
