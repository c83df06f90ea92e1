package com.sollario.reader_sdk.component.content;

import android.net.Uri;
import android.text.TextUtils;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.NetworkUtils;

/**
 * Cache lookup for an edition feed; falls back to a network fetch when the cached copy is not
 * usable.
 */
class PSContentManager$14 implements ICacheManager.CacheDaoListener {
    final /* synthetic */ PSContentManager this$0;
    final /* synthetic */ PageCollection val$edition;
    final /* synthetic */ IContentManager.IContentListener val$editionListener;
    final /* synthetic */ IContentManager.IContentListener val$listener;
    final /* synthetic */ ContentOptions val$options;
    final /* synthetic */ Uri val$url;

    PSContentManager$14(PSContentManager this$0, IContentManager.IContentListener editionListener, PageCollection edition, IContentManager.IContentListener contentListener, Uri uri, ContentOptions options) {
        this.this$0 = this$0;
        this.val$editionListener = editionListener;
        this.val$edition = edition;
        this.val$listener = contentListener;
        this.val$url = uri;
        this.val$options = options;
    }

    @Override
    public void success(CachedObject response) {
        try {
            if (response != null) {
                // Cached data is used when offline, or when it came from a zip and has not
                // expired; online with stale or non-zip data, it refetches.
                if (!NetworkUtils.isConnected(this.this$0.mApplication) || (!response.isExpired() && response.isFromZip())) {
                    response.setIsFromCache(true);
                    if (!(response.data == null && TextUtils.isEmpty(response.getDirPath()))) {
                        if (response.data != null) {
                            this.val$editionListener.deliverContent(new Feed(response));
                            return;
                        } else {
                            // Entries that hold only a directory path are loaded from disk; if
                            // that returns nothing, the network fetch below runs.
                            response.data = this.this$0.mCacheManager.getCachedBytesFromDisk(response);
                            if (response.data != null) {
                                this.val$editionListener.deliverContent(new Feed(response));
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            this.this$0.onError(this.val$edition, throwable, this.val$listener);
        }
        // Reached after any path that did not deliver cached data, including a null response and a
        // caught exception.
        this.this$0.getFeed(this.val$url.toString(), this.val$options, this.val$editionListener);
    }

    @Override
    public void failure(String key, ContentException cEx) {
        try {
            // Online, or with a key that has no "lm" marker, the feed is fetched from the network.
            if (NetworkUtils.isConnected(this.this$0.mApplication) || !key.contains("lm")) {
                this.this$0.getFeed(this.val$url.toString(), this.val$options, this.val$editionListener);
                return;
            }
            // Offline, it retries the cache with the last-modified part stripped, using the
            // options timestamp unless that is zero and the edition has one; this listener is
            // reused, so success goes through the same checks.
            this.this$0.mCacheManager.getCachedObjectByUrl(PSUtils.stripLastModified(this.val$url.toString(), PSUtils.convertTimeStampToDate((this.val$options.lastModified != 0 || this.val$edition.getLastModified() == 0) ? this.val$options.lastModified : this.val$edition.getLastModified())), this);
        } catch (Throwable throwable) {
            this.this$0.onError(this.val$edition, throwable, this.val$listener);
        }
    }
}
