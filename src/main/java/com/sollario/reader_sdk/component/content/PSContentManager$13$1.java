/*
 * Second step of edition loading, run after insertion: it reads options, edition guid and final
 * listener from the outer feed listener, then downloads articles or delivers the collection.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.List;

class PSContentManager$13$1 implements IContentManager.IContentListener<PageCollection> {
    final PSContentManager$13 editionFeedListener;
    final List pages;

    PSContentManager$13$1(PSContentManager$13 editionFeedListener, List pages) {
        this.editionFeedListener = editionFeedListener;
        this.pages = pages;
    }

    @Override
    public void deliverContent(PageCollection content) {
        // Exact, case-sensitive match; any other page type, including null, delivers directly.
        if ("popup".equals(this.editionFeedListener.options.pageType)) {
            this.editionFeedListener.contentManager.downloadEditionArticles(this.editionFeedListener.editionGuid, this.editionFeedListener.options, content, this.pages, this.editionFeedListener.listener);
        } else {
            this.editionFeedListener.listener.deliverContent(content);
        }
    }

    @Override
    public void failed(ContentException ex) {
        // No catch here, so an exception from the listener propagates to the caller.
        this.editionFeedListener.listener.failed(ex);
    }
}
