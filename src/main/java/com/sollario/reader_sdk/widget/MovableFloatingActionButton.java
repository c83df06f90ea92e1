/*
 * Makes a floating action button that the user can drag inside its parent while taps still count
 * as clicks. The button registers itself as its own touch listener. ACTION_DOWN records the raw
 * touch point and the finger-to-view offset, and ACTION_MOVE moves the button at once, clamped to
 * the parent's size minus the button's margins. ACTION_UP compares total travel with the system
 * touch slop to choose between performClick and the notifyDragComplete hook, which is empty here
 * for subclasses to fill.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class MovableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener {

    private static final String TAG = MovableFloatingActionButton.class.getSimpleName();

    private float dX;
    private float dY;
    private float downRawX;
    private float downRawY;
    /**
     * Static, so every instance shares it and each init overwrites it with the scaled touch slop
     * of its own context.
     */
    private static float CLICK_DRAG_TOLERANCE;

    private boolean mDragEnabled = true;

    public MovableFloatingActionButton(Context context) {
        super(context);
        init(context);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MovableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        setOnTouchListener(this);
        CLICK_DRAG_TOLERANCE = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        try {
            if (mDragEnabled) {
                // The cast needs MarginLayoutParams; any other type throws, the error is reported,
                // and the event falls through to the default handling.
                final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = motionEvent.getRawX();
                        downRawY = motionEvent.getRawY();
                        // Offset from finger to the view's position keeps the grab point fixed:
                        // view at x 100 touched at raw x 130 gives dX -30, so a finger at 180 puts
                        // the view at 150.
                        dX = view.getX() - downRawX;
                        dY = view.getY() - downRawY;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        int viewWidth = view.getWidth();
                        int viewHeight = view.getHeight();

                        View viewParent = (View) view.getParent();
                        int parentWidth = viewParent.getWidth();
                        int parentHeight = viewParent.getHeight();

                        float newX = motionEvent.getRawX() + dX;
                        newX = Math.max(mlp.leftMargin, newX); // Don't allow the FAB past the left hand side of the parent
                        // Right limit is parent width minus view width minus right margin, e.g.
                        // 1000 - 150 - 16 = 834.
                        newX = Math.min(parentWidth - viewWidth - mlp.rightMargin, newX); // Don't allow the FAB past the right hand side of the parent

                        float newY = motionEvent.getRawY() + dY;
                        newY = Math.max(mlp.topMargin, newY); // Don't allow the FAB past the top of the parent
                        newY = Math.min(parentHeight - viewHeight - mlp.bottomMargin, newY); // Don't allow the FAB past the bottom of the parent

                        // Zero duration moves the view immediately through its animator instead of
                        // easing.
                        view.animate()
                                .x(newX)
                                .y(newY)
                                .setDuration(0)
                                .start();
                        return true;
                    case MotionEvent.ACTION_UP:
                        float upRawX = motionEvent.getRawX();
                        float upRawY = motionEvent.getRawY();

                        float upDX = upRawX - downRawX;
                        float upDY = upRawY - downRawY;

                        // Both axes must stay under the slop: with slop 16, a travel of 5 by 3 is
                        // a click, while 20 on either axis is a drag.
                        if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) { // A click
                            return performClick();
                        } else { // A drag
                            notifyDragComplete();
                            return true;
                        }
                }
            }
        } catch (Throwable ex) {
            final ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
        // Reached when dragging is disabled, for actions not handled above such as ACTION_CANCEL,
        // or after an error, handing the event to the button's default touch handling.
        return super.onTouchEvent(motionEvent);
    }

    protected void notifyDragComplete() {

    }

    public void disableDrag() {
        mDragEnabled = false;
    }

    public void enableDrag() {
        mDragEnabled = true;
    }
}
