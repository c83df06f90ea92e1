/*
 * Splits a task into a start hook on the caller's thread, work on the shared single worker thread,
 * where such tasks run one after another in submit order, and a completion hook posted to the UI
 * thread.
 */
package com.sollario.reader_sdk.component.threading;

import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * A task in three steps: onTaskStart where it is run (the UI thread, when submitted there), then
 * runTask on the single worker thread (its error, or null), then onTaskComplete with that error on
 * the UI thread.
 */
public abstract class SingleThreadTask implements ITask {

    public abstract void onTaskStart();

    public abstract ContentException runTask();

    public abstract void onTaskComplete(ContentException exception);

    @Override
    public void run() {
        onTaskStart();
        PSThreadManager threads = PSThreadManager.getInstance();
        threads.submitSingleThreadTask(() -> {
            ContentException exception = runTask();
            // The error is captured before posting; an exception thrown by runTask, rather than
            // returned, means onTaskComplete is never called.
            threads.submitOnUiThread(() -> onTaskComplete(exception));
        });
    }
}
