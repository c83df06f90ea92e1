// Stand-in for PDFTron's Image (not served): a bitmap put into a document.
package com.pdftron.pdf;

import android.graphics.Bitmap;

public class Image {
    private final Bitmap mBitmap;

    private Image(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static Image create(PDFDoc doc, Bitmap bitmap) {
        return bitmap != null ? new Image(bitmap) : null;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getImageWidth() {
        return mBitmap.getWidth();
    }

    public int getImageHeight() {
        return mBitmap.getHeight();
    }
}
