package com.sollario.reader_sdk.component.automation;

import com.sollario.reader_sdk.component.listener.Listeners;

public interface IAutoCleaner {
    void cleanUp(Listeners.SimpleResult<Boolean> listener);
}
