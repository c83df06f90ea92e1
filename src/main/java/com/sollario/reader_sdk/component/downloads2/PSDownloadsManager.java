/*
 * Routes each byte download through the cache manager and the shared Volley queue, and tracks file
 * downloads as stubs. download picks a path by strategy: fromCache and fallBackToCache read the
 * cache manager, while send queues the request with a listener that caches successes and retries
 * failures. Every outcome ends in deliverSuccess or deliverFailure, which remove the URL from
 * mActiveRequests before calling the request's own listener. Zip downloads get ids from mNextId
 * and stay in mZipDownloads until removeDownload drops them.
 */
package com.sollario.reader_sdk.component.downloads2;

import android.app.DownloadManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.components.DownloadStub;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.downloads.objects.ZipDownloadStub;
import com.sollario.httputils.DownloaderException;
import com.sollario.utilities.MiscUtils;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.request.BytesRequest;
import com.sollario.reader_sdk.component.downloads2.request.GenericRequest;
import com.sollario.reader_sdk.component.downloads2.request.ProgressRequest;
import com.sollario.reader_sdk.component.object.content.ContentException;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads over the app's Volley queue. The cache strategy of the options decides where data
 * comes from: "cache_only" the HTTP cache alone, "prefer_cache" the cache while its copy is fresh,
 * "prefer_network" the network with the cache when the network fails, "network_only" the network
 * alone. What comes from the network goes into the cache. A failed request is tried again up to its
 * retry limit. Zip archives are downloaded to a file with progress.
 */
public class PSDownloadsManager extends BaseManager implements IDownloadsManager {
    private static final String TAG = "PS_" + PSDownloadsManager.class.getSimpleName();
    private static final String HEADER_API_KEY = "X-Api-Key";

    /**
     * Requests in flight, keyed by URL so cancelDownload and getActiveRequest can find them. A
     * second request for the same URL replaces the first.
     */
    private final Map<String, GenericRequest<?, ?>> mActiveRequests = new ConcurrentHashMap<>();
    /**
     * Zip stubs by id. They remain after completion or failure, so queryBigDownloads can still
     * report them, until removeDownload drops them.
     */
    private final Map<Long, ZipDownloadStub> mZipDownloads = new ConcurrentHashMap<>();
    /**
     * Starts at 1 and only grows, so a higher stub id always means a later download.
     */
    private final AtomicLong mNextId = new AtomicLong(1);

    public PSDownloadsManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public void download(Context context, String url, ContentOptions options, Listeners.DownloadListener listener) {
        // A null options argument means defaults. The API key header is added only when the
        // options carry a key.
        ContentOptions contentOptions = options != null ? options : new ContentOptions();
        BytesRequest request = new BytesRequest(contentOptions.httpRequestMethod, url, headers(contentOptions),
                contentOptions, listener, null);
        String strategy = contentOptions.cacheStrategy;
        // Any other strategy, including null or an unknown name, reads the cache. Only
        // "prefer_cache" lets that path fall back to the network, so null behaves like
        // "cache_only".
        if ("network_only".equals(strategy) || "prefer_network".equals(strategy)) {
            send(request);
        } else {
            fromCache(request, "prefer_cache".equals(strategy));
        }
    }

    /** Delivers the cached copy; on a miss (or a stale copy when the network may be used) sends the request. */
    private void fromCache(BytesRequest request, boolean networkAllowed) {
        ICacheManager cacheManager = mReaderManager.getCacheManager();
        cacheManager.getCached(request, new ICacheManager.CacheDaoListener() {
            @Override
            public void success(CachedObject cachedObject) {
                byte[] data = cacheManager.getCachedBytesFromDisk(cachedObject);
                // When the network is allowed, a null or empty body or an expired entry sends the
                // request instead. Without the network, the cached copy is delivered even when it
                // has expired.
                if (networkAllowed && (data == null || data.length == 0 || cachedObject.isExpired())) {
                    send(request);
                    return;
                }
                // The body read from disk is attached to the entry, so the listener receives it
                // together with the cache metadata.
                cachedObject.data = data;
                cachedObject.setIsFromCache(true);
                deliverSuccess(request, true, cachedObject);
            }

            @Override
            public void failure(String key, ContentException cEx) {
                if (networkAllowed) {
                    send(request);
                } else {
                    // A miss under a cache-only strategy reports MISSING_CACHE without trying the
                    // network.
                    deliverFailure(request, ContentException.Reason.MISSING_CACHE);
                }
            }
        });
    }

