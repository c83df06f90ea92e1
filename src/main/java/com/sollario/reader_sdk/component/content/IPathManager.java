/*
 * Declares the persistent and temporary cache folders and, for a piece of content, its current
 * path and its updated path. PSBookmarkManager reads the updated path before moving a page.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.IContent;

public interface IPathManager {
    String getPersistentCacheDir();

    String getTempCacheDir();

    String getPersistentDirFor(String... folders);

    String getTempDirFor(String... folders);

    String getCurrentPathForContent(IContent content);

    String getUpdatedPathForContent(IContent content);
}
