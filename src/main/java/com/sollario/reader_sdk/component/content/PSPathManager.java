/*
 * Builds folder paths under a "psreader" root, placed either in the app's files folder or in its
 * cache folder, which Android may clear when space runs low. The roots are worked out again from
 * the application context on every call, and every path dirFor builds ends with a slash. A content
 * path comes from the content's own directory when it has one; otherwise its downloaded and
 * bookmarked flags pick the folder.
 */
package com.sollario.reader_sdk.component.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.io.File;

/**
 * Where the reader keeps its files: a persistent folder (downloaded and bookmarked content, which
 * the system never clears) and a temporary one in the app's cache, each with a folder per
 * publication and edition.
 */
public class PSPathManager implements IPathManager {
    private static final String ROOT = "psreader";

    private final IReaderManager mReaderManager;

    public PSPathManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }

    @Override
    public String getPersistentCacheDir() {
        return new File(mReaderManager.getApplicationContext().getFilesDir(), ROOT).getPath();
    }

    @Override
    public String getTempCacheDir() {
        return new File(mReaderManager.getApplicationContext().getCacheDir(), ROOT).getPath();
    }

    @Override
    public String getPersistentDirFor(String... folders) {
        return dirFor(getPersistentCacheDir(), folders);
    }

    @Override
    public String getTempDirFor(String... folders) {
        return dirFor(getTempCacheDir(), folders);
    }

    /** Where the content lies now: its own folder when it has one. */
    @Override
    public String getCurrentPathForContent(IContent content) {
        // A null or empty content directory counts as none, so content that has not been placed
        // yet gets its computed path.
        return !TextUtils.isEmpty(content.getContentDir()) ? content.getContentDir() : getUpdatedPathForContent(content);
    }

    /**
     * Where the content goes once its flags turn over: content that is kept (downloaded or
     * bookmarked) goes to the temporary folder, other content to the persistent one.
     */
    @Override
    public String getUpdatedPathForContent(IContent content) {
        // An edition sits under its publication, while other content uses only its parent id. For
        // example, an edition with parent P and id E, neither downloaded nor bookmarked, gives
        // <files>/psreader/P/E/, and a page whose parent is E gives <files>/psreader/E/.
        boolean isEdition = content instanceof PageCollection;
        String publication = isEdition ? content.getParentId() : null;
        String edition = isEdition ? content.getId() : content.getParentId();
        boolean kept = content.isDownloaded() || content.isBookmarked();
        return kept ? getTempDirFor(publication, edition) : getPersistentDirFor(publication, edition);
    }

    /**
     * Null or empty folder names are skipped, so no empty segment appears: (null, "E") yields root
     * + "/E/", and with no usable folders the result is root + "/".
     */
    private static String dirFor(String root, String... folders) {
        StringBuilder path = new StringBuilder(root);
        for (String folder : folders) {
            if (!TextUtils.isEmpty(folder)) {
                path.append('/').append(folder);
            }
        }
        return path.append('/').toString();
    }
}
