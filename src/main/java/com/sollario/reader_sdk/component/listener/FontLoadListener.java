/*
 * Adds a success call to BaseListener's failure callback for font loading.
 */
package com.sollario.reader_sdk.component.listener;

import android.graphics.Typeface;

/** Told the font once it has loaded, or that it failed to. */
public interface FontLoadListener extends BaseListener {
    void fontLoaded(Typeface typeface);
}
