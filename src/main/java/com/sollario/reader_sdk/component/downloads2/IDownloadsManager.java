/*
 * Contract for fetching URLs as cached byte responses or as tracked file downloads, for cancelling
 * them by URL, and for looking up the active request or the latest tracked download of an edition.
 * In PSDownloadsManager, getBigDownloadManager returns that same manager.
 */
package com.sollario.reader_sdk.component.downloads2;

import android.content.Context;

import com.sollario.downloads.components.DownloadStub;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.request.GenericRequest;

public interface IDownloadsManager {
    void download(Context context, String url, ContentOptions options, Listeners.DownloadListener listener);

    void downloadWithProgress(String url, ContentOptions options, Listeners.ManagedDownloadListener listener);

    void cancelDownload(String url);

    void cancelDownload(String url, boolean removeFile);

    GenericRequest<?, ?> getActiveRequest(String url);

    IDownloadsManager getBigDownloadManager();

    void removeDownload(long downloadId);

    DownloadStub queryBigDownloads(String editionGuid);
}
