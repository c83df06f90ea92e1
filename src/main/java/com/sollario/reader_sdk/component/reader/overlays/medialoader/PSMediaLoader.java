package com.sollario.reader_sdk.component.reader.overlays.medialoader;

import com.sollario.reader_sdk.IReaderManager;

/**
 * The reader manager makes this manager at start; its members come with the screens that call them.
 */
public class PSMediaLoader implements IMediaLoader {
    private final IReaderManager mReaderManager;

    public PSMediaLoader(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }
}
