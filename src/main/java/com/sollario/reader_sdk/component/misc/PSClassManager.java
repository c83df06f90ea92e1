package com.sollario.reader_sdk.component.misc;

import com.sollario.reader_sdk.IReaderManager;

/**
 * The reader manager makes this manager at start; its members come with the screens that call them.
 */
public class PSClassManager implements IClassManager {
    private final IReaderManager mReaderManager;

    public PSClassManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }
}
