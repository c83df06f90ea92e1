/*
 * Fills the inherited page browser with one edition's pages and keeps it in step with the reader.
 * loadContentFromDb takes the pages from mPageCollection, and the sections too when none were set.
 * loadContent then turns each page into a thumbnail whose image URL comes from the endpoint
 * manager, rebuilds the section tabs and marks mStartPage. Taps go out to the reader as actions: a
 * thumbnail sends GOTOINDEX with its position, and a tab sends GOTOPAGE with its section's start
 * page. The allowOnTabSelected flag is shared by loadContent and onSectionTabSelected, so a tab
 * selected while the tabs are rebuilt sends no action.
 */
package com.sollario.reader_sdk.fragment.pagebrowser;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageBrowserPage;
import com.sollario.reader_sdk.component.object.content.ReaderSection;

import java.util.ArrayList;
import java.util.List;

/**
 * The edition's page browser: a thumbnail of each page of the edition it is given, with a tab for
 * each section. A thumbnail or a tab opens its page in the reader; the browser follows the
 * reader's page changes.
 */
public class PSPageBrowserFragment extends PageBrowserFragment<BaseReaderPage> {
    private static final String TAG = "PS_" + PSPageBrowserFragment.class.getSimpleName();
    private static final String THUMBNAIL_SIZE = "400";

    /** The pages and (unless given) the sections of the edition that the reader hands over. */
    @Override
    protected void loadContentFromDb() {
        if (mSections == null && mPageCollection != null && mPageCollection.getSections() != null) {
            // A fresh list, so mSections does not share the list that getSections returned.
            mSections = new ArrayList<>(mPageCollection.getSections());
        }
        // With no collection, an empty list is handed on rather than null.
        obtainedPagesFromDB(mPageCollection != null ? mPageCollection.getPages() : new ArrayList<>());
    }

    @Override
    public void loadContent() {
        super.loadContent();
        try {
            // Thumbnails are built in mPages order, so a carousel position is also the page's
            // index in mPages, which onIndexClickedListener relies on.
            List<PageBrowserPage> thumbnails = new ArrayList<>();
            for (BaseReaderPage page : mPages) {
                PageBrowserPage thumbnail = new PageBrowserPage();
                // The thumbnail image is fetched at THUMBNAIL_SIZE by edition and page number, and
                // the page's last-modified value also goes into the URL.
                thumbnail.url = ReaderManagerInstance.getInstance().getEndpointManager().getImageByPnumEndpoint(
                        page.getEditionGuid(), String.valueOf(page.getPageNum()), THUMBNAIL_SIZE, page.getLastModified()).toString();
                thumbnail.name = page.getName();
                thumbnail.displayName = page.getDisplayName();
                thumbnail.lastModified = page.getLastModified();
                thumbnails.add(thumbnail);
            }
            if (mImageCarouselView != null) {
                mImageCarouselView.setItems(thumbnails);
                mImageCarouselView.getAdapter().notifyDataSetChanged();
            }
            if (mSectionTabs != null && mShowTabStrip) {
                // Tab selections fired while the tabs are rebuilt meet the cleared flag in
                // onSectionTabSelected and send no GOTOPAGE. The flag is set back afterwards
                // whether or not one fired.
                allowOnTabSelected = false;
                updateSectionTabs();
                allowOnTabSelected = true;
            }
            // Marks mStartPage in the freshly filled carousel and tabs; a start page with no
            // matching page leaves them as they are.
            handlePageChanged(mStartPage);
        } catch (Exception ex) {
            // Any failure above, such as one from the endpoint manager, skips the remaining steps
            // and is reported as a ContentException.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    /** The tab's section start page opens in the reader; a tab selected by a page change only shows. */
    @Override
    protected void onSectionTabSelected(TabLayout.Tab tab) {
        // The selected look is applied before the check, so a suppressed selection still shows as
        // selected.
        setTabAppearance(tab, true);
        if (!allowOnTabSelected) {
            // A suppressed selection also turns the flag back on, so only one selection is
            // swallowed each time it is cleared.
            allowOnTabSelected = true;
            return;
        }
        // Tab positions index mSections, so the tabs must be in the same order as the sections
        // list.
        ReaderSection section = mSections.get(tab.getPosition());
        Action action = new Action(Action.ActionName.GOTOPAGE, TAG);
        action.addParam(Action.ActionParam.PAGE_NUM, section.startPage);
        ReaderManagerInstance.getInstance().getActionManager().notify(action);
    }

    /** The tab of the last section that starts at or before the page. */
    @Override
    protected TabLayout.Tab findTabForPage(BaseReaderPage page) {
        if (mSectionTabs == null || mSections == null) {
            return null;
        }
        // Every section is checked without stopping, so the last match in list order wins. For
        // example, starts 1, 5 and 12 with page 7 give position 1. A page before the first start
        // gives null.
        int found = -1;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.get(i).startPage <= page.getPageNum()) {
                found = i;
            }
        }
        return found > -1 ? mSectionTabs.getTabAt(found) : null;
    }

    @Override
    protected void onIndexClickedListener(View view, int position) {
        Action action = new Action(Action.ActionName.GOTOINDEX, TAG);
        // position is a carousel index, which equals the page's index in mPages.
        action.addParam(Action.ActionParam.PAGE_INDEX, position);
        ReaderManagerInstance.getInstance().getActionManager().notify(action);
    }

    /** Marks the page's thumbnail, scrolls to it, selects its section tab and shows its label. */
    @Override
    protected void handlePageChanged(int pageNum) {
        if (mPages == null) {
            return;
        }
        // The page is looked up by number, not index: the first page with that number is used, and
        // an unknown number changes nothing.
        for (int i = 0; i < mPages.size(); i++) {
            BaseReaderPage page = mPages.get(i);
            if (page.getPageNum() == pageNum) {
                if (mImageCarouselView != null) {
                    mImageCarouselView.setCurrentPage(i);
                    mImageCarouselView.scrollToSelectedChild(i, false);
                }
                updateTabs(page);
                if (mTitleTV != null && mShowTopStrip) {
                    updatePageNumber(getPageLabel(page, mPages.size()));
                }
                return;
            }
        }
    }
}
