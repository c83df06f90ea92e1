/*
 * Reuses the bookmarks list for downloaded pages: it overrides only the config view, adapter,
 * query and selection action, so taps and selection work as in the bookmarks list.
 */
package com.sollario.reader_sdk.fragment.content;

import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.adapter.bookmarks.PSDownloadsListAdapter;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericView;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.viewholders.BookmarkVH;

import java.util.List;

/** The downloaded (saved) pages; acting on the selection deletes them. The second tab. */
public class PSDownloadsFragment extends PSBookmarksFragment {

    public PSDownloadsFragment() {
        // Set in the constructor, so it holds before any lifecycle method runs.
        tabVariable = 1;
    }

    @Override
    protected PSConfigGenericView getConfigView() {
        PSConfig config = getConfig();
        return config != null ? config.downloads : null;
    }

    @Override
    protected BaseRecyclerViewAdapter<IContent, BookmarkVH> getAdapter() {
        return new PSDownloadsListAdapter(this::onItemClicked, this::onItemLongClicked);
    }

    @Override
    protected ContentOptions getListOptions() {
        ContentOptions options = new ContentOptions();
        // No page type is set here, unlike the bookmarks query.
        options.downloaded = true;
        return options;
    }

    @Override
    public void actOnSelection(List<IContent> selection) {
        for (IContent item : selection) {
            // Each deletion reloads the list when it reports back, whether it succeeded or failed;
            // the cast assumes every selected item is a page.
            ReaderManagerInstance.getInstance().getContentManager().deletePage((BaseReaderPage) item, reloadWhenDone());
        }
        cancelSelection(selection);
    }
}
