/*
 * Completion callback for a cache operation on one edition. Whatever the outcome, it first removes
 * the edition's entries from the manager's mEditionHashes for both the "normal" and "popup" page
 * types. It then delivers the edition captured at construction, or a CACHE_ERROR built from the
 * key.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

class PSContentManager$2 implements ICacheManager.CacheDaoListener {
    final PSContentManager contentManager;
    final PageCollection edition;
    final IContentManager.IContentListener listener;

    PSContentManager$2(PSContentManager contentManager, PageCollection edition, IContentManager.IContentListener contentListener) {
        this.contentManager = contentManager;
        this.edition = edition;
        this.listener = contentListener;
    }

    @Override
    public void success(CachedObject response) {
        try {
            // Both keys are removed because this callback is not told which page type was
            // involved; a null map skips the removal.
            if (this.contentManager.mEditionHashes != null) {
                this.contentManager.mEditionHashes.remove(this.contentManager.getEditionHashKey(this.edition.getId(), "normal"));
                this.contentManager.mEditionHashes.remove(this.contentManager.getEditionHashKey(this.edition.getId(), "popup"));
            }
            if (this.listener != null) {
                // The listener gets the edition held here; the cached response is not used.
                this.listener.deliverContent(this.edition);
            }
        } catch (Throwable throwable) {
            this.contentManager.onError(this.edition, throwable, this.listener);
        }
    }

    @Override
    public void failure(String key, ContentException cEx) {
        try {
            if (this.contentManager.mEditionHashes != null) {
                this.contentManager.mEditionHashes.remove(this.contentManager.getEditionHashKey(this.edition.getId(), "normal"));
                this.contentManager.mEditionHashes.remove(this.contentManager.getEditionHashKey(this.edition.getId(), "popup"));
            }
            if (this.listener != null) {
                // The incoming exception is dropped, and only the key is carried forward.
                this.listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, key));
            }
        } catch (Throwable throwable) {
            this.contentManager.onError(this.edition, throwable, this.listener);
        }
    }
}
