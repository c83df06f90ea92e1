/*
 * Deletes downloaded editions by age. The period in days lives in the internal preferences, with
 * -1 meaning off. cleanUp turns the period into a cutoff time and loads the editions from the
 * database. It picks those last modified before the cutoff and removes them through the edition
 * manager. An atomic counter reports to the listener once, after the last removal finishes.
 */
package com.sollario.reader_sdk.component.automation;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.Listeners;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Removes downloaded editions older than the chosen number of days (kept in the reader's
 * preferences). Until a purge time is chosen, a clean-up has nothing to remove and reports done.
 */
public class PSAutoCleanerAfterDays implements IAutoCleaner {
    private static final String TAG = "PS_" + PSAutoCleanerAfterDays.class.getSimpleName();
    /**
     * Stored as an int; -1 means purging is off.
     */
    static final String PREF_PURGE_DAYS = "auto_clean_days";

    private final IReaderManager mReaderManager;

    public PSAutoCleanerAfterDays(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }

    /** Keeps the number of days (or none when not enabled), then cleans up at once if asked. */
    @Override
    public void setPurgeTimeInDays(boolean enabled, int days, boolean cleanNow, Listeners.SimpleResult<Boolean> listener) {
        // When purging is disabled, -1 is stored whatever the days value. A value of 0 while
        // enabled makes everything modified before now expire.
        ReaderPreferences.addInternalPref(PREF_PURGE_DAYS, enabled ? days : -1);
        if (cleanNow) {
            cleanUp(listener);
        } else if (listener != null) {
            listener.result(true);
        }
    }

    /** The chosen number of days, or -1 when editions are not purged. */
    @Override
    public int getSelectedInterval() {
        return ReaderPreferences.getInternalPrefs().getInt(PREF_PURGE_DAYS, -1);
    }

    /** Removes each downloaded edition last updated before the chosen number of days ago. */
    @Override
    public void cleanUp(Listeners.SimpleResult<Boolean> listener) {
        // Read again on each run, so a change made through setPurgeTimeInDays applies to the next
        // clean-up.
        int days = getSelectedInterval();
        if (days < 0) {
            if (listener != null) listener.result(true);
            return;
        }
        // With 7 days, the cutoff is now minus 604,800,000 ms, and editions last modified before
        // that are removed.
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
        mReaderManager.getContentManager().getEditionListFromDb(true, new IContentManager.IContentListListener<List<PageCollection>>() {
            @Override
            public void deliverContent(List<PageCollection> editions) {
                List<PageCollection> expired = new ArrayList<>();
                for (PageCollection edition : editions) {
                    if (edition.getLastModified() < oldest) {
                        expired.add(edition);
                    }
                }
                if (expired.isEmpty()) {
                    if (listener != null) listener.result(true);
                    return;
                }
                // Counts the removals still pending. The listener is told exactly once, when the
                // count reaches zero, in whatever order the removals finish.
                AtomicInteger left = new AtomicInteger(expired.size());
                IContentManager.IContentListener<PageCollection> removed = new IContentManager.IContentListener<PageCollection>() {
                    @Override
                    public void deliverContent(PageCollection edition) {
                        if (left.decrementAndGet() == 0 && listener != null) {
                            listener.result(true);
                        }
                    }

                    @Override
                    public void failed(ContentException ex) {
                        // A failed removal is reported and still counted as done. The listener
                        // therefore fires, and the overall result stays true.
                        ReaderManager.reportError(ex);
                        deliverContent(null);
                    }
                };
                for (PageCollection edition : expired) {
                    mReaderManager.getEditionManager().remove(edition, removed);
                }
            }

            @Override
            public void failed(ContentException ex) {
                // Only a failure to load the edition list gives a false result.
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
                if (listener != null) listener.result(false);
            }
        });
    }
}
