/*
 * Groups the two callback interfaces that download code reports through: DownloadListener for
 * requests whose answer is a Volley cache entry or an error, and ManagedDownloadListener for zip
 * downloads that also report progress and end with a file location or a DownloaderException.
 */
package com.sollario.downloads.interfaces;

import com.android.volley.Cache;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.objects.ZipDownloadStub;
import com.sollario.httputils.DownloaderException;

public class Listeners {

    /** Told how a download ended: its data (a cache entry), or its error. */
    public interface DownloadListener {
        void onSuccess(String url, boolean isCached, Cache.Entry cacheEntry);

        void onFailure(String url, BaseError error);

        void onAddedToDownloadQueue();
    }

    /** Told the progress of a download to a file, then the file or the error. */
    public interface ManagedDownloadListener {
        void downloadComplete(long downloadId, String fileLocation, ZipDownloadStub downloadStub);

        void downloadFailed(ZipDownloadStub downloadStub, DownloaderException exception);

        void progressUpdate(int progress, ZipDownloadStub downloadStub);
    }
}
