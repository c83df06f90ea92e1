/*
 * Lists bookmarked pages read from the content database through the SDK singleton, in a recycled
 * list whose adapter, config and query come from overridable hooks. Clicks open the page in the
 * reader, or toggle items once a long press has started selection mode. Acting on the selection
 * removes each bookmark and reloads the list as each change reports back. Subclasses swap the
 * config, adapter, query options and selection action.
 */
package com.sollario.reader_sdk.fragment.content;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.adapter.bookmarks.PSBookmarksListAdapter;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericView;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.viewholders.BookmarkVH;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarked pages of every edition. A tap opens the page in the reader, a long press selects
 * it; acting on the selection takes the bookmarks off.
 */
public class PSBookmarksFragment extends RecycledContentFragment<IContent, BookmarkVH> {
    private static final String TAG = "PS_" + PSBookmarksFragment.class.getSimpleName();

    @Override
    public int getLayout() {
        return R.layout.recycled_content_fragment;
    }

    @Override
    public boolean decrypt() {
        return false;
    }

    @Override
    protected PSConfigGenericViewSettings getSettings() {
        // Either step may give null, so these settings can be null.
        return settingsOf(getConfigView());
    }

    /** The list's config (colours), read as the fragment is made: none before the SDK has started. */
    protected PSConfigGenericView getConfigView() {
        PSConfig config = getConfig();
        // Null when the config can't be reached or has no bookmarks entry.
        return config != null ? config.bookmarks : null;
    }

    protected static PSConfig getConfig() {
        // Any failure reaching the config, such as the manager not yet started, gives null rather
        // than an exception, so building the fragment doesn't fail.
        try {
            return ReaderManagerInstance.getInstance().getConfigManager().getConfig();
        } catch (Throwable e) {
            return null;
        }
    }

    protected static PSConfigGenericViewSettings settingsOf(PSConfigGenericView view) {
        return view != null ? view.settings : null;
    }

    @Override
    protected BaseRecyclerViewAdapter<IContent, BookmarkVH> getAdapter() {
        // The method references dispatch to this fragment's handlers, so a subclass that overrides
        // onItemClicked or onItemLongClicked changes what the adapter calls.
        return new PSBookmarksListAdapter(this::onItemClicked, this::onItemLongClicked);
    }

    /** Which pages the list shows. */
    protected ContentOptions getListOptions() {
        ContentOptions options = new ContentOptions();
        // Only bookmarked pages of this fragment's page type, mPageType from the base class.
        options.bookmarked = true;
        options.pageType = mPageType;
        return options;
    }

    @Override
    public void loadContent() {
        // The base load runs first; the database query then answers asynchronously.
        super.loadContent();
        // The cast picks the String overload for the null argument; the null asks for no single
        // edition, so bookmarks of every edition come back.
        ReaderManagerInstance.getInstance().getContentManager().getPageListFromDb((String) null, getListOptions(),
                new IContentManager.IContentListListener<List<? extends BaseReaderPage>>() {
                    @Override
                    public void deliverContent(List<? extends BaseReaderPage> pages) {
                        // The answer may come off the UI thread, so the list change is posted to
                        // it.
                        getUIHandler().post(() -> {
                            // Copied into a new list, so the fragment's contents are not the
                            // manager's list.
                            setContents(new ArrayList<>(pages));
                            updateItems();
                        });
                    }

                    @Override
                    public void failed(ContentException ex) {
                        // On failure the list keeps its previous contents.
                        ReaderManager.reportError(ex);
                    }
                });
    }

    protected void onItemClicked(View view) {
        int position = mRecyclerView.getChildAdapterPosition(view);
        // In selection mode a tap toggles the item, as a long press does, instead of opening a
        // page.
        if (isEditing) {
            onItemLongClicked(view);
        } else if (position != RecyclerView.NO_POSITION && mContents.get(position) instanceof BaseReaderPage) {
            BaseReaderPage page = (BaseReaderPage) mContents.get(position);
            ContentOptions options = new ContentOptions();
            // Only the page number is set, so the reader opens that edition at that page.
            options.pageNum = page.getPageNum();
            ReaderManagerInstance.getInstance().loadReader(getActivity(), page.getEditionGuid(), options, null);
        }
    }

    protected boolean onItemLongClicked(View view) {
        int position = mRecyclerView.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION) {
            // Selection mode is switched on before toggling, so later taps toggle too.
            isEditing = true;
            mAdapter.toggleSelection(position);
        }
        // true consumes the long press, so the view doesn't also report a click.
        return true;
    }

    /** Takes the bookmarks off the selected pages; the list is read again as each is done (its content moved or not). */
    @Override
    public void actOnSelection(List<IContent> selection) {
        for (IContent item : selection) {
            // Each page gets its own listener, so a selection of 3 triggers up to 3 reloads; the
            // cast assumes every selected item is a page.
            ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark((BaseReaderPage) item, null, true, reloadWhenDone());
        }
        // The selection is cleared at once, before the bookmark changes report back.
        cancelSelection(selection);
    }

    protected <C extends IContent> IContentManager.IContentListener<C> reloadWhenDone() {
        return new IContentManager.IContentListener<C>() {
            @Override
            public void deliverContent(C content) {
                // Posted so the reload starts on the UI thread, whichever thread answered.
                getUIHandler().post(() -> loadContent());
            }

            @Override
            public void failed(ContentException ex) {
                ReaderManager.reportError(ex);
                // Reloads on failure too, so the list shows the database's current state whether
                // or not the change went through.
                getUIHandler().post(() -> loadContent());
            }
        };
    }
}
