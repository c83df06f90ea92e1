package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.IReaderManager;

/**
 * The reader manager makes this manager at start; its members come with the screens that call them.
 */
public class PSTTSManager implements ITTSManager {
    private final IReaderManager mReaderManager;

    public PSTTSManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }
}
