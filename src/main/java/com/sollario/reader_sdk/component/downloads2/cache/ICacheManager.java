/*
 * Declares the cache contract for downloaded content: it stores and moves cached files, looks up
 * records by key, etag or url, deletes files, folders or records, reads cached bytes from disk and
 * prunes stale records. Lookups and changes report through CacheDaoListener rather than return
 * values, while the disk readers and the path and name helpers return directly.
 */
package com.sollario.reader_sdk.component.downloads2.cache;

import com.sollario.reader_sdk.component.downloads2.request.BytesRequest;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.List;

public interface ICacheManager {


    void updateCache(CachedObject cachedObject, String requestedPath,
                     CacheDaoListener cacheDaoListener);

    void addToCache(String existingPath, String url, CacheDaoListener cacheDaoListener);

    void addToCache(CachedObject cachedObject, String url, CacheDaoListener cacheDaoListener);


    void getCached(BytesRequest request, CacheDaoListener listener);

    void getCached(final BytesRequest request, final String key, final CacheDaoListener listener);

    /**
     * internalListener takes the non-url route, so a caller can chain a fallback on a miss, as
     * PSCacheManager.getCached does.
     */
    void getCachedObject(final String key, final CacheDaoListener listener, final CacheDaoListener internalListener);

    void getCachedObject(final String key, final CacheDaoListener listener);

    void getCachedObjectByEtag(final String etag, final CacheDaoListener listener);

    void getCachedObjectByUrl(final String url, CacheDaoListener listener);

    void getCachedObjectByKey(String key, CacheDaoListener listener);

    void deleteCachedFile(final String key, final CacheDaoListener listener);

    void deleteCachedDir(final String path, final CacheDaoListener listener);

    void deleteCachedDir(final String path, final List<String> pathsToOmit, final CacheDaoListener listener);

    void deleteCachedRecordByKey(final String key, final CacheDaoListener listener);

    void updateCachedObject(final CachedObject cachedObject, final CacheDaoListener listener);

    byte[] getCachedBytesFromDisk(final CachedObject cachedObject);

    String getFilePathFromKey(final String hashKey, final String dirPath);

    byte[] getCachedBytesFromDisk(final String path, final boolean isFromZip);

    String getHashedName(String key);

    void dbCleanup(final Listeners.SimpleResult<Boolean> resultListener);

    /**
     * Callback pair for cache operations. success gets the record involved, and PSCacheManager
     * passes null after a folder or record delete. failure gets the key or path that was tried,
     * along with the error.
     */
    interface CacheDaoListener {
        void success(final CachedObject cachedObject);

        void failure(final String key, ContentException cEx);
    }
}
