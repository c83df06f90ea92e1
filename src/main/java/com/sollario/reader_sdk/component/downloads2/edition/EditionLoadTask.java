/*
 * Starts watching the edition database's distinct download entries and tells an optional listener
 * whether that setup worked. Each list the observer receives is handed to a DownloadEntriesTask on
 * PSThreadManager's single-thread executor, which then calls PSEditionManager.updateDownloadsMap.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.utilities.Listeners;

class EditionLoadTask implements Runnable {
    final PSEditionManager editionManager;
    final Listeners.CompleteFailedListener listener;

    EditionLoadTask(final PSEditionManager editionManager, final Listeners.CompleteFailedListener listener) {
        this.editionManager = editionManager;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            editionManager.mEditionDatabase.editionDao().getDistinctEntries().observeForever(downloadEntries -> {
                // The map update is moved off the observer's delivery thread, one task per
                // emission, in order: an older list never undoes a newer one (a cancel).
                PSThreadManager.getInstance().submitSingleThreadTask(new DownloadEntriesTask(this, downloadEntries));
            });
            // complete fires as soon as the observer is registered, before any list has arrived;
            // each call to run adds another observeForever observer.
            if (listener != null) {
                listener.complete();
            }
        } catch (Throwable e) {
            ContentException ceEx = new ContentException(ContentException.Reason.EXCEPTION, PSEditionManager.TAG);
            ceEx.setInternalException(e);
            ReaderManager.reportError(ceEx);
            // A setup failure is both reported and signalled to the listener through failed.
            if (listener != null) {
                listener.failed();
            }
        }
    }


}
