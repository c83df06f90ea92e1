/*
 * Flags calls made on the UI thread without stopping them.
 */
package com.sollario.utilities;

import android.os.Looper;
import android.util.Log;

public class ThreadUtils {

    /** Logs a warning when called on the UI thread, where slow work should not run. */
    public static void checkForUiThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The Throwable is only logged, for its stack trace showing the caller; nothing is
            // thrown.
            Log.w("ThreadUtils", "Running on the UI thread", new Throwable());
        }
    }
}
