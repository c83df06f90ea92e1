/*
 * Volley request for raw bytes whose results go to the retry listener as a CachedObject rather
 * than through Volley's usual response listener. Parsing and entry building come from
 * GenericRequest. This class marks a network result as neither cached nor zipped, converts Volley
 * errors into the SDK's BaseError form, and declares an octet-stream body.
 */
package com.sollario.reader_sdk.component.downloads2.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadErrorHolder;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.Map;

public class BytesRequest extends GenericRequest<byte[], Listeners.DownloadListener> {
     private static final String TAG = "PS_"+BytesRequest.class.getSimpleName();

    public BytesRequest(final int method, final String uri, final Map<String, String> headers, final ContentOptions contentOptions, final Listeners.DownloadListener listener, final Response.ErrorListener errorListener) {
        super(method, uri, headers, contentOptions, listener, errorListener);
        // With cacheStrategy "cache_only", the retry limit drops from GenericRequest's default of
        // 1 to 0; a null contentOptions keeps the default.
        if ((contentOptions != null) && (contentOptions.cacheStrategy.equals("cache_only"))) {
            //Don't bother retrying if it isn't going to the network
            setRetryLimit(0);
        }
    }

    public BytesRequest(GenericRequest<byte[], Listeners.DownloadListener> request, int forcedMethod) {
        super(request, forcedMethod);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse nr) {
        return super.parseNetworkResponse(nr);
    }

    @Override
    protected void deliverResponse(final byte[] response) {
        try {
            // Delivery happens only while an external listener is attached, so
            // clearExternalListener or clearAllListeners suppresses it, yet the result goes to
            // mRetryListener. The byte array argument is not read; the entry built in
            // parseNetworkResponse carries the data, and the fromCache value passed on is false.
            if (mExternalListener != null) {
                mCacheEntry.setIsFromCache(false);
                mCacheEntry.setIsFromZip(false);
                mRetryListener.onSuccess(getUrl(), mCacheEntry.isFromCache(), mCacheEntry);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void deliverError(VolleyError volleyError) {
        try {
            if (mRetryListener != null) {
                BaseError baseError = ContentException.volleyErrorToBaseError(volleyError);
                // The original VolleyError is attached to whichever of the two known error types
                // came back, so receivers can still inspect it; any other type is passed on
                // without it.
                if (baseError instanceof DownloadErrorHolder.DownloadError){
                    ((DownloadErrorHolder.DownloadError)baseError).setVolleyError(volleyError);
                } else if (baseError instanceof ContentException.Reason){
                    ((ContentException.Reason)baseError).setVolleyError(volleyError);
                }
                mRetryListener.onFailure(getUrl(), baseError);
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/octet-stream";
    }

}
