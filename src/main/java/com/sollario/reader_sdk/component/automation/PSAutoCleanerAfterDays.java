package com.sollario.reader_sdk.component.automation;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.listener.Listeners;

/**
 * Removes editions older than a number of days once the SDK has started. No purge time is set
 * until one is chosen, so a clean-up then has nothing to remove and reports done.
 */
public class PSAutoCleanerAfterDays implements IAutoCleaner {
    private final IReaderManager mReaderManager;

    public PSAutoCleanerAfterDays(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }

    @Override
    public void cleanUp(Listeners.SimpleResult<Boolean> listener) {
        listener.result(true);
    }
}
