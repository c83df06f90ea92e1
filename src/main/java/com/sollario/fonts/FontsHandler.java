/*
 * The map starts empty. Callers fill mFontsMap and read it directly, keyed by font name.
 */
package com.sollario.fonts;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The fonts the app has loaded beside its own: each font's name and the path of its file.
 */
public class FontsHandler {
    public final Map<String, String> mFontsMap = new HashMap<>();

    public FontsHandler(Context context) {
    }
}
