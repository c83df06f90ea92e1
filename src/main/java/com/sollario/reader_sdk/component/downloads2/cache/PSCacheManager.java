/*
 * Keeps a disk cache of downloaded bytes and a database of CachedObject records that tell where
 * each file lives. Records are keyed by etag when one exists and otherwise by url, and a hashed
 * url is stored for url lookups. Most reads, writes, moves and deletes are submitted as
 * PSThreadManager tasks and answer through CacheDaoListener success or failure. Record deletion by
 * key, database cleanup and the byte readers run on the caller's thread. A file's location is
 * rebuilt from a record's full path by Uri decoding, and getHashedName supplies on-disk names.
 * Errors are caught in each method and sent to ReaderManager.reportError, and some paths also tell
 * the listener.
 */
package com.sollario.reader_sdk.component.downloads2.cache;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.downloads.cache.BufferedDiskBasedCache;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.request.BytesRequest;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.db.CacheDatabase;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.MiscUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

public class PSCacheManager extends BaseManager implements ICacheManager {
    private static final String TAG = "PS_" + PSCacheManager.class.getSimpleName();
    /**
     * Stays null if initDb throws in the constructor, so every later database call fails inside
     * its method's try block and is reported there.
     */
    private CacheDatabase mCacheDatabase;

    public PSCacheManager(final IReaderManager readerManager) {
        super(readerManager);
        try {
            mCacheDatabase = CacheDatabase.initDb(mApplication);
        } catch (Throwable t) {
            ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cEx.setInternalException(t);
            ReaderManager.reportError(cEx);
        }
    }

