/*
 * Process-wide map of named values held by one instance created eagerly. A value stays until it is
 * overwritten, and getExtra returns null for both a missing name and a stored null, so hasExtra is
 * what tells them apart.
 */
package com.sollario.feedapp;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands data to an activity that the app starts, outside the Intent (whose extras have a size
 * limit): ArticleSDKLauncher puts the articles here and WebViewBaseActivity reads them.
 */
public class ExtendedDataHolder {
    private static final ExtendedDataHolder INSTANCE = new ExtendedDataHolder();

    private final Map<String, Object> extras = new HashMap<>();

    public static ExtendedDataHolder getInstance() {
        return INSTANCE;
    }

    public void putExtra(String name, Object value) {
        extras.put(name, value);
    }

    public boolean hasExtra(String name) {
        return extras.containsKey(name);
    }

    public Object getExtra(String name) {
        return extras.get(name);
    }
}
