/*
 * Gives each manager the reader manager that created it and the application context, both fixed at
 * construction.
 */
package com.sollario.reader_sdk.component.content;

import android.app.Application;

import com.sollario.reader_sdk.IReaderManager;

/**
 * What every manager of the reader SDK starts from: the reader manager that made it, and the
 * application.
 */
public abstract class BaseManager {
    protected final IReaderManager mReaderManager;
    protected final Application mApplication;

    public BaseManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
        // Read once here, so readerManager must already return its application when a manager is
        // built.
        mApplication = readerManager.getApplicationContext();
    }
}
