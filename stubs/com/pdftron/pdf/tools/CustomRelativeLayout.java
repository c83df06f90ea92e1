// Stand-in for PDFTron's CustomRelativeLayout (not served): a view placed over a rectangle of a page
// in the view control.
package com.pdftron.pdf.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Rect;

public class CustomRelativeLayout extends RelativeLayout {
    private Rect mRect;
    private int mPageNumber;

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRect(PDFViewCtrl viewCtrl, Rect rect, int pageNumber) {
        // Only the rectangle is stored, where PDFTron also positions the view over it.
        mRect = rect;
        mPageNumber = pageNumber;
    }

    public Rect getRect() {
        return mRect;
    }

    public int getPageNumber() {
        return mPageNumber;
    }
}