    private void send(BytesRequest request) {
        // Every request sent gets this listener, retries included, so each attempt handles its own
        // outcome.
        request.setRetryListener(new Listeners.DownloadListener() {
            @Override
            public void onSuccess(String url, boolean isCached, Cache.Entry cacheEntry) {
                // The cast requires the request to produce a CachedObject. The entry is cached
                // with trimmed options before the caller hears of it.
                CachedObject cachedObject = (CachedObject) cacheEntry;
                cachedObject.setContentOptions(copyForCache(request.getContentOptions()));
                mReaderManager.getCacheManager().addToCache(cachedObject, url, null);
                deliverSuccess(request, false, cachedObject);
            }

            @Override
            public void onFailure(String url, BaseError error) {
                // Example: with a counter starting at 0 and a retry limit of 2, failures at
                // counters 0 and 1 send new copies with counters 1 and 2. The failure at 2 is not
                // below the limit, so it moves on.
                if (request.getRetryCounter() < request.getRetryLimit()) {
                    BytesRequest retry = new BytesRequest(request, request.getMethod());
                    retry.setRetryCounter(request.getRetryCounter() + 1);
                    send(retry);
                } else if ("prefer_network".equals(request.getContentOptions().cacheStrategy) && !request.isCacheChecked()) {
                    request.setCacheChecked(true);
                    fallBackToCache(request, error);
                } else {
                    deliverFailure(request, error);
                }
            }

            @Override
            public void onAddedToDownloadQueue() {
            }
        });
        // The request is registered before it is queued, so a cancel that arrives at once still
        // finds it.
        mActiveRequests.put(request.getUrl(), request);
        RequestQueueSingleton.getInstance().addToRequestQueue(mApplication, request);
        // This is called once per send, so a retry that carries a listener reports queueing again.
        Listeners.DownloadListener listener = request.getDownloaderListener();
        if (listener != null) {
            listener.onAddedToDownloadQueue();
        }
    }

    private void fallBackToCache(BytesRequest request, BaseError networkError) {
        ICacheManager cacheManager = mReaderManager.getCacheManager();
        cacheManager.getCached(request, new ICacheManager.CacheDaoListener() {
            @Override
            public void success(CachedObject cachedObject) {
                // Here the cached copy is delivered whatever its age or size, since the network
                // has already failed. A miss reports the network error rather than the cache miss.
                cachedObject.data = cacheManager.getCachedBytesFromDisk(cachedObject);
                cachedObject.setIsFromCache(true);
                deliverSuccess(request, true, cachedObject);
            }

            @Override
            public void failure(String key, ContentException cEx) {
                deliverFailure(request, networkError);
            }
        });
    }

    private void deliverSuccess(GenericRequest<byte[], Listeners.DownloadListener> request, boolean fromCache, CachedObject entry) {
        // The entry is removed before the callback, so a listener that asks for the same URL again
        // keeps its new entry.
        mActiveRequests.remove(request.getUrl());
        Listeners.DownloadListener listener = request.getDownloaderListener();
        if (listener != null) {
            listener.onSuccess(request.getUrl(), fromCache, entry);
        }
    }

    private void deliverFailure(GenericRequest<byte[], Listeners.DownloadListener> request, BaseError error) {
        mActiveRequests.remove(request.getUrl());
        Listeners.DownloadListener listener = request.getDownloaderListener();
        if (listener != null) {
            listener.onFailure(request.getUrl(), error);
        }
    }

    /** The cache takes the file where the caller asked; the caller's options stay as they are. */
    private static ContentOptions copyForCache(ContentOptions options) {
        // Only the path and the two save flags are copied; the strategy, method and API key stay
        // at the defaults of a new ContentOptions.
        ContentOptions copy = new ContentOptions();
        copy.requestedPath = options.requestedPath;
        copy.shouldSaveRecord = options.shouldSaveRecord;
        copy.shouldWriteFile = options.shouldWriteFile;
        return copy;
    }

