/*
 * A reader of one PageCollection, as the contract for whatever shows it and pages through it.
 * Pages are named two ways, by index in the reader's list and by page number, so getters and
 * movers come in both forms (getCurrentPageIndex and getCurrentPageNum, goToIndex and goToPage).
 * Beside paging it holds layout state: dual or single page spreads, each of which can be forced,
 * and fit to width. It also holds a post-load page jump number with its setter, getter and
 * doPostLoadPageJump, a switch that blocks loading, the labels shown for a page, and the options
 * and collection it was given, which updateCollection replaces.
 */
package com.sollario.reader_sdk.fragment.reader;

import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.adapter.BasePagerAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.reader.ReaderPager;
import com.sollario.reader_sdk.fragment.BaseFragment;

import java.util.List;

/**
 * A reader of one collection of pages (an edition): its pages, the page shown, paging, and the
 * spread and fit-to-width modes.
 */
public interface IReader<T extends PageCollection> {
    BaseFragment getBaseFragment();

    BasePagerAdapter getPagesAdapter();

    BaseReaderPage getCurrentPage();

    BaseReaderPage getReaderPage(int index);

    ContentOptions getContentOptions();

    FragmentManager getPopupFragmentManager();

    PageGroups getPageGroups();

    ReaderPager getViewPager();

    String getCurrentPageId();

    String getPageNumberLabel();

    String getPageNumberLabel(int index);

    String getPageNumberString(int index);

    String getPageType();

    T getPageCollection();

    /**
     * Spread state is read through four checks: the current mode, the two forced modes and
     * shouldBeDualPageSpread.
     */
    boolean isDualPageSpread();

    boolean isFitToWidth();

    boolean isForceSinglePageSpread();

    boolean isForcedDualPageSpread();

    boolean isReaderLoadBlocked();

    boolean shouldBeDualPageSpread();

    int doPostLoadPageJump();

    int getCurrentPageIndex();

    int getCurrentPageNum();

    int getPageCount();

    int getPostLoadPageJumpNum();

    int getPreviousPageIndex();

    int getVisibility();

    void addDefaultParams(Action action);

    void enablePageSwipe(boolean enable);

    void goToDirection(int pageDiff);

    void goToEndPage();

    void goToIndex(int index);

    void goToNextPage();

    void goToPage(int pageNum);

    void goToPrevPage();

    void goToStartPage();

    void loadContent(boolean shouldFireLoadedAction);

    void loadPages(List<BaseReaderPage> pages, boolean shouldSplit);

    /**
     * The background colour can be given either as a string or as a colour int.
     */
    void setBackgroundColorValue(String color);

    void setBackgroundColorValue(int color);

    void setBlockReaderLoad(boolean shouldBlockReaderLoad);

    void setContentOptions(ContentOptions originalContentOptions);

    void setDualPageSpread(boolean isDualPage, boolean isUserExplicitAction);

    void setFitToWidth(boolean fitToWidth, boolean isInFocus);

    void setForcedDualPageSpread(boolean forceDualPage);

    void setForcedSinglePageSpread(boolean forceSinglePage);

    void setPageCollection(T edition);

    void setPageType(String pageType);

    void setPopupFragmentManager(FragmentManager popupFragmentManager);

    void setPostLoadPageJumpNum(int postLoadPageJumpNum);

    void setVisibility(int visibility);

    void updateCollection(T edition);

    void updateCollection(T edition, ContentOptions contentOptions);

    void updateCollectionState(T edition);

    void updateDoublePaged(int newOrientation);

    void showPageBrowser(int containerId);
}
