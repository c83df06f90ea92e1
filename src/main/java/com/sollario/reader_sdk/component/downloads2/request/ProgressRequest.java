/*
 * Byte-array request whose listeners use the ManagedDownloadListener type. Parsing and cache-entry
 * building are inherited from GenericRequest, and Volley's result delivery is left empty, so the
 * parsed CachedObject is reached through getCacheEntry rather than through a callback.
 */
package com.sollario.reader_sdk.component.downloads2.request;

import com.android.volley.Response;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.reader_sdk.component.content.ContentOptions;

import java.util.Map;

public class ProgressRequest extends GenericRequest<byte[], Listeners.ManagedDownloadListener> {
    private static final String TAG = "PS_"+ProgressRequest.class.getSimpleName();

    public ProgressRequest(final int method, final String uri, final Map<String, String> headers, final ContentOptions contentOptions, final Listeners.ManagedDownloadListener listener, final Response.ErrorListener errorListener) {
        super(method, uri, headers, contentOptions, listener, errorListener);
    }

    public ProgressRequest(final GenericRequest<byte[], Listeners.ManagedDownloadListener> request, final int method) {
        super(request, method);
    }

    @Override
    protected void deliverResponse(final byte[] response) {
        //not using this
    }
}