    /**
     * Move the file of a cached object to the requested path and update its record
     *
     * @param cachedObject - cachedObject to manage
     * @param requestedPath    - new path for the file
     */
    public void updateCache(CachedObject cachedObject, String requestedPath,
                            final String requestedFilename,
                            CacheDaoListener cacheDaoListener) {
        // Everything below runs as a PSThreadManager task, so this method returns at once and the
        // outcome arrives only through the listener.
        PSThreadManager.getInstance().submitSingleThreadTask(() -> {
            try {
                // Decoding and then parsing turns a stored full path into a filesystem path
                // through getPath. This works for a plain path and for a file URI with percent
                // escapes such as %20.
                Uri uri = Uri.parse(Uri.decode(cachedObject.getFullPath()));
                File existingCacheFile = new File(uri.getPath());
                boolean shouldUpdateDb = false;
                String tmpRequestedFileName = requestedFilename;

                File requestedDir = FileUtils.getFile(requestedPath);
                // With no filename given, the target is named by the hashed key, the same naming
                // that addToCache uses for new records.
                if (TextUtils.isEmpty(tmpRequestedFileName)) {
                    tmpRequestedFileName = getHashedName(cachedObject.getKey());
                }
                File newCachedFile = FileUtils.getFile(requestedDir, tmpRequestedFileName);

                // The directory is created before the move so that moveFile has a parent to write
                // into. The result of mkdirs is not checked.
                if (!requestedDir.exists()) {
                    requestedDir.mkdirs();
                }

                try {
                    // When the paths differ there are three outcomes: move an existing source,
                    // accept a zip-extracted file already at the target, or fail with CACHE_ERROR.
                    // Only the first two rewrite the record. When the paths match, nothing is
                    // moved or written, and the result depends only on whether the file exists.
                    if (!newCachedFile.getPath().equals(existingCacheFile.getPath())) {
                        if (existingCacheFile.exists()) {
                            shouldUpdateDb = true;
                            if (newCachedFile.exists()) {
                                //Delete the destination file, so that it can be overwritten by moveFile
                                FileUtils.deleteQuietly(newCachedFile);
                            }
                            //Move the existing file to requestedPath
                            FileUtils.moveFile(existingCacheFile, newCachedFile);
                        } else if (cachedObject.isFromZip() && newCachedFile.exists()) {
                            // The source is gone but the target exists. For zip-extracted files
                            // this is taken as an earlier move, so the record is still pointed at
                            // the target.
                            shouldUpdateDb = true;
                            Log.d(TAG, "updateCache: file was already moved: " + existingCacheFile.getCanonicalPath() + ", url: " + cachedObject.getKey() + "");
                        }

                        // The trailing slash is added before getFullPath because that call keeps
                        // only the part up to the last separator. For example, /data/books becomes
                        // /data/books/, whereas /data/books alone would yield /data/.
                        if (shouldUpdateDb) {
                            //Update the cachedObject with the new path
                            cachedObject.setDirPath(FilenameUtils.getFullPath(
                                    requestedPath.endsWith("/") ? requestedPath : requestedPath + "/"));
                            cachedObject.setFilename(tmpRequestedFileName);
                            mCacheDatabase.cacheDao().upsert(cachedObject);
                            if (cacheDaoListener != null) {
                                cacheDaoListener.success(cachedObject);
                            }
                        } else {
                            if (cacheDaoListener != null) {
                                cacheDaoListener.failure(cachedObject.getKey(), new ContentException(ContentException.Reason.CACHE_ERROR));
                            }
                        }
                    } else {
                        //if file exists in requestedPath then return the cached object
                        if (existingCacheFile.exists()) {
                            if (cacheDaoListener != null) {
                                cacheDaoListener.success(cachedObject);
                            }
                        } else {
                            if (cacheDaoListener != null) {
                                cacheDaoListener.failure(cachedObject.getKey(), new ContentException(ContentException.Reason.CACHE_ERROR));
                            }
                        }
                    }
                } catch (FileNotFoundException fileNotFoundException) {
                    // FileNotFoundException is caught before its parent IOException. The first
                    // listener argument here is a message holding the canonical path, not the bare
                    // key.
                    if (cacheDaoListener != null) {
                        cacheDaoListener.failure("File: " + existingCacheFile.getCanonicalPath() + " not found, tried with: " + cachedObject.getKey(), new ContentException(ContentException.Reason.FILE_NOT_FOUND, TAG, fileNotFoundException));
                    }
                } catch (IOException ioException) {
                    if (cacheDaoListener != null) {
                        cacheDaoListener.failure(cachedObject.getKey(), new ContentException(ContentException.Reason.EXCEPTION, TAG, ioException));
                    } else if (PSUtils.isDebug()) {
                        // With no listener, an IOException is reported only when PSUtils.isDebug
                        // is true.
                        ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        cEx.setInternalException(ioException);
                        ReaderManager.reportError(cEx);
                    }
                }
            } catch (Throwable t) {
                // Anything thrown outside the inner handlers is only reported and the listener is
                // not told. This includes errors from the listener callbacks themselves or from
                // getCanonicalPath inside a catch.
                ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cEx.setInternalException(t);
                ReaderManager.reportError(cEx);
            }
        }, "updateCache" + cachedObject.getFullPath());
    }

    @Override
    public void updateCache(CachedObject cachedObject, String requestedPath,
                            CacheDaoListener cacheDaoListener) {
        try {
            // A null filename makes the task name the file by getHashedName of the record key.
            updateCache(cachedObject, requestedPath, null, cacheDaoListener);
        } catch (Throwable t) {
            ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cEx.setInternalException(t);
            ReaderManager.reportError(cEx);
        }
    }


    /**
     * When we have a file that was downloaded by some other processing.  For example the
     * zip extractor.
     *
     * @param existingPath path to the file on the device size
     * @param url          url that this item was retrieved from
     */
    public void addToCache(String existingPath, String url, CacheDaoListener cacheDaoListener) {
        try {
            // The record is flagged as from a zip and from cache. isFromZip lets updateCache
            // record a file that already sits under the target name, and it makes
            // getCachedBytesFromDisk read the file as raw bytes.
            CachedObject cachedObject = new CachedObject();
            cachedObject.setKey(url);
            // The filename starts as the SHA-1 of the url bytes. The hashedUrl, which
            // getCachedObjectByUrl queries, comes from getHashedName instead.
            cachedObject.setFilename(MiscUtils.toSHA1(url.getBytes()));
            cachedObject.setHashedUrl(getHashedName(url));
            cachedObject.setUrl(url);
            cachedObject.setIsFromZip(true);
            cachedObject.setIsFromCache(true);

            //Indicate that this file was "retrieved" from dirPath
            cachedObject.setDirPath(existingPath);

            // The target is existingPath joined with getHashedName(url), so the file is renamed
            // within the same folder whenever the record's current full path differs from that.
            updateCache(cachedObject, existingPath, cacheDaoListener);
        } catch (Throwable t) {
            ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cEx.setInternalException(t);
            ReaderManager.reportError(cEx);
        }
    }


