/*
 * Callback for carousel changes; index is the new main image's position.
 */
package com.sollario.reader_sdk.component.listener;

/** Told when a carousel settles on another main image, and whether the user moved it. */
public interface OnMainImageChangedListener {
    void onMainImageChanged(int index, boolean byUser);
}
