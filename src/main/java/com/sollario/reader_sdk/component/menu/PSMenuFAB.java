/*
 * A draggable floating action button, built on MovableFloatingActionButton, that takes its colours
 * and icon from a menu config item and can slide back to a recorded home position.
 * setInitialPosition records the current x and y, and resetPosition animates back to them over the
 * platform's long animation time, which init reads. After the parent handles the end of a drag, it
 * is passed on to an optional DragListener. setup applies the item's current state: non-zero
 * background and tint colours, and an image URL that updateImage stores as a tag and hands to the
 * image manager. Failures are reported through ReaderManager.reportError.
 */
package com.sollario.reader_sdk.component.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.widget.MovableFloatingActionButton;

public class PSMenuFAB extends MovableFloatingActionButton {
    private static final String TAG = PSMenuFAB.class.getSimpleName();

    /**
     * Home position relative to the parent. It stays 0,0 until setInitialPosition runs, so an
     * earlier resetPosition moves the button to the parent's top-left corner.
     */
    private float initialX;
    private float initialY;
    /**
     * Animation length in milliseconds from config_longAnimTime. If the lookup fails it stays 0
     * and resetPosition moves the button without a visible animation.
     */
    private int mDuration;
    /**
     * Stored by setup; nothing here reads it.
     */
    private IConfigItem mFabConfig;

    /**
     * Optional; when null, drag completion goes only to the parent class.
     */
    public DragListener mListener;

    public PSMenuFAB(Context context) {
        super(context);
    }

    public PSMenuFAB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSMenuFAB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs the parent's init first, then reads the animation duration used by resetPosition.
     */
    @Override
    protected void init(Context context) {
        super.init(context);

        try {
            mDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    protected void notifyDragComplete() {
        // The parent handles the drag end before the listener is told.
        super.notifyDragComplete();

        try {
            if (mListener != null) {
                mListener.notifyDragComplete();
            }
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    public void setInitialPosition() {
        initialX = getX();
        initialY = getY();
    }

    /**
     * Returns a new two-element array {x, y} each call, so changing it does not move the stored
     * position.
     */
    public float[] getInitialPosition() {
        return new float[]{initialX, initialY};
    }

    public void resetPosition() {
        try {
            animate()
                    .x(initialX)
                    .y(initialY)
                    .setDuration(mDuration)
                    .start();
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * A null item is ignored. A colour value of 0 counts as unset and is skipped, so fully
     * transparent black can't be applied this way. The tint uses SRC_ATOP, so it colours only the
     * image's drawn pixels.
     */
    public void setup(IConfigItem fab) {
        if (fab != null) {
            try {
                mFabConfig = fab;

                PSConfigItemState stateSelected = fab.getCurrentConfigItemState();
                if (stateSelected != null) {
                    if (stateSelected.backgroundColor != 0) {
                        setBackgroundTintList(ColorStateList.valueOf(stateSelected.backgroundColor));
                    }

                    if (stateSelected.tintColor != 0) {
                        setColorFilter(stateSelected.tintColor, PorterDuff.Mode.SRC_ATOP);
                    }

                    if (!TextUtils.isEmpty(stateSelected.url)) {
                        //Straight away set imageUrl
                        updateImage(stateSelected.url);
                    }
                }
            } catch (Throwable ex) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(ex);
                ReaderManager.reportError(contentException);
            }
        }
    }

    /**
     * A null or empty URL leaves the current image in place. Otherwise the URL is stored as a tag
     * on the button before the image manager starts loading it.
     */
    public void updateImage(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                setTag(R.id.tag_imageUrl, url);

                ReaderManagerInstance.getInstance().getImageManager().loadImage(this, url);
            }
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Implemented by callers that need to react when a drag ends.
     */
    public interface DragListener {
        void notifyDragComplete();
    }
}
