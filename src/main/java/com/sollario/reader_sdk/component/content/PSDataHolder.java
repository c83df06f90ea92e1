/*
 * A process-wide key-to-object store. getInstance creates one shared holder under a class lock the
 * first time it is called, and its ConcurrentHashMap lets screens on any thread save, read and
 * drop entries.
 */
package com.sollario.reader_sdk.component.content;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Objects handed between screens by key, kept in memory until they are taken.
 */
public class PSDataHolder {
    private static PSDataHolder sInstance;

    /**
     * ConcurrentHashMap rejects null keys and values, so saving either throws
     * NullPointerException. getData leaves the entry in place until removeData or emptyTheVaults
     * runs.
     */
    private final Map<String, Object> mVault = new ConcurrentHashMap<>();

    public static synchronized PSDataHolder getInstance() {
        if (sInstance == null) {
            sInstance = new PSDataHolder();
        }
        return sInstance;
    }

    public void saveData(String key, Object data) {
        mVault.put(key, data);
    }

    public Object getData(String key) {
        return mVault.get(key);
    }

    public void removeData(String key) {
        mVault.remove(key);
    }

    public void emptyTheVaults() {
        mVault.clear();
    }
}
