/*
 * An access manager that holds only the reader manager it was made with, in a final field.
 */
package com.sollario.reader_sdk.component.access;

import com.sollario.reader_sdk.IReaderManager;

/**
 * The reader manager makes this manager at start; its members come with the screens that call them.
 */
public class PSAccessManager implements IAccessManager {
    private final IReaderManager mReaderManager;

    public PSAccessManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }
}
