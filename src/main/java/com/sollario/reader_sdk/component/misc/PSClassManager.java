/*
 * Default class lookup for the reader: every method returns a fixed class with no branching and no
 * use of the held reader manager, so each call returns the same class. To swap a screen, return
 * another class from its method; it must be of the kind the interface documents for that role,
 * fragment or activity.
 */
package com.sollario.reader_sdk.component.misc;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.activity.bookmarks.PSBookmarksActivity;
import com.sollario.reader_sdk.activity.popups.PSPopupContainerActivity;
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity;
import com.sollario.reader_sdk.fragment.content.PSBookmarksFragment;
import com.sollario.reader_sdk.fragment.content.PSDownloadsFragment;
import com.sollario.reader_sdk.fragment.page.popup.PSPopupPageFragment;
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment;
import com.sollario.reader_sdk.fragment.reader.PSReader;

/**
 * The reader manager makes this manager at start; its members come with the screens that call them.
 */
public class PSClassManager implements IClassManager {
    private final IReaderManager mReaderManager;

    public PSClassManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }

    @Override
    public Class<?> getReaderClass() {
        return PSReader.class;
    }

    @Override
    public Class<?> getReaderContainerClass() {
        return ReaderContainerActivity.class;
    }

    @Override
    public Class<?> getPopupContainerClass() {
        // Always returns a class, although the interface allows null when there is no popup
        // container.
        return PSPopupContainerActivity.class;
    }

    @Override
    public Class<?> getPageBrowserClass() {
        return PSPageBrowserFragment.class;
    }

    @Override
    public Class<?> getPopupsClass() {
        return PSPopupPageFragment.class;
    }

    @Override
    public Class<?> getSavedPopupsClass() {
        // The bookmarks screen, asked for the popup page type: the saved articles.
        return PSBookmarksActivity.class;
    }

    @Override
    public Class<?> getBookmarksClass() {
        // Returns a fragment, while getSavedPopupsClass returns an activity for the bookmarks
        // screen.
        return PSBookmarksFragment.class;
    }

    @Override
    public Class<?> getDownloadsClass() {
        return PSDownloadsFragment.class;
    }
}
