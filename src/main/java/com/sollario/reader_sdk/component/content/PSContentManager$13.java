package com.sollario.reader_sdk.component.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.content.ReaderEditionParser;

import java.util.List;

/**
 * Parses an edition feed and either stores it as a template edition or merges it with any cached
 * edition.
 */
class PSContentManager$13 implements IContentManager.IContentListener<Feed> {
    final /* synthetic */ PSContentManager this$0;
    final /* synthetic */ IContentManager.IContentListener val$listener;
    final /* synthetic */ String val$editionGuid;
    final /* synthetic */ ContentOptions val$options;

    PSContentManager$13(PSContentManager this$0, String editionGuid, ContentOptions options, IContentManager.IContentListener contentListener) {
        this.this$0 = this$0;
        this.val$editionGuid = editionGuid;
        this.val$options = options;
        this.val$listener = contentListener;
    }

    @Override
    public void deliverContent(Feed content) {
        try {
            // The id is set before parsing so that the parser and later lookups see the requested
            // edition guid.
            content.setId(this.val$editionGuid);
            Object parsedContent;
            // Template editions use a separate parser and skip merging; output that is not a
            // TemplateEdition is reported to the listener as a failure.
            if ("template".equalsIgnoreCase(this.val$options.pageType)) {
                BasicParser<TemplateEdition> parser = this.this$0.mReaderManager.getParserManager().getTemplateEditionParser();
                parsedContent = this.this$0.mParserManager.parse(parser, content.getContent(), null);
                if (parsedContent instanceof TemplateEdition) {
                    TemplateEdition responseEdition = (TemplateEdition) parsedContent;
                    this.this$0.insertEditionIfNeeded(responseEdition, responseEdition.getPages(), "template", this.val$listener);
                    return;
                }
                this.val$listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, PSContentManager.TAG));
                return;
            }
            ReaderEditionParser parser = new ReaderEditionParser(content);
            // Pages are parsed only when a page type was requested; an empty type yields an
            // edition without pages.
            parser.setParsePages(!TextUtils.isEmpty(this.val$options.pageType));
            parsedContent = this.this$0.mParserManager.parse(parser, content.getContent(), null);
            if (parsedContent instanceof PageCollection) {
                PageCollection page;
                List<BaseReaderPage> pages;
                PageCollection parsedEdition = (PageCollection) parsedContent;
                PageCollection cachedReaderEdition = this.this$0.mReaderEditionDao.getEdition(parsedEdition.getId());
                this.this$0.checkReaderPages(parsedEdition, "normal");
                if (cachedReaderEdition != null) {
                    // New content is merged into the cached edition, so the cached instance is the
                    // one stored and delivered.
                    cachedReaderEdition.addContent(parsedEdition);
                }
                if (cachedReaderEdition != null) {
                    page = cachedReaderEdition;
                } else {
                    page = parsedEdition;
                }
                pages = page.getPages();
                // A merged or parsed edition with no page list is reported as a cache error
                // instead of being inserted.
                if (page == null || pages == null) {
                    this.val$listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, PSContentManager.TAG));
                    return;
                }
                if (pages != null) {
                    for (BaseReaderPage baseReaderPage : pages) {
                        // Every page inherits the edition's from-cache flag.
                        baseReaderPage.setIsFromCache(page.isFromCache());
                    }
                }
                if (this.val$options != null) {
                    // Null bookmarked or downloaded options leave the edition's current flags
                    // unchanged.
                    if (this.val$options.bookmarked != null) {
                        page.setIsBookmarked(this.val$options.bookmarked);
                    }
                    if (this.val$options.downloaded != null) {
                        page.setIsDownloaded(this.val$options.downloaded);
                    }
                }
                this.this$0.insertEditionIfNeeded(page, pages, "normal", new PSContentManager$13$1(this, pages));
            } else {
                this.val$listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, PSContentManager.TAG));
            }
        } catch (Throwable throwable) {
            this.this$0.onError(content, throwable, this.val$listener);
        }
    }

    @Override
    public void failed(ContentException ex) {
        try {
            if (this.val$listener != null) {
                this.val$listener.failed(ex);
            }
        } catch (Throwable throwable) {
            this.this$0.onError(null, throwable, this.val$listener);
        }
    }
}