    /**
     * Add the cachedObject to the cache database, writing its data to disk if needed
     */
    public void addToCache(final CachedObject cachedObject, final String url, final CacheDaoListener cacheDaoListener) {
        // Runs as a PSThreadManager task. success fires after the optional write and save, and any
        // exception is only reported, never sent to the listener.
        PSThreadManager.getInstance().submitSingleThreadTask(() -> {
            try {
                //Key by ETAG when available, otherwise by url
                String key = cachedObject.etag != null ? cachedObject.etag : url;
                // The same key feeds the filename, so two objects that share an etag get the same
                // file name even if their urls differ.
                cachedObject.setKey(key);
                cachedObject.setFilename(getHashedName(key));
                // hashedUrl always comes from the url, not the key, so url lookups still find
                // records that are keyed by etag.
                cachedObject.setHashedUrl(getHashedName(url));

                ContentOptions contentOptions = null;
                boolean shouldSaveRecord = true;
                boolean shouldWriteFile = true;

                contentOptions = cachedObject.getContentOptions();

                String dirPath;
                // Path precedence: first the options' requestedPath, then the object's own dirPath
                // when it has no options, then a cache directory chosen below.
                if (contentOptions == null) {
                    // A fresh ContentOptions supplies the default save and write flags when the
                    // object carries none.
                    contentOptions = new ContentOptions();
                    dirPath = cachedObject.getDirPath();
                } else {
                    dirPath = contentOptions.requestedPath;
                    // requestedPath is consumed here. A later call with the same options object
                    // finds it null and falls back to a cache directory.
                    contentOptions.requestedPath = null;
                }

                if (contentOptions != null) {
                    shouldSaveRecord = contentOptions.shouldSaveRecord;
                    shouldWriteFile = contentOptions.shouldWriteFile;
                }

                // Zip-sourced objects go to the persistent cache dir and all others to the temp
                // cache dir. For example, a plain download with no path lands in
                // getTempCacheDir().
                if (TextUtils.isEmpty(dirPath)) {
                    if (contentOptions != null) {
                        if (cachedObject.isFromZip()) {
                            dirPath = mReaderManager.getPathManager().getPersistentCacheDir();
                        } else {
                            dirPath = mReaderManager.getPathManager().getTempCacheDir();
                        }
                    }
                }

                cachedObject.setDirPath(dirPath);
                // cachedFile names the directory, not the file, and the directory is created if
                // absent before any write.
                File cachedFile = new File(dirPath);
                if (!cachedFile.exists()) {
                    cachedFile.mkdirs();
                }

                // Bytes go to the request queue only when data is present and shouldWriteFile is
                // set. Otherwise a record can still be saved for a file that was written
                // elsewhere.
                if (cachedObject.data != null && shouldWriteFile) {
                    RequestQueueSingleton.getInstance().fileWasGood(key, cachedFile, cachedObject);
                }

                // With shouldSaveRecord false, the object is still prepared and passed to success,
                // but no database row is written.
                if (shouldSaveRecord) {
                    mCacheDatabase.cacheDao().upsert(cachedObject);
                }
                if (cacheDaoListener != null) {
                    cacheDaoListener.success(cachedObject);
                }
            } catch (Throwable t) {
                ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cEx.setInternalException(t);
                ReaderManager.reportError(cEx);
            }

        }, "addToCache" + cachedObject.getUrl());
    }


    /**
     * Picks the first lookup key: the request's etag when set, otherwise its url. For example, a
     * request with etag e1 starts by looking up e1. A null request is dropped with no callback.
     */
    public void getCached(final BytesRequest request, final CacheDaoListener listener) {
        if (request != null) {
            try {
                String etag = request.getEtag();
                String url = request.getUrl();
                String key = etag != null ? etag : url;

                getCached(request, key, listener);
            } catch (Throwable t) {
                ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cEx.setInternalException(t);
                ReaderManager.reportError(cEx);
            }
        }
    }

