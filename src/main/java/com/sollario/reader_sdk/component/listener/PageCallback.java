/*
 * Unlike BaseListener, its failure carries a plain Throwable, not a ContentException.
 */
package com.sollario.reader_sdk.component.listener;

import com.sollario.reader_sdk.component.object.content.IContent;

/** Told when a page fragment has loaded its page, or failed to. */
public interface PageCallback {
    void onPageLoaded(IContent content);

    void onPageLoadFailed(Throwable throwable);
}
