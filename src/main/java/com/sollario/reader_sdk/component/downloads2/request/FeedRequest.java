/*
 * Volley request that turns a downloaded body into a Feed holding the text and the request URL.
 * GenericRequest.parseNetworkResponse runs first and stores a CachedObject. This class reads that
 * entry back through getCacheEntry, decodes its bytes as a string and makes the Feed the response
 * result, keeping the same entry as the response's cache metadata.
 */
package com.sollario.reader_sdk.component.downloads2.request;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;

import java.util.Map;

public class FeedRequest extends GenericRequest<Feed, Listeners.DownloadListener> {
    private static final String TAG = FeedRequest.class.getSimpleName();

    public FeedRequest(final int method, final String uri, final Map<String, String> headers, final ContentOptions contentOptions, final Listeners.DownloadListener downloaderListener, final Response.ErrorListener errorListener) {
        super(method, uri, headers, contentOptions, downloaderListener, errorListener);
    }

    public FeedRequest(final GenericRequest<Feed, Listeners.DownloadListener> request, final int method) {
        super(request, method);
    }

    @Override
    protected Response<Feed> parseNetworkResponse(NetworkResponse nr) {
        Response<Feed> response = super.parseNetworkResponse(nr);
        try {
            Cache.Entry cacheEntry = getCacheEntry();
            // If the base step left no entry or no data, or anything below throws, the base
            // class's response is returned unchanged.
            if ((cacheEntry != null) && (cacheEntry.data != null)) {
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String responseString = new String(cacheEntry.data);
                Feed feed = new Feed();
                feed.setContent(responseString);
                //save url
                String url = getUrl();
                if (url != null) {
                    feed.setUrl(url);
                }
                response = Response.success(feed, cacheEntry);
            }
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
        return response;
    }


    @Override
    protected void deliverResponse(final Feed response) {
        //not using this;
    }
}
