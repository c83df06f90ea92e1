/*
 * Scales an image to cover the whole view while keeping its top edge at the top and centring it
 * horizontally, using an image matrix under the MATRIX scale type. The matrix is rebuilt when the
 * frame changes size and each time a new image is set. Rebuilding waits until the view has had a
 * frame and has a drawable. setCroppingEnabled(false) stops further rebuilds and leaves the last
 * matrix in place.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class TopCropImageView extends AppCompatImageView {

    private static final String TAG = TopCropImageView.class.getSimpleName();

    /**
     * Set once the first size change arrives, so matrix setup is skipped while the view still has
     * no size.
     */
    private boolean mHasFrame;
    private Matrix mMatrix;

    protected boolean enableCropping = true;

    public TopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TopCropImageView(Context context) {
        this(context, null, 0);
        init();
    }

    public TopCropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    protected void init() {
        try {
            setScaleType(ImageView.ScaleType.MATRIX);
            mHasFrame = false;
            mMatrix = new Matrix();
        } catch (Throwable ex) {
            final ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Only a real size change triggers a rebuild, using the new width and height.
        final boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            mHasFrame = true;
            setupScaleMatrix(r - l, b - t);
        }
        return changed;
    }

    private void setupScaleMatrix(int boundsWidth, int boundsHeight) {
        try {
            if (enableCropping) {
                if (!mHasFrame) {
                    return;
                }

                Drawable drawable = getDrawable();
                if (drawable == null) {
                    return;
                }

                final Matrix matrix = mMatrix;
                final int drawableWidth = drawable.getIntrinsicWidth();
                final int drawableHeight = drawable.getIntrinsicHeight();
                final float scaleFactor;
                final float heightScale = boundsHeight / (float) drawableHeight;
                final float widthScale = boundsWidth / (float) drawableWidth;
                // The larger scale makes both sides cover the view: a 400x300 image in a 200x200
                // view uses 0.667, giving about 267x200.
                scaleFactor = Math.max(heightScale, widthScale);

                // Centres horizontally: for that image, -200 scaled by 0.667 is -133, plus 100
                // puts the left edge at -33, cropping 33px on each side; y stays 0, so a tall
                // image loses only its bottom.
                matrix.setTranslate(-drawableWidth / 2f, 0);
                matrix.postScale(scaleFactor, scaleFactor, 0, 0);
                matrix.postTranslate(boundsWidth / 2f, 0);

                setImageMatrix(matrix);
            }
        } catch (Throwable ex) {
            final ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }

    @Override
    public void setImageDrawable(Drawable d) {
        super.setImageDrawable(d);
        // Rebuilds the matrix for the new image at the current size; before the first frame the
        // setup returns early.
        setupScaleMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setupScaleMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        setupScaleMatrix(getWidth(), getHeight());
    }

    /**
     * Enabling resets the scale type and matrix but keeps the frame state; the matrix is rebuilt
     * on the next size change or image set. Disabling keeps the MATRIX scale type and the last
     * matrix.
     */
    public void setCroppingEnabled(boolean isEnabled) {
        try {
            this.enableCropping = isEnabled;
            if (isEnabled) {
                final boolean hasFrame = mHasFrame;
                init();
                mHasFrame = hasFrame;
            }
        } catch (Throwable ex) {
            final ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }
}