    public void getCached(final BytesRequest request, final String key, final CacheDaoListener listener) {
        try {

            //Try again
            ICacheManager.CacheDaoListener continueListener = new ICacheManager.CacheDaoListener() {
                @Override
                public void success(final CachedObject cachedObject) {
                    // Hits pass straight to the caller. An exception from the caller's callback is
                    // reported here instead of escaping the task.
                    try {
                        listener.success(cachedObject);
                    } catch (Throwable t) {
                        ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        cEx.setInternalException(t);
                        ReaderManager.reportError(cEx);
                    }
                }

                @Override
                public void failure(final String key, ContentException cEx) {
                    try {
                        // On a miss for the first key, the lookup is retried by the request url
                        // with the caller's own listener, so the caller sees only that second
                        // result. With a null request the miss is dropped.
                        if (request != null) {
                            String url = request.getUrl();
                            request.debug("cache not found: " + key + ", trying: " + url);
                            getCachedObjectByUrl(url, listener);
                        }
                    }catch (Throwable t){
                        ContentException cEx2 = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        cEx2.setInternalException(t);
                        ReaderManager.reportError(cEx2);
                    }
                }
            };

            //Can be an etag ID
            request.debug("cache lookup for: " + key);
            // Url-shaped keys use the caller's listener directly. Etag keys use continueListener,
            // so a miss on etag e1 falls back to the request's url.
            getCachedObject(key, listener, continueListener);
        } catch (Throwable t) {
            ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cEx.setInternalException(t);
            ReaderManager.reportError(cEx);
        }
    }


    public void getCachedObject(final String key, final CacheDaoListener listener, final CacheDaoListener internalListener) {
        try {

            // PSUtils.isValidUrl decides the route: keys it accepts go to the hashed-url query
            // with listener, and anything else goes to the etag query with internalListener.
            if (PSUtils.isValidUrl(key)) {
                getCachedObjectByUrl(key, listener);
            } else {
                getCachedObjectByEtag(key, internalListener);
            }
        } catch (Throwable t) {
            ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cEx.setInternalException(t);
            ReaderManager.reportError(cEx);
        }
    }

    public void getCachedObject(final String key, final CacheDaoListener listener) {
        try {
            // Passing one listener for both routes means a miss is final, with no url fallback.
            getCachedObject(key, listener, listener);
        } catch (Throwable t) {
            ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cEx.setInternalException(t);
            ReaderManager.reportError(cEx);
        }
    }

    @Override
    public void getCachedObjectByEtag(final String etag, final CacheDaoListener listener) {
        // A missing row gives failure with CACHE_ERROR and the etag. On an exception, the same
        // ContentException is both reported and passed to failure.
        PSThreadManager.getInstance().submitSingleThreadTask(() -> {
            try {
                CachedObject cachedObject = mCacheDatabase.cacheDao().getCachedObjectByEtag(etag);
                if (listener != null) {
                    if (cachedObject != null) {
                        listener.success(cachedObject);
                    } else {
                        listener.failure(etag, new ContentException(ContentException.Reason.CACHE_ERROR));
                    }
                }
            } catch (Throwable t) {
                ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cEx.setInternalException(t);
                ReaderManager.reportError(cEx);
                if (listener != null) {
                    listener.failure(etag, cEx);
                }
            }

        }, "getCachedObjectByEtag");
    }

