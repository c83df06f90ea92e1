/*
 * A process-wide singleton that hands work to one of three executors or posts it to the main
 * looper. Submissions that are ITask instances are remembered with their Future, so cancelTask can
 * interrupt them and also remove any UI post of the same object. Finished entries are pruned on
 * every submit.
 */
package com.sollario.reader_sdk.component.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The reader SDK's threads: a pool for background work, one thread for work that must run in
 * order (the cache database), a pool for page processing, and the UI thread.
 */
public class PSThreadManager {
    /**
     * Created lazily under the class lock in getInstance; nothing here shuts its executors down.
     */
    private static PSThreadManager sInstance;

    private final ExecutorService mBackground = Executors.newCachedThreadPool();
    private final ExecutorService mSingleThread = Executors.newSingleThreadExecutor();
    /**
     * At least 2 threads even on a single-core device; e.g. 8 cores give 8.
     */
    private final ExecutorService mPageProcess = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * A concurrent map because tasks are added by whatever thread submits them and removed by
     * cancelTask.
     */
    private final Map<ITask, Future<?>> mTasks = new ConcurrentHashMap<>();

    public static synchronized PSThreadManager getInstance() {
        if (sInstance == null) {
            sInstance = new PSThreadManager();
        }
        return sInstance;
    }

    public static boolean isOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public Future<?> submit(Runnable runnable) {
        return track(runnable, mBackground.submit(runnable));
    }

    /** The name labels the work on its thread while it runs. */
    public Future<?> submit(Runnable runnable, String name) {
        // The naming wrapper is what runs, but tracking is keyed by the caller's runnable, so
        // cancelTask still finds it.
        return track(runnable, mBackground.submit(() -> {
            Thread thread = Thread.currentThread();
            String oldName = thread.getName();
            // String.valueOf turns a null name into the text null, because setName rejects null.
            thread.setName(String.valueOf(name));
            try {
                runnable.run();
            } finally {
                // Restored in finally because pool threads are reused; otherwise the next task
                // would run under this label.
                thread.setName(oldName);
            }
        }));
    }

    public Future<?> submitSingleThreadTask(Runnable runnable) {
        return track(runnable, mSingleThread.submit(runnable));
    }

    public Future<?> submitSingleThreadTask(Runnable runnable, String name) {
        return submitSingleThreadTask(runnable);
    }

    public Future<?> submitPageProcessTask(Runnable runnable) {
        return track(runnable, mPageProcess.submit(runnable));
    }

    public void submitOnUiThread(Runnable runnable) {
        mUiHandler.post(runnable);
    }

    public void cancelTask(ITask task) {
        // Removes a pending main-thread post of the same object, covering tasks given to
        // submitOnUiThread, which are not tracked.
        mUiHandler.removeCallbacks(task);
        Future<?> future = mTasks.remove(task);
        if (future != null) {
            // true interrupts a task already running; one not yet started never runs.
            future.cancel(true);
        }
    }

    private Future<?> track(Runnable runnable, Future<?> future) {
        // Finished futures are pruned on every submit so the map doesn't keep completed work; each
        // submit walks all tracked entries.
        for (Iterator<Future<?>> it = mTasks.values().iterator(); it.hasNext(); ) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        // Plain Runnables are not tracked, so cancelTask can't reach them; submitting the same
        // ITask again replaces its earlier future.
        if (runnable instanceof ITask) {
            mTasks.put((ITask) runnable, future);
        }
        return future;
    }
}
