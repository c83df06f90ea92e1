/*
 * Defines the common view the reader uses for pages, page groups and editions: identity, source,
 * disk location and state flags. Objects of different kinds can then be merged through addContent.
 */
package com.sollario.reader_sdk.component.object.content;

/**
 * Any piece of content the reader fetches, stores or shows: where it comes from (url, key), where
 * it lies on disk (content dir, file name) and its flags.
 */
public interface IContent {
    String getId();

    String getUrl();

    String getKey();

    String getParentId();

    String getDisplayName();

    String getContentDir();

    String getFileName();

    String getFullPath();

    String getContentType();

    String getPageType();

    long getLastModified();

    boolean isBookmarked();

    boolean isDownloaded();

    boolean isEncrypted();

    boolean isFromZip();

    boolean isFromCache();

    boolean hasContent();

    /**
     * Takes over what the other content knows and this one lacks; true when this one changed.
     */
    boolean addContent(IContent content);
}