    public void getCachedObjectByUrl(String url, CacheDaoListener listener) {
        PSThreadManager.getInstance().submitSingleThreadTask(() -> {
            try {
                // Records are matched by getHashedName(url), the value that addToCache stores as
                // hashedUrl, so the url text must match exactly.
                String hashedUrl = getHashedName(url);
                CachedObject cachedObject = mCacheDatabase.cacheDao().getCachedObjectByHashedUrl(hashedUrl);

                // The second lookup happens only on a miss while the device is offline and when
                // the url text contains lm anywhere. The lm query parameter is removed with
                // PSUtils.stripLastModified, and the shorter url is hashed again.
                if(cachedObject == null && !NetworkUtils.isConnected(ReaderManagerInstance.getInstance().getApplicationContext()) && url.contains("lm")){
                    //Retry with LM stripped out
                    String lm = Uri.parse(url).getQueryParameter("lm");
                    String strippedUrl =  PSUtils.stripLastModified(url,lm);
                    hashedUrl = getHashedName(strippedUrl);
                    cachedObject = mCacheDatabase.cacheDao().getCachedObjectByHashedUrl(hashedUrl);
                }

                if (cachedObject != null) {
                    if (listener != null) {
                        listener.success(cachedObject);
                    }
                } else {
                    if (listener != null) {
                        listener.failure(url,new ContentException(ContentException.Reason.CACHE_ERROR));
                    }
                }
            } catch (Throwable t) {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                if (listener != null) {
                    listener.failure(url,new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
            }
        }, "getCachedObjectByUrl " + url);
    }

    @Override
    public void getCachedObjectByKey(String key, CacheDaoListener listener) {
        PSThreadManager.getInstance().submitSingleThreadTask(() -> {
            try {
                // Queries the stored key column, which addToCache sets to the etag or url.
                // getCachedObjectByUrl matches the hashed url instead.
                CachedObject cachedObject = mCacheDatabase.cacheDao().getCachedObjectByKey(key);
                if (listener != null) {
                    if (cachedObject != null) {
                        listener.success(cachedObject);
                    } else {
                        listener.failure(key, new ContentException(ContentException.Reason.CACHE_ERROR));
                    }
                }
            } catch (Throwable t) {
                ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cEx.setInternalException(t);
                ReaderManager.reportError(cEx);
                if (listener != null) {
                    listener.failure(key, new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
            }

        }, "getCachedObjectByKey");
    }


    public String getFilePathFromKey(final String hashKey, final String dirPath) {
        // Adds a separator only when dirPath lacks a trailing slash. For example, /a/b gives /a/b/
        // plus the hash, /a/b/ is used as is, and an empty dirPath yields / plus the hash. hashKey
        // is hashed here, so callers pass the raw key.
        return dirPath + (!TextUtils.isEmpty(dirPath) && dirPath.endsWith("/") ? "" : "/") + getHashedName(hashKey);
    }

    public String getHashedName(String key) {
        try {
            // Uses the disk cache's own naming so these names match BufferedDiskBasedCache files.
            // On error, it reports and returns an empty string.
            return BufferedDiskBasedCache.getFilenameForKey(key);
        } catch (Throwable t) {
            ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cEx.setInternalException(t);
            ReaderManager.reportError(cEx);
            return "";
        }
    }


    /**
     * Deletes both the DB record and the file of an article that was transferredBytes
     *
     * @param key key
     */
    public void deleteCachedFile(final String key, final CacheDaoListener listener) {
        PSThreadManager.getInstance().submitSingleThreadTask(() -> {
            try {
                // The record is read first because its full path is needed to find the file after
                // the row is gone.
                CachedObject cachedObject = mCacheDatabase.cacheDao().getCachedObjectByKey(key);
                if (cachedObject != null) {
                    mCacheDatabase.cacheDao().deleteByKey(key);
                    // deleteQuietly does not throw, so a file that cannot be removed still ends in
                    // success once the row is deleted.
                    FileUtils.deleteQuietly(new File(Uri.parse(Uri.decode(cachedObject.getFullPath())).getPath()));
                    if (listener != null) {
                        listener.success(cachedObject);
                    }
                } else {
                    if (listener != null) {
                        listener.failure(key, new ContentException(ContentException.Reason.CACHE_ERROR));
                    }
                }
            } catch (Throwable t) {
                ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cEx.setInternalException(t);
                ReaderManager.reportError(cEx);

                if (listener != null) {
                    listener.failure(key, new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
            }
        }, "deleteCachedFile");
    }


    /**
     * Deletes all db entries and the folder relating to a certain path
     *
     * @param path
     */
    public void deleteCachedDir(final String path, final CacheDaoListener listener) {
        try {
            // An empty omit list lets the overload remove the directory itself after its files.
            deleteCachedDir(path, new ArrayList<>(), listener);
        } catch (Throwable t) {
            ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cEx.setInternalException(t);
            ReaderManager.reportError(cEx);

        }
    }


    public void deleteCachedDir(final String path, final List<String> pathsToOmit, final CacheDaoListener listener) {
        PSThreadManager.getInstance().submitSingleThreadTask(() -> {
            try {
                // An edition stored from its manifest alone has no folder: that is reported as not found.
                File dir = path == null ? null : new File(path);
                if (dir != null && dir.exists() && dir.isDirectory()) {
                    // Lists regular files in every subfolder, recursively; the directories
                    // themselves are not included.
                    Collection<File> files = FileUtils.listFiles(dir, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);

                    boolean hasDeleted = true;
                    for (File file : files) {
                        // pathsToOmit is compared with canonical paths, so an entry must be in
                        // canonical form (symlinks resolved) for its file to be skipped.
                        if (!pathsToOmit.contains(file.getCanonicalPath())) {
                            // Rows are matched by the path exactly as passed plus the bare file
                            // name, including for files found in subfolders.
                            mCacheDatabase.cacheDao().deleteByPathAndFilename(path, file.getName());
                            boolean deleted = FileUtils.deleteQuietly(file);

                            // hasDeleted turns false on the first file that fails to delete and
                            // stays false. Omitted files do not affect it.
                            if (hasDeleted && !deleted) {
                                hasDeleted = false;
                            }
                        }
                    }
                    try {
                        // The directory is removed entirely only when no files are omitted.
                        // NoSuchMethodError is only logged, which suggests an older commons-io at
                        // runtime.
                        if (pathsToOmit.isEmpty()) {
                            FileUtils.deleteDirectory(dir);
                        }
                    } catch (Throwable e) {
                        if (e instanceof NoSuchMethodError) {
                            Log.w(TAG, "NoSuchMethodError: " + e.getMessage());
                        } else {
                            ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            cEx.setInternalException(new Exception(e.getMessage()));
                            ReaderManager.reportError(cEx);
                        }
                    }
                    // The listener is told once, when the folder is done.
                    if (listener != null) {
                        if (hasDeleted) {
                            // success carries null rather than a record, because a whole folder
                            // was handled.
                            listener.success(null);
                        } else {
                            listener.failure(path, new ContentException(ContentException.Reason.CACHE_ERROR));
                        }
                    }
                } else {
                    if (listener != null) {
                        // A null path, a missing path or a path to a plain file all end here with
                        // FILE_NOT_FOUND.
                        listener.failure(path, new ContentException(ContentException.Reason.FILE_NOT_FOUND));
                    }
                }
            } catch (Throwable t) {
                // Errors from listing, getCanonicalPath or the database are only reported, with no
                // listener callback.
                ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cEx.setInternalException(t);
                ReaderManager.reportError(cEx);
            }
        }, "deleteCachedDir");
    }

    /**
     * Deletes both the DB record but not the file of an article that was transferredBytes
     *
     * @param key
     */
    public void deleteCachedRecordByKey(final String key, final CacheDaoListener listener) {
        try {
            // Runs on the caller's thread, unlike most operations here. The file stays on disk,
            // and an exception is reported with no listener callback.
            mCacheDatabase.cacheDao().deleteByKey(key);
            if (listener != null) {
                listener.success(null);
            }
        } catch (Throwable t) {
            ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cEx.setInternalException(t);
            ReaderManager.reportError(cEx);

        }
    }


    public void updateCachedObject(final CachedObject cachedObject, final CacheDaoListener listener) {
        PSThreadManager.getInstance().submitSingleThreadTask(() -> {
            try {
                // Runs as a task and writes through the dao's update call; errors are only
                // reported.
                mCacheDatabase.cacheDao().update(cachedObject);
            } catch (Throwable t) {
                ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cEx.setInternalException(t);
                ReaderManager.reportError(cEx);
            }

        }, "updateCachedObject" + cachedObject.getUrl());
    }

    public byte[] getCachedBytesFromDisk(final CachedObject cachedObject) {
        if (cachedObject != null) {
            try {
                // Reads by the record's full path and isFromZip flag. A null record gives null,
                // whereas a missing file gives an empty array from the overload below.
                return getCachedBytesFromDisk(cachedObject.getFullPath(), cachedObject.isFromZip());
            } catch (Throwable t) {
                ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cEx.setInternalException(t);
                ReaderManager.reportError(cEx);
            }
        }
        return null;
    }

    public byte[] getCachedBytesFromDisk(final String path, final boolean isFromZip) {
        // Starts as an empty array, so a missing file or a read error returns zero bytes rather
        // than null.
        byte[] bytes = {};
        try {
            Uri uri = Uri.parse(Uri.decode(path));
            File cachedFile = new File(uri.getPath());
            if (cachedFile.exists()) {
                // Zip-extracted files are read whole as plain files. Others are read through the
                // request queue's disk entry, and only its data field is returned.
                if (isFromZip) {
                    bytes = FileUtils.readFileToByteArray(cachedFile);
                } else {
                    bytes = RequestQueueSingleton.getInstance().getEntryFromDisk(cachedFile).data;
                }
            }
        } catch (Throwable t) {
            Log.w(TAG, "Error reading from: " + path + ", isFromZip: " + isFromZip);
            ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION,TAG);
            cEx.setInternalException(t);
            ReaderManager.reportError(cEx);
        }
        return bytes;
    }

    @Override
    public void dbCleanup(final Listeners.SimpleResult<Boolean> resultListener) {

        try {
            // Runs on the caller's thread and loads every record at once.
            List<CachedObject> cachedObjectList = mCacheDatabase.cacheDao().getAllCachedObjects();

            List<CachedObject> recordsWithoutFile = new ArrayList<>();
            for (CachedObject cachedObject : cachedObjectList) {
                String path = cachedObject.getFullPath();
                // A record counts as orphaned when it has no full path or when its decoded file
                // path does not exist.
                if (path != null) {
                    File cachedFile = new File(Uri.parse(Uri.decode(path)).getPath());
                    if (!cachedFile.exists()) {
                        recordsWithoutFile.add(cachedObject);
                    }
                } else {
                    recordsWithoutFile.add(cachedObject);
                }
            }

            // Each delete callback appends one entry. The callback that brings the size up to the
            // number of orphans sends the result, so with three orphans the third callback decides
            // it.
            List<Boolean> deleted = new ArrayList<>();

            if (!recordsWithoutFile.isEmpty()) {
                for (CachedObject cachedObject : recordsWithoutFile) {
                        // deleteCachedRecordByKey runs synchronously, so these callbacks fire
                        // inside this loop before dbCleanup returns.
                        deleteCachedRecordByKey(cachedObject.getKey(), new ICacheManager.CacheDaoListener() {
                            @Override
                            public void success(final CachedObject cachedObject) {
                                try {
                                    deleted.add(true);
                                    if (deleted.size() == recordsWithoutFile.size()) {
                                        if (resultListener != null) {
                                            resultListener.result(true);
                                        }
                                    }
                                } catch (Throwable t) {
                                    ContentException cEx = new ContentException(ContentException.Reason.EXCEPTION, TAG,t);
                                    ReaderManager.reportError(cEx);
                                    resultListener.result(false);
                                }
                            }

                            @Override
                            public void failure(final String key, ContentException cEx) {
                                try {
                                    deleted.add(false);
                                    if (deleted.size() == recordsWithoutFile.size()) {
                                        if (resultListener != null) {
                                            resultListener.result(false);
                                        }
                                    }
                                } catch (Throwable t) {
                                    ContentException cEx2 = new ContentException(ContentException.Reason.EXCEPTION, TAG,t);
                                    ReaderManager.reportError(cEx2);
                                    resultListener.result(false);
                                }
                            }
                        });
                }
            } else {
                // Having no orphans counts as a successful cleanup.
                resultListener.result(true);
            }
        }catch (Throwable t){
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION,TAG, t));
            resultListener.result(false);
        }
    }
}
