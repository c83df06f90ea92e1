/*
 * Runnable that applies one emitted list of download entries to PSEditionManager through
 * updateDownloadsMap, reaching the manager via the owning EditionLoadTask. Any Throwable is
 * wrapped as an EXCEPTION ContentException and reported instead of escaping the executing thread.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.List;

class DownloadEntriesTask implements Runnable {
    final EditionLoadTask loadTask;
    final List downloadEntries;

    DownloadEntriesTask(final EditionLoadTask loadTask, final List downloadEntries) {
        this.loadTask = loadTask;
        this.downloadEntries = downloadEntries;
    }

    @Override
    public void run() {
        try {
            loadTask.editionManager.updateDownloadsMap(downloadEntries);
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, PSEditionManager.TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
        }
    }

}
