/*
 * WebView that forwards each scroll and over-scroll to at most one callback of each kind, after
 * the WebView's own handling has run. Setting a callback replaces the previous one, and null turns
 * forwarding off.
 */
package com.sollario.feedapp

import android.content.Context
import android.webkit.WebView

/** A WebView that reports its scrolling and over-scrolling. */
class ObservableWebView(context: Context) : WebView(context) {

    interface OnScrollChangedCallback {
        fun onScroll(x: Int, y: Int, oldX: Int, oldY: Int)
    }

    interface OnOverScrollCallback {
        fun onOverScroll(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean)
    }

    private var scrollCallback: OnScrollChangedCallback? = null
    private var overScrollCallback: OnOverScrollCallback? = null

    fun setOnScrollChangedCallback(callback: OnScrollChangedCallback?) {
        scrollCallback = callback
    }

    fun setOnOverScrollCallback(callback: OnOverScrollCallback?) {
        overScrollCallback = callback
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // The new and old horizontal and vertical scroll offsets, in pixels, are passed through
        // unchanged.
        scrollCallback?.onScroll(l, t, oldl, oldt)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // clampedX and clampedY are true when the scroll was held at a bound of the content.
        overScrollCallback?.onOverScroll(scrollX, scrollY, clampedX, clampedY)
    }
}
