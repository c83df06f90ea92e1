/*
 * Records page views by writing one line to the Android log at info level; it keeps the reader
 * manager it was built with.
 */
package com.sollario.reader_sdk.component.tracking;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import com.sollario.reader_sdk.IReaderManager;

/**
 * The reader manager makes this manager at start; its members come with the screens that call them.
 */
public class PSTrackingManager implements ITrackingManager {
    /**
     * Prefixed with PS_ like the SDK's other tags, so the SDK's log lines can be filtered
     * together.
     */
    private static final String TAG = "PS_" + PSTrackingManager.class.getSimpleName();

    private final IReaderManager mReaderManager;

    public PSTrackingManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }

    /** Logs the page view: the edition, the page and its number. */
    @Override
    public <T extends PageCollection> void trackPageChanged(Context context, T collection, BaseReaderPage page, Bundle extras) {
        // A null collection or page logs nothing and throws nothing; the context and extras are
        // not read. A line reads e.g. "Page shown: edition abc, page p7 (3)".
        if (collection != null && page != null) {
            Log.i(TAG, "Page shown: edition " + collection.getEditionGuid() + ", page " + page.getPageId() + " (" + page.getPageNum() + ")");
        }
    }
}
