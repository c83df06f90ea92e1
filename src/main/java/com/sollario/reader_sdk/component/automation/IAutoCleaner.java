/*
 * The contract for the edition auto-cleaner: choose a purge period, run a clean-up and read the
 * chosen interval.
 */
package com.sollario.reader_sdk.component.automation;

import com.sollario.reader_sdk.component.listener.Listeners;

public interface IAutoCleaner {
    void cleanUp(Listeners.SimpleResult<Boolean> listener);

    void setPurgeTimeInDays(boolean enabled, int days, boolean cleanNow, Listeners.SimpleResult<Boolean> listener);

    int getSelectedInterval();
}
