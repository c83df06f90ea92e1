/*
 * Keeps one Typeface per path in a static map, guarded by the synchronized get, so repeated
 * lookups skip reloading the font file.
 */
package com.sollario.fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces made once per font file and kept.
 */
public class FontCache {
    private static final Map<String, Typeface> sCache = new HashMap<>();

    /**
     * The typeface of a font file: an asset path first when fromAssets, else (or when no such asset
     * exists) a file path; null when there is no such font.
     */
    public static synchronized Typeface get(String path, Context context, boolean fromAssets) {
        if (path == null) {
            return null;
        }
        // The key is the path alone. A path first loaded from assets comes back from the cache
        // even when it is later asked for with fromAssets false.
        Typeface typeface = sCache.get(path);
        if (typeface == null) {
            if (fromAssets) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), path);
                } catch (RuntimeException e) {
                    typeface = null;
                }
            }
            // Checking isFile first means createFromFile is never called for a path that has no
            // file.
            if (typeface == null && new File(path).isFile()) {
                typeface = Typeface.createFromFile(path);
            }
            // Failed lookups are not cached, so they are tried again on each call.
            if (typeface != null) {
                sCache.put(path, typeface);
            }
        }
        return typeface;
    }
}
