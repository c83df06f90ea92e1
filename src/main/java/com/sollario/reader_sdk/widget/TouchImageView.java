/*
 * Zooms an image by scaling the whole view with a pinch. Every touch goes to a
 * ScaleGestureDetector, whose callback multiplies the view's scale and keeps it between 1 and
 * MAX_ZOOM.
 */
package com.sollario.reader_sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view that a pinch zooms, between its own size and four times that. */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new zoom is relative to the current scale, and both axes get it so the image
                // keeps its shape. For example, at 3.5 a factor of 1.5 gives 5.25, held at 4.
                float zoom = Math.max(1f, Math.min(MAX_ZOOM, getScaleX() * detector.getScaleFactor()));
                setScaleX(zoom);
                setScaleY(zoom);
                return true;
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // Every touch is consumed, so this view gets the whole gesture and views behind it get
        // none.
        return true;
    }
}
