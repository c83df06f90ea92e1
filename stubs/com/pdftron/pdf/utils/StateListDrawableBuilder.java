// Stand-in for PDFTron's StateListDrawableBuilder (not served): builds a StateListDrawable from per-state
// drawables; only the normal state is set by its callers.
package com.pdftron.pdf.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateListDrawableBuilder {
    private Drawable mNormal;

    public StateListDrawableBuilder setNormalDrawable(Drawable drawable) {
        mNormal = drawable;
        return this;
    }

    public StateListDrawable build() {
        StateListDrawable states = new StateListDrawable();
        if (mNormal != null) {
            states.addState(new int[0], mNormal);
        }
        return states;
    }
}
