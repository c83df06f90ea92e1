package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

import java.util.List;

/**
 * Follow-up step after an edition has been stored; popup editions also need their articles
 * downloaded.
 */
class PSContentManager$13$1 implements IContentManager.IContentListener<PageCollection> {
    final /* synthetic */ PSContentManager$13 this$1;
    final /* synthetic */ List val$pages;

    PSContentManager$13$1(PSContentManager$13 this$1, List pages) {
        this.this$1 = this$1;
        this.val$pages = pages;
    }

    @Override
    public void deliverContent(PageCollection content) {
        // Popup content is forwarded only after the article download, so the listener is called
        // from there rather than here.
        if ("popup".equals(this.this$1.val$options.pageType)) {
            this.this$1.this$0.downloadEditionArticles(this.this$1.val$editionGuid, this.this$1.val$options, content, this.val$pages, this.this$1.val$listener);
        } else {
            this.this$1.val$listener.deliverContent(content);
        }
    }

    @Override
    public void failed(ContentException ex) {
        this.this$1.val$listener.failed(ex);
    }
}
