/*
 * Flips one flag of a page, saves the page, then asks the content manager to move the page's
 * content to a path that was computed before the flip.
 */
package com.sollario.reader_sdk.component.bookmarks;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;

/**
 * Bookmarks and downloads single pages: the page's flag is turned over in the database and its
 * content moved to where content with that flag belongs (bookmarked or downloaded pages are kept
 * when their edition is removed).
 */
public class PSBookmarkManager implements IBookmarkManager {
    private final IReaderManager mReaderManager;

    public PSBookmarkManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }

    /**
     * Turns the page's bookmark (isBookmark) or downloaded flag over, for a page of the edition.
     */
    @Override
    public void toggleBookmark(BaseReaderPage page, PageCollection edition, boolean isBookmark, IContentManager.IContentListener<IContent> listener) {
        // The path is read before either flag changes, so it reflects the page as it stood when
        // the call began; it is then handed to moveContent unchanged.
        String path = mReaderManager.getPathManager().getUpdatedPathForContent(page);
        if (isBookmark) {
            page.setIsBookmarked(!page.isBookmarked());
        } else {
            page.setIsDownloaded(!page.isDownloaded());
        }
        IContentManager contentManager = mReaderManager.getContentManager();
        // The update gets a null listener, so its outcome is never reported, and the next line
        // does not wait on any callback from it.
        contentManager.updatePage(page, null);
        // Only the move reports back: the caller's listener hears of the move's success or
        // failure, not of the update's.
        contentManager.moveContent(page, path, listener);
    }
}
