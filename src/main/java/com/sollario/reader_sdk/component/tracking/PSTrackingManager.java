package com.sollario.reader_sdk.component.tracking;

import com.sollario.reader_sdk.IReaderManager;

/**
 * The reader manager makes this manager at start; its members come with the screens that call them.
 */
public class PSTrackingManager implements ITrackingManager {
    private final IReaderManager mReaderManager;

    public PSTrackingManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }
}
