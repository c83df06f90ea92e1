/*
 * Room DAO for CachedObject rows: single-row lookups by one column each, a full listing, an upsert
 * that inserts and then updates on conflict, pattern-based deletes and a count that excludes given
 * keys. Errors in upsert are reported to ReaderManager and are not thrown.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.List;

@Dao
abstract public class CacheDao implements BaseDao<CachedObject> {

    private static final String TAG = CacheDao.class.getSimpleName();

    /**
     * Returns null when no row matches; if several rows match, Room returns the first.
     */
    @Query("SELECT * FROM CachedObject WHERE etag = :_etag")
    abstract public CachedObject getCachedObjectByEtag(String _etag);

    @Query("SELECT * FROM CachedObject WHERE url = :_url")
    abstract public CachedObject getCachedObjectByUrl(String _url);

    @Query("SELECT * FROM CachedObject WHERE hashedUrl = :_hashedUrl")
    abstract public CachedObject getCachedObjectByHashedUrl(String _hashedUrl);

    @Query("SELECT * FROM CachedObject WHERE filename = :_filename")
    abstract public CachedObject getCachedObjectByFilename(String _filename);

    @Query("SELECT * FROM CachedObject WHERE `key` = :_cacheKey")
    abstract public CachedObject getCachedObjectByKey(String _cacheKey);

    @Query("SELECT * FROM CachedObject")
    abstract public List<CachedObject> getAllCachedObjects();

    public void upsert(CachedObject cachedObject) {
        try {
            // The update runs only after the insert was ignored, so a new row is never updated
            // needlessly.
            if (insert(cachedObject) == -1) { //-1 result is IGNORED primary key conflict
                //update existing, overwriting with any new fields/data
                update(cachedObject);
            }
        } catch (Throwable t) {
            ContentException cException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cException.setInternalException(t);
            ReaderManager.reportError(cException);
        }
    }

    /**
     * path is a LIKE pattern, so % and _ in it act as wildcards, while filename must match
     * exactly.
     */
    @Query("DELETE FROM CachedObject WHERE dirPath like :path AND filename = :filename")
    abstract public void deleteByPathAndFilename(final String path, final String filename);

    /**
     * Because this uses LIKE, an _ or % in the key matches other characters too, and more than one
     * row may be deleted.
     */
    @Query("DELETE FROM CachedObject WHERE `key` LIKE :key")
    abstract public void deleteByKey(String key);

    /**
     * Room expands the list into one bind parameter per element.
     */
    @Query("SELECT COUNT(*) FROM CachedObject WHERE `key` NOT IN (:activeGuids)")
    abstract public int getCachedObjectCount(List<String> activeGuids);
}
