// Stand-in for PDFTron's GState (not served): an element's graphics state; only its fill opacity.
package com.pdftron.pdf;

public class GState {
    private double mFillOpacity = 1;

    public double getFillOpacity() {
        return mFillOpacity;
    }

    public void setFillOpacity(double opacity) {
        mFillOpacity = opacity;
    }
}
