package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

/**
 * Completion of an edition cache write; cached edition hashes are invalidated in both outcomes.
 */
class PSContentManager$2 implements ICacheManager.CacheDaoListener {
    final /* synthetic */ PSContentManager this$0;
    final /* synthetic */ PageCollection val$edition;
    final /* synthetic */ IContentManager.IContentListener val$listener;

    PSContentManager$2(PSContentManager this$0, PageCollection edition, IContentManager.IContentListener contentListener) {
        this.this$0 = this$0;
        this.val$edition = edition;
        this.val$listener = contentListener;
    }

    @Override
    public void success(CachedObject response) {
        try {
            if (this.this$0.mEditionHashes != null) {
                // Both the normal and popup hash keys are removed so that neither variant keeps a
                // stale hash.
                this.this$0.mEditionHashes.remove(this.this$0.getEditionHashKey(this.val$edition.getId(), "normal"));
                this.this$0.mEditionHashes.remove(this.this$0.getEditionHashKey(this.val$edition.getId(), "popup"));
            }
            if (this.val$listener != null) {
                this.val$listener.deliverContent(this.val$edition);
            }
        } catch (Throwable throwable) {
            this.this$0.onError(this.val$edition, throwable, this.val$listener);
        }
    }

    @Override
    public void failure(String key, ContentException cEx) {
        try {
            if (this.this$0.mEditionHashes != null) {
                this.this$0.mEditionHashes.remove(this.this$0.getEditionHashKey(this.val$edition.getId(), "normal"));
                this.this$0.mEditionHashes.remove(this.this$0.getEditionHashKey(this.val$edition.getId(), "popup"));
            }
            if (this.val$listener != null) {
                // The original exception is replaced with a CACHE_ERROR that carries the key.
                this.val$listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, key));
            }
        } catch (Throwable throwable) {
            this.this$0.onError(this.val$edition, throwable, this.val$listener);
        }
    }
}
