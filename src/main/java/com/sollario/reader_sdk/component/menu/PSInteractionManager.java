/*
 * Implements the method-less IInteractionManager, keeping only the reader manager passed in at
 * construction.
 */
package com.sollario.reader_sdk.component.menu;

import com.sollario.reader_sdk.IReaderManager;

/**
 * The reader manager makes this manager at start; its members come with the screens that call them.
 */
public class PSInteractionManager implements IInteractionManager {
    private final IReaderManager mReaderManager;

    public PSInteractionManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }
}
