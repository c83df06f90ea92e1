/*
 * Base Volley request that keeps its own cache record instead of using Volley's cache. Every
 * parsed response is copied into a CachedObject with a soft expiry and a hard expiry, and
 * subclasses decide how that record reaches their listeners. Each request carries two listener
 * slots of type T2, an external one and a retry one, plus headers, ContentOptions, an ETag and
 * retry bookkeeping. Copy constructors rebuild a request from another one so it can be sent again,
 * and init applies the timeout, retry policy and TTL override from ContentOptions.
 */
package com.sollario.reader_sdk.component.downloads2.request;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.Map;

public abstract class GenericRequest<T, T2> extends Request<T> {
    private static final String TAG = "PS_" + GenericRequest.class.getSimpleName();
    public static final Long SOFT_TTL = 30 * 60 * 1000l; //first 30 minutes
    /**
     * Default hard TTL of 600,000 ms; init replaces it per request when ContentOptions.ttlOverride
     * is non-zero.
     */
    public static final Long TTL = 10 * 60 * 1000l; //time to live in cache
    protected T2 mRetryListener;
    protected T2 mExternalListener;
    protected CachedObject mCacheEntry;
    protected ContentOptions mContentOptions;
    /**
     * Carried over by the one-argument copy constructor but left at zero by the forced-method one.
     */
    private int mRetryCounter = 0;
    private java.util.Map<String, String> mHeaders;
    private String mDebugText;
    private String mEtag;
    /**
     * Not copied by either copy constructor, so a rebuilt request starts unchecked.
     */
    private boolean mCacheChecked = false;
    /**
     * BytesRequest lowers this to zero for cache_only requests.
     */
    private int mRetryLimit = 1;
    private long mTtl = TTL;

