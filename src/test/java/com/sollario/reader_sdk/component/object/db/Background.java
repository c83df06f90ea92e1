/*
 * Test helper shared by the database tests. run submits a Callable to one worker thread and blocks
 * for its result, rethrowing a failure as the ExecutionException from Future.get. last attaches a
 * recording observer to a LiveData and pumps Robolectric's main looper until the newest recorded
 * value meets a condition.
 */
package com.sollario.reader_sdk.component.object.db;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Room refuses queries on the main thread (the test's thread): run them on a worker. LiveData is
 * observed on the main thread and filled from Room's own executor.
 */
public final class Background {
    /**
     * A single thread, so calls run one at a time in the order they are submitted.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static <T> T run(Callable<T> call) throws Exception {
        return WORKER.submit(call).get();
    }

    /** The last value the LiveData has delivered, once one meets the condition (or after 5 s). */
    public static <T> T last(LiveData<T> live, List<T> seen, Predicate<T> condition) throws InterruptedException {
        // The observer is added only when the LiveData has none. Later calls with the same list
        // keep polling, and seen keeps every value delivered so far.
        if (!live.hasObservers()) {
            live.observeForever((Observer<T>) seen::add);
        }
        // Runs up to 250 rounds of idling the main looper and then sleeping 20 ms, about 5 seconds
        // in all, and stops as soon as the newest value passes. On timeout the last value is still
        // returned, or null if nothing arrived.
        for (int i = 0; i < 250 && (seen.isEmpty() || !condition.test(seen.get(seen.size() - 1))); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return seen.isEmpty() ? null : seen.get(seen.size() - 1);
    }
}
