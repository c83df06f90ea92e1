/*
 * A ViewPager whose touch handling is switched by one flag. While the flag is off, the pager
 * neither intercepts nor consumes touches, so its children still get them and no page change
 * starts by touch.
 */
package com.sollario.reader_sdk.component.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** The reader's pager, whose swiping between pages can be turned off (while a page is zoomed, say). */
public class ReaderPager extends ViewPager {
    private boolean mSwipeEnabled = true;

    public ReaderPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enablePageSwipe(boolean enable) {
        mSwipeEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off, the base class is not consulted at all, so a drag is never taken from
        // the child views.
        return mSwipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSwipeEnabled && super.onTouchEvent(ev);
    }
}
