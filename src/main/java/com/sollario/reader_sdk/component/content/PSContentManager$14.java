/*
 * Cache-first loader for an edition feed. A cached entry is used when the device is offline, or
 * when it is unexpired and came from a zip, provided its bytes are in memory or can be read from
 * disk. Any other outcome, including an exception, falls through to a network getFeed with the
 * same URL, options and edition listener. A miss while offline on a key containing "lm" retries
 * the cache with the last-modified part stripped from the URL.
 */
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

class PSContentManager$14 implements ICacheManager.CacheDaoListener {
    final PSContentManager contentManager;
    final PageCollection edition;
    final IContentManager.IContentListener editionListener;
    final IContentManager.IContentListener listener;
    final ContentOptions options;
    final Uri url;

    PSContentManager$14(PSContentManager contentManager, IContentManager.IContentListener editionListener, PageCollection edition, IContentManager.IContentListener contentListener, Uri uri, ContentOptions options) {
        this.contentManager = contentManager;
        this.editionListener = editionListener;
        this.edition = edition;
        this.listener = contentListener;
        this.url = uri;
        this.options = options;
    }

    @Override
    public void success(CachedObject response) {
        try {
            if (response != null) {
                // Example: online with an expired entry goes straight to the network; offline, the
                // entry is used even if expired.
                if (!NetworkUtils.isConnected(this.contentManager.mApplication) || (!response.isExpired() && response.isFromZip())) {
                    response.setIsFromCache(true);
                    // Usable only with in-memory data or a directory path to read it from; with
                    // neither, the network is tried.
                    if (!(response.data == null && TextUtils.isEmpty(response.getDirPath()))) {
                        if (response.data != null) {
                            this.editionListener.deliverContent(new Feed(response));
                            return;
                        } else {
                            response.data = this.contentManager.mCacheManager.getCachedBytesFromDisk(response);
                            if (response.data != null) {
                                this.editionListener.deliverContent(new Feed(response));
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Execution continues after onError, so the network fetch below still runs and the
            // listener may get both an error and content.
            this.contentManager.onError(this.edition, throwable, this.listener);
        }
        this.contentManager.getFeed(this.url.toString(), this.options, this.editionListener);
    }

    @Override
    public void failure(String key, ContentException cEx) {
        try {
            if (NetworkUtils.isConnected(this.contentManager.mApplication) || !key.contains("lm")) {
                this.contentManager.getFeed(this.url.toString(), this.options, this.editionListener);
                return;
            }
            // Timestamp choice: options.lastModified, unless it is 0 while the edition's is not.
            // Example: options 0 and edition 1500 give 1500; options 2000 and edition 1500 give
            // 2000. Passing this as the listener routes the retry back through these same
            // callbacks.
            this.contentManager.mCacheManager.getCachedObjectByUrl(PSUtils.stripLastModified(this.url.toString(), PSUtils.convertTimeStampToDate((this.options.lastModified != 0 || this.edition.getLastModified() == 0) ? this.options.lastModified : this.edition.getLastModified())), this);
        } catch (Throwable throwable) {
            this.contentManager.onError(this.edition, throwable, this.listener);
        }
    }
}
