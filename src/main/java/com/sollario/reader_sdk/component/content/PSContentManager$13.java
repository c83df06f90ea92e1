/*
 * Handles a downloaded edition feed: it tags the feed with the edition guid, parses it as a
 * template edition or a reader edition, and hands the result to the manager's
 * insertEditionIfNeeded. For reader editions, a copy already stored in mReaderEditionDao absorbs
 * the newly parsed content and becomes the result, the requested bookmark and download flags are
 * applied, and a PSContentManager$13$1 listener continues once insertion completes. Parse results
 * of the wrong type and a missing page list are reported as CACHE_ERROR, and exceptions go to
 * onError with the feed.
 */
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

class PSContentManager$13 implements IContentManager.IContentListener<Feed> {
    final PSContentManager contentManager;
    final IContentManager.IContentListener listener;
    final String editionGuid;
    final ContentOptions options;

    PSContentManager$13(PSContentManager contentManager, String editionGuid, ContentOptions options, IContentManager.IContentListener contentListener) {
        this.contentManager = contentManager;
        this.editionGuid = editionGuid;
        this.options = options;
        this.listener = contentListener;
    }

    @Override
    public void deliverContent(Feed content) {
        try {
            // The id is set before the feed reaches ReaderEditionParser below and before any
            // onError call that receives this feed.
            content.setId(this.editionGuid);
            Object parsedContent;
            // Template editions use a separate parser and skip merging; output that is not a
            // TemplateEdition is reported to the listener as a failure.
            if ("template".equalsIgnoreCase(this.options.pageType)) {
                BasicParser<TemplateEdition> parser = this.contentManager.mReaderManager.getParserManager().getTemplateEditionParser();
                parsedContent = this.contentManager.mParserManager.parse(parser, content.getContent(), null);
                if (parsedContent instanceof TemplateEdition) {
                    TemplateEdition responseEdition = (TemplateEdition) parsedContent;
                    this.contentManager.insertEditionIfNeeded(responseEdition, responseEdition.getPages(), "template", this.listener);
                    return;
                }
                this.listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, PSContentManager.TAG));
                return;
            }
            ReaderEditionParser parser = new ReaderEditionParser(content);
            // Pages are parsed only when a page type is given; a null or empty pageType parses the
            // edition without them.
            parser.setParsePages(!TextUtils.isEmpty(this.options.pageType));
            parsedContent = this.contentManager.mParserManager.parse(parser, content.getContent(), null);
            if (parsedContent instanceof PageCollection) {
                PageCollection edition;
                List<BaseReaderPage> pages;
                PageCollection parsedEdition = (PageCollection) parsedContent;
                // The cached copy is looked up by the id the parser produced, not by editionGuid.
                PageCollection cachedReaderEdition = this.contentManager.mReaderEditionDao.getEdition(parsedEdition.getId());
                // Pages are checked on the freshly parsed edition before any merge, always as the
                // "normal" type.
                this.contentManager.checkReaderPages(parsedEdition, "normal");
                if (cachedReaderEdition != null) {
                    cachedReaderEdition.addContent(parsedEdition);
                }
                if (cachedReaderEdition != null) {
                    edition = cachedReaderEdition;
                } else {
                    edition = parsedEdition;
                }
                pages = edition.getPages();
                // A null page list stops here with CACHE_ERROR rather than reaching insertion.
                if (edition == null || pages == null) {
                    this.listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, PSContentManager.TAG));
                    return;
                }
                if (pages != null) {
                    for (BaseReaderPage baseReaderPage : pages) {
                        // Each page takes the from-cache flag of the edition it ended up in, so
                        // pages merged into a cached edition report that edition's flag.
                        baseReaderPage.setIsFromCache(edition.isFromCache());
                    }
                }
                if (this.options != null) {
                    // bookmarked and downloaded are nullable: null keeps the edition's current
                    // value, so cached flags survive unless the caller supplies one.
                    if (this.options.bookmarked != null) {
                        edition.setIsBookmarked(this.options.bookmarked);
                    }
                    if (this.options.downloaded != null) {
                        edition.setIsDownloaded(this.options.downloaded);
                    }
                }
                // The pages list travels with the follow-up listener because the "popup" page type
                // needs it to download articles.
                this.contentManager.insertEditionIfNeeded(edition, pages, "normal", new PSContentManager$13$1(this, pages));
            } else {
                this.listener.failed(new ContentException(ContentException.Reason.CACHE_ERROR, PSContentManager.TAG));
            }
        } catch (Throwable throwable) {
            this.contentManager.onError(content, throwable, this.listener);
        }
    }

    @Override
    public void failed(ContentException ex) {
        try {
            if (this.listener != null) {
                this.listener.failed(ex);
            }
        } catch (Throwable throwable) {
            this.contentManager.onError(null, throwable, this.listener);
        }
    }
}
