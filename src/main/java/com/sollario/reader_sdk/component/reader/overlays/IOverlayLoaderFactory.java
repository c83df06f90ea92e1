/*
 * Implementations decide whether each call returns a new loader or a shared one.
 */
package com.sollario.reader_sdk.component.reader.overlays;

import com.sollario.reader_sdk.component.reader.overlays.overlayloader.IOverlayLoader;

/** Gives a page the overlay loader to draw its media objects with. */
public interface IOverlayLoaderFactory {
    IOverlayLoader getOverlayLoader();
}
