/*
 * Single no-argument callback with no failure path.
 */
package com.sollario.reader_sdk.component.listener;

/** Told when a page's overlays have been drawn. */
public interface RenderingFinishedListener {
    void renderingFinished();
}
