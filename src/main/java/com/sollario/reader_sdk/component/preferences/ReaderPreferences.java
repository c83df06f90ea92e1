/*
 * Static helpers over one SharedPreferences file opened in private mode. setContext must run
 * before any other call, because every read and write goes through sContext and fails on null.
 * Each write opens its own editor and applies it asynchronously, so successive writes are not
 * batched together.
 */
package com.sollario.reader_sdk.component.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader SDK's own preferences (the API key, first-run flags, reader positions), in one
 * private preferences file of the app.
 */
public class ReaderPreferences {
    private static final String FILE_INTERNAL = "ps_reader_internal";
    private static Context sContext;

    public static void setContext(Context context) {
        // Only the application context is kept, so the static field does not hold on to an
        // activity.
        sContext = context.getApplicationContext();
    }

    public static SharedPreferences getInternalPrefs() {
        return sContext.getSharedPreferences(FILE_INTERNAL, Context.MODE_PRIVATE);
    }

    public static void addInternalPref(String key, String value) {
        getInternalPrefs().edit().putString(key, value).apply();
    }

    public static void addInternalPref(String key, boolean value) {
        getInternalPrefs().edit().putBoolean(key, value).apply();
    }

    public static void addInternalPref(String key, int value) {
        getInternalPrefs().edit().putInt(key, value).apply();
    }

    public static void removeInternalPref(String key) {
        getInternalPrefs().edit().remove(key).apply();
    }
}
