/*
 * Builds one lazily started Volley queue for the app and sends every request to a configurable
 * content server instead of its own host. getInstance and getRequestQueue are both synchronized,
 * so the first caller creates and starts the queue and every later call shares it.
 * addToRequestQueue only goes through that path. The HurlStack is given toContentServer as its URL
 * rewriter, so each request's scheme and host are dropped and replaced by the server setting.
 * fileWasGood and getEntryFromDisk reuse BufferedDiskBasedCache's file form to save and reload
 * single entries outside the queue's own cache folder.
 */
package com.sollario.downloads;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ExecutorDelivery;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.sollario.downloads.cache.BufferedDiskBasedCache;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;

/**
 * The one Volley request queue of the app, with its disk cache, and the reading and writing of
 * cache entries in that cache's file form.
 */
public class RequestQueueSingleton {
    /**
     * The setting (a system property) with the base URL of the content server, e.g.
     * http://localhost:8080. Every request's scheme and host are replaced by it, so the
     * publisher's hosts point at this machine; unset, it is http://localhost:8080.
     */
    public static final String CONTENT_SERVER_SETTING = "sollario.contentServer";
    private static final String DEFAULT_CONTENT_SERVER = "http://localhost:8080";

    /**
     * Number of network dispatcher threads the queue starts; because delivery goes through one
     * single-thread executor, listeners still run one at a time.
     */
    private static final int POOL_SIZE = 4;
    /**
     * Set on the first getInstance call; getInstance is synchronized on the class, so two threads
     * can't create two instances.
     */
    private static RequestQueueSingleton sInstance;
    /**
     * Null until the first getRequestQueue call, and guarded by this instance's lock.
     */
    private RequestQueue mRequestQueue;

    public static synchronized RequestQueueSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new RequestQueueSingleton();
        }
        return sInstance;
    }

    /** The queue, started on first use with its cache in the app's cache folder. */
    public synchronized RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            // Only the first caller's context is ever read, and its application context is used,
            // so the folder doesn't depend on which component asked first.
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
            // Answers are delivered on a worker: the listeners read and write databases.
            mRequestQueue = new RequestQueue(new BufferedDiskBasedCache(cacheDir),
                    new BasicNetwork(new HurlStack(RequestQueueSingleton::toContentServer)), POOL_SIZE,
                    new ExecutorDelivery(Executors.newSingleThreadExecutor()));
            // Dispatchers start here, so requests added afterwards run at once; the cache
            // dispatcher calls the cache's initialize, which creates the folder.
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    public <T> Request<T> addToRequestQueue(Context context, Request<T> request) {
        return getRequestQueue(context).add(request);
    }

    /** The URL with its scheme and host replaced by the content server's. */
    static String toContentServer(String url) {
        Uri uri = Uri.parse(url);
        // Read on every call, so changing the property affects the next request without rebuilding
        // the queue.
        String server = System.getProperty(CONTENT_SERVER_SETTING, DEFAULT_CONTENT_SERVER);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return server.replaceAll("/+$", "") + path + query;
    }

    /** Writes a good download into folder, under the file name of its key. */
    public void fileWasGood(String key, File folder, Cache.Entry entry) throws IOException {
        // The result of mkdirs is ignored; if the folder can't be made, the FileOutputStream in
        // writeEntry throws the IOException instead.
        folder.mkdirs();
        // Uses the same file name the queue's cache would use for the key, so a folder written
        // this way has the cache's layout.
        BufferedDiskBasedCache.writeEntry(new File(folder, BufferedDiskBasedCache.getFilenameForKey(key)), key, entry);
    }

    /**
     * Throws IOException if the file doesn't begin with the cache's marker or ends before the
     * entry is complete.
     */
    public Cache.Entry getEntryFromDisk(File file) throws IOException {
        return BufferedDiskBasedCache.readEntry(file);
    }
}
