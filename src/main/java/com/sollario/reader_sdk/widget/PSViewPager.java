/*
 * Adds nothing to ViewPager; its two constructors let it be made in code or inflated from a layout
 * with attributes.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The SDK's pager for tabbed and gallery screens. */
public class PSViewPager extends ViewPager {

    public PSViewPager(Context context) {
        super(context);
    }

    public PSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
