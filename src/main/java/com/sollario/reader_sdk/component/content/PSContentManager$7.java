/*
 * Download listener for feed content: a success is wrapped in a Feed and a failure in a
 * ContentException, and each is passed to the manager's notifyContentListeners for that endpoint
 * along with this listener. Unlike the byte-content listener, failures add no params.
 */
package com.sollario.reader_sdk.component.content;

import com.android.volley.Cache;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;

class PSContentManager$7 implements Listeners.DownloadListener {
    final PSContentManager contentManager;

    PSContentManager$7(PSContentManager contentManager) {
        this.contentManager = contentManager;
    }

    @Override
    public void onSuccess(String endpoint, boolean fromCache, Cache.Entry entry) {
        try {
            this.contentManager.notifyContentListeners(endpoint, new Feed(entry), this);
        } catch (Throwable ex) {
            // Errors from wrapping the entry reach the listeners and ReaderManager.reportError.
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, PSContentManager.TAG, ex);
            this.contentManager.notifyContentListeners(endpoint, e, this);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void onFailure(String endpoint, BaseError error) {
        try {
            // The endpoint's download is cancelled before listeners hear of the failure; if
            // cancelling throws, they get an EXCEPTION-reason error instead of the original one.
            this.contentManager.mDownloadsManager.cancelDownload(endpoint);
            this.contentManager.notifyContentListeners(endpoint, new ContentException(error, PSContentManager.TAG), this);
        } catch (Throwable ex) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, PSContentManager.TAG, ex);
            this.contentManager.notifyContentListeners(endpoint, e, this);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void onAddedToDownloadQueue() {
    }
}
