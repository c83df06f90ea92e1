package com.sollario.reader_sdk.component.bookmarks;

import com.sollario.reader_sdk.IReaderManager;

/**
 * The reader manager makes this manager at start; its members come with the screens that call them.
 */
public class PSBookmarkManager implements IBookmarkManager {
    private final IReaderManager mReaderManager;

    public PSBookmarkManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }
}
