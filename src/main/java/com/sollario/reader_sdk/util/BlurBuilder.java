/*
 * Produces a blurred copy of a bitmap, or of a view's current rendering, using the RenderScript
 * intrinsic Gaussian blur. The View overload draws the view into an ARGB_8888 bitmap and hands it
 * to the Context overload, which scales, blurs and returns a new bitmap. A failure in either step
 * is reported through ReaderManager as a ContentException and yields null, so callers must handle
 * a null result.
 */
package com.sollario.reader_sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class BlurBuilder {
	private static final String TAG = BlurBuilder.class.getSimpleName();
    /**
     * A scale of 1.0 keeps the size unchanged, so a 1080x1920 image stays 1080x1920; a smaller
     * value would shrink the image before blurring.
     */
    private static final float BITMAP_SCALE = 1.0f;
    /**
     * ScriptIntrinsicBlur accepts radii up to 25, so this is the strongest blur it allows.
     */
    private static final float BLUR_RADIUS = 25f;

    public static Bitmap blur(View v) {
        return blur(v.getContext(), getScreenshot(v));
    }

    @SuppressLint("NewApi")
	public static Bitmap blur(Context ctx, Bitmap image) {
    	Bitmap outputBitmap = null;
    	RenderScript rs = null;
    	ScriptIntrinsicBlur theIntrinsic = null;
    	Allocation inputAllocation = null, outputAllocation = null;
    	if(image == null)
    		return null;
        try
        {
	        int width = Math.round(image.getWidth() * BITMAP_SCALE);
	        int height = Math.round(image.getHeight() * BITMAP_SCALE);
	
	        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
	        // The output starts as a copy of the input, and the blur result is copied back into it
	        // at the end.
	        outputBitmap = Bitmap.createBitmap(inputBitmap);
	
	        rs = RenderScript.create(ctx);
	        theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
	        inputAllocation = Allocation.createFromBitmap(rs, inputBitmap);
	        outputAllocation = Allocation.createFromBitmap(rs, outputBitmap);
	        theIntrinsic.setRadius(BLUR_RADIUS);
	        theIntrinsic.setInput(inputAllocation);
	        theIntrinsic.forEach(outputAllocation);
	        outputAllocation.copyTo(outputBitmap);
        } catch(Throwable e) {
        	ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ce.setInternalException(e);
			ReaderManager.reportError(ce);
			return null;
        } finally {
        	// These run on both the success path and the failure path to free the native
        	// RenderScript resources; outputBitmap already holds the result by then.
        	if (inputAllocation != null) inputAllocation.destroy();
        	if (outputAllocation != null) outputAllocation.destroy();
        	if (theIntrinsic != null) theIntrinsic.destroy();
        	if (rs != null) rs.destroy();
        }
        return outputBitmap;
    }
    
    private static Bitmap getScreenshot(View v) {
    	try {
	        // A view that has not been laid out has zero width or height, which makes createBitmap
	        // throw; the blur then receives null and returns null.
	        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(b);
	        v.draw(c);
	        return b;
    	} catch(Throwable e) {
    		ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
			ce.setInternalException(e);
			ReaderManager.reportError(ce);
			return null;
    	}
    }
}
