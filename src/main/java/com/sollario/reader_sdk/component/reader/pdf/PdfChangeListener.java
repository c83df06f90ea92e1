/*
 * Callbacks a PDF view raises as the reader pinches, double-taps, taps or drags it; the double-tap
 * flag separates double-tap zooms from pinches.
 */
package com.sollario.reader_sdk.component.reader.pdf;

/** Told of the PDF view's gestures: scaling, taps and moves. */
public interface PdfChangeListener {
    void scaleChange(boolean isFromDoubleTap);

    void tapped();

    void moved();

    void scaleBegin();

    void onScaleEnd(boolean isFromDoubleTap);

    boolean onMove();
}