    /**
     * Setup errors are reported, not thrown, so construction itself never fails on them.
     */
    public GenericRequest(final int method, final String uri, final Map<String, String> headers, final ContentOptions contentOptions, final T2 downloaderListener, final Response.ErrorListener errorListener) {
        super(method, uri, errorListener);
        try {
            mContentOptions = contentOptions;
            mExternalListener = downloaderListener;
            mHeaders = headers;
            init();
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

    /**
     * Rebuilds a request with the same method, URL and error listener. It wraps the source's cache
     * entry in a new CachedObject and carries over the external listener, options, debug text,
     * headers, retry count, ETag and retry limit; the retry listener and the cache-checked flag
     * are not copied.
     */
    public GenericRequest(GenericRequest<T, T2> request) {
        super(request.getMethod(), request.getUrl(), request.getErrorListener());
        try {
            mCacheEntry = new CachedObject(request.getCacheEntry());
            mExternalListener = request.getDownloaderListener();
            mContentOptions = request.getContentOptions();
            mDebugText = request.getDebugText();
            mHeaders = request.mHeaders;
            mRetryCounter = request.getRetryCounter();
            mEtag = request.getEtag();
            mRetryLimit = request.getRetryLimit();
            init();
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

    /**
     * Like the copy constructor but with a chosen HTTP method, and without the cache entry or the
     * retry count.
     */
    public GenericRequest(GenericRequest<T, T2> request, int forcedMethod) {
        super(forcedMethod, request.getUrl(), request.getErrorListener());
        try {
            mExternalListener = request.getDownloaderListener();
            mContentOptions = request.getContentOptions();
            mDebugText = request.getDebugText();
            mHeaders = request.mHeaders;
            mEtag = request.getEtag();
            mRetryLimit = request.getRetryLimit();
            init();
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

    private void init() {
        try {
            setShouldCache(false); //handling the cache myself
            // One Volley retry with a backoff multiplier of 1.0, so the second attempt keeps the
            // same timeout: a 10,000 ms timeout gives two tries of 10,000 ms each. A null
            // mContentOptions throws here and is reported, leaving Volley's default policy and the
            // 10-minute TTL.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(mContentOptions.timeout, 1, (float) 1.0);
            setRetryPolicy(retryPolicy);
            // A non-zero ttlOverride replaces the default: a value of 5,000 gives ttl = now +
            // 5,000 ms in parseNetworkResponse.
            mTtl = (mContentOptions.ttlOverride != 0) ? mContentOptions.ttlOverride : mTtl;
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

    /**
     * Returns this class's own CachedObject, so Volley code and subclasses such as FeedRequest see
     * the entry built by parseNetworkResponse or copied in, or null before either has happened.
     */
    @Override
    public Cache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    public String getDebugText() {
        return mDebugText;
    }

    public void setDebugText(String debugText) {
        mDebugText = debugText;
    }

    public T2 getDownloaderListener() {
        return mExternalListener;
    }

    public void setDownloaderListener(final T2 externalListener) {
        this.mExternalListener = externalListener;
    }

    public void clearExternalListener() {
        mExternalListener = null;
    }

    public T2 getRetryListener() {
        return mRetryListener;
    }

    public void setRetryListener(final T2 retryListener) {
        this.mRetryListener = retryListener;
    }

    /**
     * Drops both listener slots; BytesRequest then delivers neither results nor errors.
     */
    public void clearAllListeners() {
        mExternalListener = null;
        mRetryListener = null;
    }

    @Override
    public java.util.Map<String, String> getHeaders() throws AuthFailureError {
        return (mHeaders == null) ? super.getHeaders() : mHeaders;
    }

    public int getRetryCounter() {
        return mRetryCounter;
    }

    public void setRetryCounter(int retryCounter) {
        this.mRetryCounter = retryCounter;
    }

    public String getEtag() {
        return mEtag;
    }

    public void setEtag(final String etag) {
        this.mEtag = etag;
    }

    public ContentOptions getContentOptions() {
        return mContentOptions;
    }

    public void setContentOptions(final ContentOptions contentOptions) {
        this.mContentOptions = contentOptions;
    }

    public boolean isCacheChecked() {
        return mCacheChecked;
    }

    public void setCacheChecked(final boolean cacheChecked) {
        mCacheChecked = cacheChecked;
    }

    public int getRetryLimit() {
        return mRetryLimit;
    }

    public void setRetryLimit(final int retryLimit) {
        this.mRetryLimit = retryLimit;
    }

    @Override
    protected VolleyError parseNetworkError(final VolleyError volleyError) {
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse nr) {
        // The raw body becomes the result for every subclass; FeedRequest replaces it afterwards.
        Response response = Response.success(nr.data, HttpHeaderParser.parseCacheHeaders(nr));
        try {
            // Both expiries are absolute times: with the defaults, a response parsed at time t
            // gets softTtl = t + 1,800,000 and ttl = t + 600,000.
            long softTtl = System.currentTimeMillis() + SOFT_TTL;
            long ttl = System.currentTimeMillis() + mTtl;
            // When Volley returns no cache entry, one is built by hand from the body and headers,
            // taking the ETag header if there is one.
            if (response.cacheEntry != null) {
                response.cacheEntry.softTtl = softTtl;
                response.cacheEntry.ttl = ttl;
                mCacheEntry = new CachedObject(response.cacheEntry);
                //set url
                mCacheEntry.setUrl(getUrl());
            } else {
                mCacheEntry = new CachedObject();
                mCacheEntry.data = nr.data;
                mCacheEntry.responseHeaders = nr.headers;
                if (nr.headers != null) {
                    mCacheEntry.etag = nr.headers.get("ETag");
                }
                mCacheEntry.softTtl = softTtl;
                mCacheEntry.ttl = ttl;
                mCacheEntry.setUrl(getUrl());
            }

            //remove quotes from the ETag
            if (!TextUtils.isEmpty(mCacheEntry.etag)) {
                // Quote characters are removed, so an ETag header value of "v1" with its quotes is
                // stored as v1.
                mCacheEntry.etag = mCacheEntry.etag.replace("\"", "");
            }
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
        return response;
    }

    public void debug(final String newDebugText) {
        try {
            setDebugText(newDebugText);
            debug();
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

    public void debug() {
        try {
            if (PSUtils.isDebug()) {
                Log.d(TAG, getDebugText());
            }
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

}
