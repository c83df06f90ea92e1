/*
 * Relays the outcome of a cache lookup for one reader page to a content listener, using the page,
 * listener and manager captured at construction. Any exception thrown while notifying goes to the
 * manager's onError with that same page and listener.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Cache callback for a reader page.
 * On success the page is delivered to the content listener,
 * on failure the listener is told about a cache error.
 */
class PSContentManager$1 implements ICacheManager.CacheDaoListener {
    final PSContentManager contentManager;
    final IContentManager.IContentListener contentListener;
    final BaseReaderPage readerPage;

    PSContentManager$1(PSContentManager contentManager, IContentManager.IContentListener contentListener, BaseReaderPage readerPage) {
        this.contentManager = contentManager;
        this.contentListener = contentListener;
        this.readerPage = readerPage;
    }

    @Override
    public void success(CachedObject response) {
        // The cached response is not passed on; the listener receives the page object held since
        // construction.
        try {
            // A null listener makes both callbacks do nothing.
            if (this.contentListener != null) {
                this.contentListener.deliverContent(this.readerPage);
            }
        } catch (Throwable throwable) {
            this.contentManager.onError(this.readerPage, throwable, this.contentListener);
        }
    }

    @Override
    public void failure(String key, ContentException cEx) {
        try {
            if (this.contentListener != null) {
                // The incoming exception is dropped; the new one carries only the key, with reason
                // CACHE_ERROR.
                this.contentListener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, key));
            }
        } catch (Throwable throwable) {
            this.contentManager.onError(this.readerPage, throwable, this.contentListener);
        }
    }
}