    private static Map<String, String> headers(ContentOptions options) {
        if (TextUtils.isEmpty(options.apiKey)) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_API_KEY, options.apiKey);
        return headers;
    }

    /**
     * Downloads to a file in this manager's own folder (named by the URL's hash, as files that
     * other processing brings to the cache are), telling its start (0) and its end (100) as progress.
     */
    @Override
    public void downloadWithProgress(String url, ContentOptions options, Listeners.ManagedDownloadListener listener) {
        // The stub is registered as running before the request exists, so queryBigDownloads sees
        // it at once.
        ZipDownloadStub stub = new ZipDownloadStub(mNextId.getAndIncrement(), url);
        stub.status = DownloadManager.STATUS_RUNNING;
        mZipDownloads.put(stub.id, stub);
        // On a network error the stub is marked failed and the Volley error is converted into a
        // DownloaderException.
        ProgressRequest request = new ProgressRequest(Request.Method.GET, url, headers(options), options, listener, error -> {
            stub.status = DownloadManager.STATUS_FAILED;
            mActiveRequests.remove(url);
            listener.downloadFailed(stub, new DownloaderException(ContentException.volleyErrorToBaseError(error)));
        }) {
            @Override
            protected void deliverResponse(byte[] response) {
                try {
                    // The file name is the SHA-1 of the URL bytes, so downloading the same URL
                    // again overwrites the earlier file in the temp downloads folder.
                    File file = new File(mReaderManager.getPathManager().getTempDirFor("downloads"), MiscUtils.toSHA1(url.getBytes()));
                    FileUtils.writeByteArrayToFile(file, response);
                    stub.localUri = file.getPath();
                    stub.progress = 100;
                    stub.status = DownloadManager.STATUS_SUCCESSFUL;
                    mActiveRequests.remove(url);
                    listener.progressUpdate(100, stub);
                    listener.downloadComplete(stub.id, file.getPath(), stub);
                } catch (Throwable e) {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                    stub.status = DownloadManager.STATUS_FAILED;
                    listener.downloadFailed(stub, new DownloaderException(ContentException.Reason.ZIP_ERROR));
                }
            }
        };
        mActiveRequests.put(url, request);
        // Progress 0 is sent before queueing, and nothing between 0 and 100 is reported.
        listener.progressUpdate(0, stub);
        RequestQueueSingleton.getInstance().addToRequestQueue(mApplication, request);
    }

    @Override
    public void cancelDownload(String url) {
        cancelDownload(url, false);
    }

    @Override
    public void cancelDownload(String url, boolean removeFile) {
        GenericRequest<?, ?> request = mActiveRequests.remove(url);
        if (request != null) {
            request.cancel();
        }
        // Every stub with this URL is affected, not only the latest one. Without removeFile, a
        // running stub is marked failed but kept, and finished stubs stay as they are.
        for (ZipDownloadStub stub : mZipDownloads.values()) {
            if (stub.url.equals(url)) {
                if (removeFile) {
                    removeDownload(stub.id);
                } else if (stub.status == DownloadManager.STATUS_RUNNING) {
                    stub.status = DownloadManager.STATUS_FAILED;
                }
            }
        }
    }

    @Override
    public GenericRequest<?, ?> getActiveRequest(String url) {
        // A null URL returns null here instead of reaching ConcurrentHashMap, which rejects null
        // keys.
        return url == null ? null : mActiveRequests.get(url);
    }

    /** The zip downloads are kept by this manager itself. */
    @Override
    public IDownloadsManager getBigDownloadManager() {
        return this;
    }

    /** Forgets a zip download and deletes its file. */
    @Override
    public void removeDownload(long downloadId) {
        ZipDownloadStub stub = mZipDownloads.remove(downloadId);
        // A stub that never finished has no local path, so only its record is dropped.
        if (stub != null && stub.localUri != null) {
            FileUtils.deleteQuietly(new File(stub.localUri));
        }
    }

    /** The latest zip download whose address names the edition, or null. */
    @Override
    public DownloadStub queryBigDownloads(String editionGuid) {
        DownloadStub found = null;
        for (ZipDownloadStub stub : mZipDownloads.values()) {
            // A stub matches when its URL contains the guid as a substring, and the highest id
            // wins. For example, if stubs 3 and 7 both match, 7 is returned.
            if (stub.url.contains(editionGuid) && (found == null || stub.id > found.id)) {
                found = stub;
            }
        }
        return found;
    }
}
