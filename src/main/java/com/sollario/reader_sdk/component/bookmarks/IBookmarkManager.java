/*
 * Declares the single operation that turns a page's bookmark or downloaded flag over. The result
 * reaches the caller through an IContentListener rather than a return value.
 */
package com.sollario.reader_sdk.component.bookmarks;

import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;

public interface IBookmarkManager {
    void toggleBookmark(BaseReaderPage page, PageCollection edition, boolean isBookmark, IContentManager.IContentListener<IContent> listener);
}
