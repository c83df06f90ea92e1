/*
 * Keeps the process's one ReaderManager in a static field. createInstance replaces it, and
 * getInstance returns whatever is there, which is null before the first create.
 * checkReaderManagerAlive rebuilds and starts the manager after a process restart.
 */
package com.sollario.reader_sdk;

import android.app.Application;

import com.sollario.reader_sdk.component.preferences.ReaderPreferences;

/**
 * Holds the app's one ReaderManager.
 */
public class ReaderManagerInstance {
    /**
     * Null until createInstance runs; every SDK screen reaches the managers through this field.
     */
    private static ReaderManager sReaderManager;

    public static ReaderManager getInstance() {
        return sReaderManager;
    }

    /** Makes the app's ReaderManager; init starts it. */
    public static ReaderManager createInstance(Application application) {
        sReaderManager = new ReaderManager(application);
        return sReaderManager;
    }

    /**
     * Tells the listener at once when the SDK is up. When the process was restarted (no manager,
     * or one that never started), makes the manager again and starts it with the saved API key.
     */
    public static void checkReaderManagerAlive(Application application, ReaderManager.StartupListener listener) {
        if (sReaderManager != null && sReaderManager.isInitialized()) {
            listener.startupVerdict(true);
            return;
        }
        if (sReaderManager == null) {
            createInstance(application);
        }
        ReaderPreferences.setContext(application);
        // The key is read from the internal preferences, so setContext must run first. When no key
        // was saved, null is passed on to init.
        sReaderManager.init(ReaderPreferences.getInternalPrefs().getString("app_apikey", null), listener);
    }
}
