/*
 * Contract for fetching, downloading, tracking and removing whole editions and their extras, with
 * progress reported to listeners. An edition can be named by a guid string or passed as a
 * PageCollection. Several queries ask the same question over a wider range each time: downloaded,
 * then also downloading, then also queued. The live downloads are exposed as a ConcurrentHashMap
 * of DownloadEntry by key, and getState returns the state type nested in PSEditionManager.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public interface IEditionManager {
    void deleteEditionZip(IContent pZip);

    void get(String editionId, String publicationId, IContentManager.IContentProgressListener contentListener);

    void get(PageCollection edition, IContentManager.IContentProgressListener contentListener);

    void get(PageCollection edition, ContentOptions options, IContentManager.IContentProgressListener contentListener);

    void download(PageCollection edition, ContentOptions options, IContentManager.IContentProgressListener contentListener);

    void remove(String pEdition, IContentManager.IContentListener<PageCollection> pListener);

    void remove(PageCollection edition, IContentManager.IContentListener<PageCollection> listener);

    void removeAllDownloadedEditions(IContentManager.IContentListListener<List<PageCollection>> listener);

    boolean isDownloaded(PageCollection edition);

    boolean isDownloadedOrDownloading(PageCollection edition);

    boolean isDownloadedOrDownloadingOrQueued(PageCollection edition);

    boolean isInProgress(PageCollection edition);

    boolean isInProgress(String editionGuid);

    boolean isQueued(PageCollection edition);

    PSEditionManager.PSDownloadState getState(String edition);

    ConcurrentHashMap<String, DownloadEntry> getDownloads();

    void addDownloadListener(String editionGuid, IContentManager.IContentProgressListener progressListener);

    void cancelDownload(String editionGuid);

    /**
     * A cancel can name the edition alone, or the zip URL being fetched as well.
     */
    void cancelDownload(String zipUrl, String editionGuid);

    void downloadExtras(PageCollection edition, ContentOptions options);

    /**
     * Extras are removed with an AtomicInteger count passed in and the path the edition is moving
     * to, and the result is reported through a content listener.
     */
    void removeExtras(PageCollection edition, AtomicInteger toRemoveCount, String newPath, IContentManager.IContentListener<IContent> listener);
}

