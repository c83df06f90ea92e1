/*
 * Download listener for raw byte content: each result for an endpoint is passed to the manager's
 * notifyContentListeners along with this listener, as a ByteContent on success or a
 * ContentException on failure. Failure exceptions carry a params map with the URL under "arg_url"
 * and, when the error exposes one, the VolleyError under "arg_error".
 */
package com.sollario.reader_sdk.component.content;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.HashMap;

class PSContentManager$6 implements Listeners.DownloadListener {
    final PSContentManager contentManager;

    PSContentManager$6(PSContentManager contentManager) {
        this.contentManager = contentManager;
    }

    @Override
    public void onSuccess(String endpoint, boolean fromCache, Cache.Entry entry) {
        try {
            this.contentManager.notifyContentListeners(endpoint, new ByteContent(entry), this);
        } catch (Throwable ex) {
            // If building the content throws, listeners get an EXCEPTION-reason error, and the
            // same error is also sent to ReaderManager.reportError.
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, PSContentManager.TAG, ex);
            this.contentManager.notifyContentListeners(endpoint, e, this);
            ReaderManager.reportError(e);
        }
    }

    @Override
    public void onFailure(String endpoint, BaseError error) {
        try {
            ContentException e = new ContentException(error, PSContentManager.TAG);
            HashMap<String, Object> params = new HashMap<>();
            params.put("arg_url", endpoint);
            VolleyError volleyError;
            // Only these two error types can supply a VolleyError; any other BaseError leaves the
            // map with just "arg_url".
            if (error instanceof DownloadErrorHolder.DownloadError) {
                volleyError = ((DownloadErrorHolder.DownloadError) error).getVolleyError();
                if (volleyError != null) {
                    params.put("arg_error", volleyError);
                }
            } else if (error instanceof ContentException.Reason) {
                volleyError = ((ContentException.Reason) error).getVolleyError();
                if (volleyError != null) {
                    params.put("arg_error", volleyError);
                }
            }
            e.setParams(params);
            this.contentManager.notifyContentListeners(endpoint, e, this);
        } catch (Throwable ex) {
            // An exception while building the failure is reported the same way as one on the
            // success path.
            ContentException e2 = new ContentException(ContentException.Reason.EXCEPTION, PSContentManager.TAG, ex);
            this.contentManager.notifyContentListeners(endpoint, e2, this);
            ReaderManager.reportError(e2);
        }
    }

    /**
     * Being queued triggers nothing here.
     */
    @Override
    public void onAddedToDownloadQueue() {
    }
}
