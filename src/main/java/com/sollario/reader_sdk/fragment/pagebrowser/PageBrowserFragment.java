/*
 * An abstract fragment that shows an edition's pages in an image carousel, with an optional strip
 * of section tabs, a title that shows a page-number label, a close button and jump-to-first/last
 * controls. setupArguments reads the reader settings and the page-browser config. setupViews finds
 * the views and hides what the display flags turn off. setupComponents registers the fragment as
 * an action observer and wires the listeners. onActivityCreated sets tab and divider visibility
 * and then calls the subclass's loadContentFromDb; obtainedPagesFromDB stores the loaded list in
 * mPages and calls loadContent. Page and section actions arrive through handleAction, and carousel
 * movement keeps the selected tab and the jump controls in step. Almost every step catches its own
 * exceptions and reports them instead of throwing.
 */
package com.sollario.reader_sdk.fragment.pagebrowser;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.tabs.TabLayout;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.listener.IBrowsable;
import com.sollario.reader_sdk.component.listener.OnClickedIndexListener;
import com.sollario.reader_sdk.component.listener.OnMainImageChangedListener;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericView;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.fragment.BaseContentFragment;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.reader_sdk.widget.ImageCarouselView;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base for page browsers over any IBrowsable item type T. Subclasses supply data loading, the tab
 * that matches a page, and the tab, click and page-change handling. This class owns the view
 * wiring, labels, visibility rules and lifecycle registration.
 */
public abstract class PageBrowserFragment<T extends IBrowsable> extends BaseContentFragment implements IPageBrowserFragment, IActionListener {

    /**
     * Used as the source name on every Action and ContentException this class creates.
     */
    private static final String TAG = "PS_" + PageBrowserFragment.class.getSimpleName();

    /**
     * Matches runs of capital letters or runs of digits, so a display name like "B12" splits into
     * "B" and "12". getPageLabel uses the first letter run as a section key.
     */
    protected static final Pattern VALID_PATTERN = Pattern.compile("[A-Z]+|[0-9]+");

    /**
     * Null and empty lists are treated differently. Only a non-null empty list makes the jump
     * controls VISIBLE, while null or non-empty gives INVISIBLE. updateSectionTabs rewrites this
     * list in place, sorted by start page.
     */
    protected List<ReaderSection> mSections;
    /**
     * Carousel positions index straight into this list, so position n is mPages.get(n). It is also
     * the source of the overall total in page labels.
     */
    protected List<T> mPages;
    /**
     * Supplies the edition GUID for the close-button action and the visibility action sent in
     * onDestroy. If it is null, both actions fail and are only reported.
     */
    protected ReaderEdition mPageCollection;
    /**
     * Its page gives mStartPage in setupArguments and the page whose label is shown on
     * SECTION_SELECTED.
     */
    protected PageGroup mCurrentPageGroup;
    /**
     * Maps a section key, such as the letters from VALID_PATTERN, to that section's pages. It is
     * only read here, in getPageLabel, for section-relative totals.
     */
    protected HashMap<String, ArrayList<BaseReaderPage>> mNamedSections;
    /**
     * Created fresh in setupComponents only when the tab strip is shown, so it stays null
     * otherwise.
     */
    protected SparseIntArray mTabs;
    /**
     * When true, labels use the article format and article jump texts, and the carousel is told it
     * is in a popup.
     */
    protected boolean mIsPopup = false;
    /**
     * Passed on as ImageOptions.checkForDownloaded when the carousel is set up.
     */
    protected boolean mIsZipped = false;
    /**
     * updateTabs clears this just before it selects a tab in code, so a selection handler can tell
     * that selection apart from a tap. Nothing in this class sets it back to true.
     */
    protected boolean allowOnTabSelected = true;
    /**
     * Stays -1 unless setupArguments finds a current page group with a page, in which case it
     * holds that page's number.
     */
    protected int mStartPage = -1;
    /**
     * Public and mutable, and shared by every instance. With the default of 2 and 10 pages,
     * jump-to-start is INVISIBLE at indexes 0 and 1, and jump-to-end is INVISIBLE at 8 and 9,
     * because 9 - 2 = 7.
     */
    public static int JUMP_TO_EDGE_PAGE_LIMIT = 2;
    protected boolean mEnableSkipBtns = true;
    /**
     * Lets SECTION_SELECTED refresh the title label only once. handleAction sets it after the
     * first update, and only setupArguments clears it again.
     */
    protected boolean skipUpdateLabel = false;
    /**
     * Both numbering flags are loaded from the reader manager in setupArguments, so values set
     * before then are overwritten.
     */
    protected boolean mUsePageDisplayName;
    protected boolean mUseSectionPageNumbering;
    /**
     * The display flags below are read while the views and components are set up, so their setters
     * take effect only if called before that happens.
     */
    protected boolean mShowPageNumbers = true;
    protected boolean mShowDividers = true;
    protected boolean mShowTopStrip = true;
    protected boolean mShowTabStrip = true;
    protected boolean mApplyTopMargin = true;
    protected boolean mApplyItemDecoration = true;
    /**
     * The page-browser part of the global config, set in setupArguments. While it is null,
     * setupComponents skips background styling.
     */
    protected PSConfigGenericView mConfig;

    // Main views
    public TextView mTitleTV;
    public TextView mCloseBtn;
    public ImageCarouselView mImageCarouselView;
    protected TabLayout mSectionTabs;
    protected View mDivider1, mDivider2;
    public TextView mJumpToStartBtn, mJumpToEndBtn;
    protected TabLayout.Tab mCurrentTab;

    protected ImageView mJumpToStartIv, mJumpToEndIv;

    /**
     * Called as the last step of onActivityCreated, after views and visibility are in place.
     */
    protected abstract void loadContentFromDb();

    /**
     * Called both when a tab is selected and when the current tab is selected again.
     */
    protected abstract void onSectionTabSelected(TabLayout.Tab tab);

    /**
     * Returning null makes updateTabs leave the tab selection as it is.
     */
    protected abstract TabLayout.Tab findTabForPage(final T page);
    /**
     * Receives carousel image taps. Any exception it throws is caught and reported by the click
     * listener.
     */
    protected abstract void onIndexClickedListener(View view, int position);
    /**
     * Called only when a PAGE_CHANGED action carries an Integer PAGE_NUM.
     */
    protected abstract void handlePageChanged(int pageNum);

    /**
     * Returns true for PAGE_CHANGED and SECTION_SELECTED even when nothing was done. It returns
     * false for a null action, for any other action name, and when an exception is caught. A null
     * action name makes the switch throw, so it too ends in false.
     */
    @Override
    public boolean handleAction(final Action action) {
        if (action != null) {
            try {
                Action.ActionName actionName = action.getName();
                HashMap<Action.ActionParam, Object> params = action.getParams();
                boolean hasParams = params != null;
                switch (actionName) {
                    case PAGE_CHANGED:
                            if (hasParams) {
                                Object pageNumObj = params.get(Action.ActionParam.PAGE_NUM);
                                // A missing or non-Integer page number is ignored silently, and
                                // the action still counts as handled.
                                if (pageNumObj instanceof Integer) {
                                    int targetPage = (int) pageNumObj;
                                    handlePageChanged(targetPage);
                                }
                        }
                        return true;
                    case SECTION_SELECTED:
                        // After the first successful refresh the flag blocks later ones until
                        // setupArguments runs again. If pages or the current page are missing, the
                        // flag stays false so a later action can try again.
                        if (!skipUpdateLabel) {
                            if (mPages != null && mCurrentPageGroup != null && mCurrentPageGroup.getPage() != null) {
                                int totalPages = mPages.size();
                                // The total is the full page count. getPageLabel may swap it for a
                                // section count when section numbering is on.
                                String label = getPageLabel((T) mCurrentPageGroup.getPage(), totalPages);
                                updatePageNumber(label);
                                skipUpdateLabel = true;
                            }
                        }
                        return true;
                    default:
                        break;
                }
            } catch (Exception ex) {
                ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                cex.setInternalException(ex);
                ReaderManager.reportError(cex);
            }
        }
        return false;
    }

    /**
     * Needs the title view found in setupViews. A null mTitleTV throws here, which callers such as
     * handleAction catch and report.
     */
    protected void updatePageNumber(String newLabel) {
        mTitleTV.setText(newLabel);
    }

    /**
     * Picks the edition or article format resource, then fills {PAGENUM} with the display name or
     * the numeric page number, and {TOTALNUM} with the total. For example, page 3 of 12 without
     * display names puts "3" and "12" into those placeholders.
     */
    protected String getPageLabel(final T page, final int totalPageNo) {
        String pagenumberFormat = getResources().getString(R.string.reader_edition_format_pagenumberlabel);
        String pageLbl = "";
        String totalPagesLbl = null;
        try {
            if (mIsPopup) {
                pagenumberFormat = getResources().getString(R.string.reader_article_format_pagenumberlabel);
            }
            if (mUsePageDisplayName) {
                pageLbl = page.getDisplayName();
            } else {
                pageLbl = Integer.toString(page.getPageNum());
            }
            totalPagesLbl = Integer.toString(totalPageNo);
            // With section numbering, only the first letter run in the display name is used, and
            // the loop stops there even if no section matches. For "B4" with section "B" holding 6
            // pages, the total becomes "6". An all-digit name like "12" has no letter run, so the
            // overall total stays.
            if (mUseSectionPageNumbering && mNamedSections != null) {
                Matcher m = VALID_PATTERN.matcher(page.getDisplayName());
                while (m.find()) {
                    if (!TextUtils.isDigitsOnly(m.group())) {
                        ArrayList<BaseReaderPage> pagesInSection = mNamedSections.get(m.group());
                        if (pagesInSection != null) {
                            totalPagesLbl = Integer.toString(pagesInSection.size());
                        }
                        break;
                    }
                }
            }
            // Translation swaps the literal words in the format, and String.replace changes every
            // occurrence. Both the noun and "of" must have valid translations, or neither is
            // swapped.
            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
            if (translations != null) {
                if (mIsPopup) {
                    if (PSUtils.isValidString(translations.article) && PSUtils.isValidString(translations.of)) {
                        pagenumberFormat = pagenumberFormat.replace("Article", translations.article);
                        pagenumberFormat = pagenumberFormat.replace("of", translations.of);
                    }
                } else {
                    if (PSUtils.isValidString(translations.page) && PSUtils.isValidString(translations.of)) {
                        pagenumberFormat = pagenumberFormat.replace("Page", translations.page);
                        pagenumberFormat = pagenumberFormat.replace("of", translations.of);
                    }
                }
            }
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
        // Placeholder filling sits outside the try, so it runs even after a reported error, using
        // whatever labels were set by then.
        String formattedText = pagenumberFormat.replace("{PAGENUM}", pageLbl);
        formattedText = formattedText.replace("{TOTALNUM}", totalPagesLbl);
        return formattedText;
    }

    /**
     * Runs before the page state is used. It copies the start page from the current group and
     * resets skipUpdateLabel so the next SECTION_SELECTED refreshes the title again.
     */
    @Override
    public void setupArguments(final Bundle arguments) {
        try {
            mUsePageDisplayName = ReaderManagerInstance.getInstance().getUsePageDisplayName();
            mUseSectionPageNumbering = ReaderManagerInstance.getInstance().getUseSectionPageNumbering();
            if (mCurrentPageGroup != null && mCurrentPageGroup.getPage() != null) {
                mStartPage = mCurrentPageGroup.getPage().getPageNum();
            }
            // If any link in this chain throws, the catch reports it and mConfig keeps its earlier
            // value.
            mConfig = ReaderManagerInstance.getInstance().getConfigManager().getConfig().pageBrowser;
            skipUpdateLabel = false;
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }

    /**
     * Every lookup allows for a missing view by checking for null. When the top strip is off, the
     * close button, title and all four jump controls are set GONE. Translated texts replace the
     * layout defaults only when they are valid strings.
     */
    @Override
    public void setupViews(final View rootView) {
        try {
            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
            mCloseBtn = (TextView)rootView.findViewById(R.id.pageBrowser_close);
            if (mCloseBtn != null) {
                if (mShowTopStrip) {
                    if (translations != null) {
                        if (PSUtils.isValidString(translations.close)) {
                            mCloseBtn.setText(translations.close);
                        }
                    }
                    if (mPrimaryFont != null) {
                        mCloseBtn.setTypeface(mPrimaryFont);
                    }
                } else {
                    mCloseBtn.setVisibility(View.GONE);
                }
            }
            mTitleTV = (TextView)rootView.findViewById(R.id.pageBrowser_title);
            if (mTitleTV != null) {
                if (mShowTopStrip) {
                    if (translations != null) {
                        if (PSUtils.isValidString(translations.pageBrowser)) {
                            mTitleTV.setText(translations.pageBrowser);
                        }
                    }
                    if (mPrimaryFont != null) {
                        mTitleTV.setTypeface(mPrimaryFont);
                    }
                } else {
                    mTitleTV.setVisibility(View.GONE);
                }
            }
            mSectionTabs = (TabLayout)rootView.findViewById(R.id.pageBrowser_sections);
            mDivider1 = rootView.findViewById(R.id.pageBrowser_divider1);
            mDivider2 = rootView.findViewById(R.id.pageBrowser_divider2);
            if (!mShowDividers) {
                if (mDivider1 != null) {
                    mDivider1.setVisibility(View.GONE);
                }
                if (mDivider2 != null) {
                    mDivider2.setVisibility(View.GONE);
                }
            }
            mImageCarouselView = (ImageCarouselView)rootView.findViewById(R.id.pageBrowser_imageCarousel);

            // The text jump control and the image jump control for each edge share one listener,
            // so both act the same.
            View.OnClickListener jumpStartListener = v -> jumpToEdge(true);

            View.OnClickListener jumpEndListener = v -> jumpToEdge(false);

            mJumpToStartBtn = (TextView)rootView.findViewById(R.id.pageBrowser_jumpToStartTv);
            if (mJumpToStartBtn != null) {
                mJumpToStartBtn.setOnClickListener(jumpStartListener);
                if (!mShowTopStrip) {
                    mJumpToStartBtn.setVisibility(View.GONE);
                }
            }
            mJumpToEndBtn = (TextView)rootView.findViewById(R.id.pageBrowser_jumpToEndTv);
            if (mJumpToEndBtn != null) {
                mJumpToEndBtn.setOnClickListener(jumpEndListener);
                if (!mShowTopStrip) {
                    mJumpToEndBtn.setVisibility(View.GONE);
                }
            }

            mJumpToStartIv = (ImageView)rootView.findViewById(R.id.pageBrowser_jumpToStartIv);
            if (mJumpToStartIv != null) {
                mJumpToStartIv.setOnClickListener(jumpStartListener);
                if (!mShowTopStrip) {
                    mJumpToStartIv.setVisibility(View.GONE);
                }
            }
            mJumpToEndIv = (ImageView)rootView.findViewById(R.id.pageBrowser_jumpToEndIv);
            if (mJumpToEndIv != null) {
                mJumpToEndIv.setOnClickListener(jumpEndListener);
                if (!mShowTopStrip) {
                    mJumpToEndIv.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }

    /**
     * Registers for actions first, then styles the background, and then wires the close button,
     * carousel, tabs and jump texts. Because one outer catch covers everything, an exception in an
     * early step skips all the steps after it.
     */
    @Override
    public void setupComponents() {
        try {
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);

            if (mRootView != null && mConfig != null) {
                // The settings must be a PSConfigGenericViewSettings. Any other type makes this
                // cast throw, and the rest of this method is skipped.
                int bkgColour = ((PSConfigGenericViewSettings)mConfig.settings).backgroundColor;
                int bkgRadius = mConfig.settings.bkgCornerRadius;
                if (bkgRadius != 0) {
                    // The radius is in dp and becomes pixels here. For example, 8 dp at density
                    // 2.0 gives 16 px.
                    int dpRadius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            bkgRadius, getResources().getDisplayMetrics());
                    GradientDrawable background = (GradientDrawable) getResources().getDrawable(R.drawable.background_curved);
                    background.setColor(bkgColour);
                    // GradientDrawable radii run top-left, top-right, bottom-right, bottom-left,
                    // each as an x,y pair. So only the top two corners are rounded, and flat
                    // design rounds none.
                    if (isFlatDesign()) {
                        background.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                    } else {
                        background.setCornerRadii(new float[]{dpRadius, dpRadius, dpRadius, dpRadius, 0, 0, 0, 0});
                    }
                    mRootView.setBackground(background);
                } else {
                    mRootView.setBackgroundColor(bkgColour);
                }
            }

            if (mCloseBtn != null) {
                mCloseBtn.setOnClickListener(view -> {
                    try {
                        // Sends TOGGLE_PAGEBROWSER only while the fragment is usable. A null
                        // mPageCollection throws before notify, so nothing is sent.
                        if (PageBrowserFragment.this.usable()) {
                            Action popAction = new Action(Action.ActionName.TOGGLE_PAGEBROWSER, TAG);
                            popAction.addParam(Action.ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());
                            ReaderManagerInstance.getInstance().getActionManager().notify(popAction);
                        }
                    } catch (Exception ex) {
                        ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        cex.setInternalException(ex);
                        ReaderManager.reportError(cex);
                    }
                });
            }

            if (mImageCarouselView != null) {
                mImageCarouselView.setUsePageDisplayName(mUsePageDisplayName);
                mImageCarouselView.setShowPageNumbers(mShowPageNumbers);
                mImageCarouselView.setAddItemDecoration(mApplyItemDecoration);
                mImageCarouselView.setImageClickListener(new OnClickedIndexListener() {
                    @Override
                    public void onClick(View view, int position) {
                        try {
                            onIndexClickedListener(view, position);
                        } catch (Exception ex) {
                            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            cex.setInternalException(ex);
                            ReaderManager.reportError(cex);
                        }
                    }
                });
                // Runs when the carousel's main image changes. For a real current index it selects
                // the matching section tab, then recomputes the visibility of both jump-control
                // pairs.
                OnMainImageChangedListener mainImageListener = (index, isCurrentChild) -> {
                    try {
                        if (index > -1 && isCurrentChild) {
                            T article = getPageForPosition(index);
                            if (article != null) {
                                updateTabs(article);
                            }
                        }
                        // The base visibility is GONE unless skip buttons are enabled and the top
                        // strip is shown, which keeps controls GONE whenever setupViews hid them.
                        // Otherwise it is VISIBLE only for a non-null empty section list, and
                        // INVISIBLE in every other case.
                        int jumpToBtnVisibility = View.GONE;
                        if (mEnableSkipBtns && mShowTopStrip) {
                            if (mSections == null || mSections.size() != 0) {
                                jumpToBtnVisibility = View.INVISIBLE;
                            } else {
                                jumpToBtnVisibility = View.VISIBLE;
                            }
                        }
                        // A pair updates only when both its text and image views exist. Near an
                        // edge the control becomes INVISIBLE rather than GONE, so the layout keeps
                        // its space. For example, with 10 pages and an empty section list, index 5
                        // shows both controls and index 1 hides only the start pair.
                        if (mJumpToStartBtn != null && mJumpToStartIv != null ) {
                            int startVis;
                            if (mEnableSkipBtns && mShowTopStrip && index < JUMP_TO_EDGE_PAGE_LIMIT) {
                                startVis = View.INVISIBLE;
                            } else {
                                startVis = jumpToBtnVisibility;
                            }
                            mJumpToStartBtn.setVisibility(startVis);
                            mJumpToStartIv.setVisibility(startVis);
                        }
                        if (mJumpToEndBtn != null && mJumpToEndIv != null) {
                            int endVis;
                            if (mEnableSkipBtns && mShowTopStrip && index > (mPages.size() - 1 - JUMP_TO_EDGE_PAGE_LIMIT)) {
                                endVis = View.INVISIBLE;
                            } else {
                                endVis = jumpToBtnVisibility;
                            }
                            mJumpToEndBtn.setVisibility(endVis);
                            mJumpToEndIv.setVisibility(endVis);
                        }
                    } catch (Exception ex) {
                        ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        cex.setInternalException(ex);
                        ReaderManager.reportError(cex);
                    }
                };
                mImageCarouselView.setPopup(mIsPopup);
                mImageCarouselView.setOnMainImageChangedListener(mainImageListener);

                // Resource ids and image-manager drawables are both given for the placeholder,
                // fallback and error states. Placeholder and error images fit centre, while loaded
                // pages use MATRIX scaling.
                ImageOptions options = new ImageOptions();
                options.placeholderResource = R.drawable.pagebrowser_placeholder;
                options.fallbackResource = R.drawable.pagebrowser_fallback;
                options.errorResource = R.drawable.pagebrowser_fallback;
                options.checkForDownloaded = mIsZipped;
                options.placeholder = ReaderManagerInstance.getInstance().getImageManager().getPlaceHolderDrawable();
                options.fallback = ReaderManagerInstance.getInstance().getImageManager().getFallbackDrawable();
                options.error = ReaderManagerInstance.getInstance().getImageManager().getErrorDrawable();
                options.errorScaleType = ImageView.ScaleType.FIT_CENTER;
                options.placeholderScaleType = ImageView.ScaleType.FIT_CENTER;
                options.loadedScaleType = ImageView.ScaleType.MATRIX;
                mImageCarouselView.setImageOptions(options);
            }

            // Tab listeners are attached only when the strip is shown. An unselected tab gets the
            // default look, and both selection and reselection go to onSectionTabSelected, so
            // tapping the current tab repeats its handling.
            if (mSectionTabs != null) {
                if (mShowTabStrip) {
                    mTabs = new SparseIntArray();
                    mSectionTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            try {
                                setTabAppearance(tab, false);
                            } catch (Exception ex) {
                                ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                cex.setInternalException(ex);
                                ReaderManager.reportError(cex);
                            }
                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            try {
                                onSectionTabSelected(tab);
                            } catch (Exception ex) {
                                ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                cex.setInternalException(ex);
                                ReaderManager.reportError(cex);
                            }
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                            try {
                                onSectionTabSelected(tab);
                            } catch (Exception ex) {
                                ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                cex.setInternalException(ex);
                                ReaderManager.reportError(cex);
                            }
                        }
                    });
                }
            }

            // The jump texts come from resources first, and translations override them. In popup
            // mode the page texts, even translated ones, are replaced by article resources and
            // then by article translations if valid. The guard checks the title view, but the text
            // is set on the two jump buttons.
            if (mTitleTV != null) {
                PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
                String jumpStartText = getResources().getString(R.string.pageBrowser_jumpToStart_page), jumpEndText =  getResources().getString(R.string.pageBrowser_jumpToEnd_page);
                if (translations != null) {
                    if (PSUtils.isValidString(translations.frontPage)) {
                        jumpStartText = translations.frontPage;
                    }
                    if (PSUtils.isValidString(translations.backPage)) {
                        jumpEndText = translations.backPage;
                    }
                }
                if (mIsPopup) {
                    jumpStartText = getResources().getString(R.string.pageBrowser_jumpToStart_article);
                    jumpEndText =  getResources().getString(R.string.pageBrowser_jumpToEnd_article);
                    if (translations != null) {
                        if (PSUtils.isValidString(translations.firstArticle)) {
                            jumpStartText = translations.firstArticle;
                        }
                        if (PSUtils.isValidString(translations.lastArticle)) {
                            jumpEndText = translations.lastArticle;
                        }
                    }
                }
                mJumpToStartBtn.setText(jumpStartText);
                mJumpToEndBtn.setText(jumpEndText);
            }
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }

    /**
     * Reads the reader's flat-design setting. It returns false when the manager, config, reader or
     * settings is missing, or when a lookup throws.
     */
    protected boolean isFlatDesign() {
        try {
            if (ReaderManagerInstance.getInstance() != null) {
                PSConfig conf = ReaderManagerInstance.getInstance().getConfigManager().getConfig();
                if (conf != null && conf.getReader() != null && conf.getReader().getSettings() != null) {
                    return conf.getReader().getSettings().isFlatDesign;
                }
            }
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
        return false;
    }

    /**
     * Selects the tab only if it is not already selected, which avoids a repeat selection
     * callback. The flag is cleared first because select() reaches the listener registered in
     * setupComponents.
     */
    protected void updateTabs(final T page) {
        try {
            TabLayout.Tab newTab = findTabForPage(page);
            if (newTab != null) {
                if (!newTab.isSelected()) {
                    allowOnTabSelected = false;
                    newTab.select();
                }
            }
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }

    /**
     * Returns null when pages are null or empty. An index out of range throws inside the try, so
     * it is reported and also yields null.
     */
    protected T getPageForPosition(final int position) {
        T page = null;
        try {
            if (mPages != null && mPages.size() > 0) {
                page = mPages.get(position);
            }
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
        return page;
    }

    /**
     * Assumes the tab's label is the child at index 1. If it is not, the cast or a null fails, and
     * the error is only printed, not reported. findTextViewForTab searches instead of relying on
     * the index.
     */
    protected void setTabAppearance(TabLayout.Tab tab, boolean isSelected) {
        try {
            ViewGroup vg = (ViewGroup)tab.view;
            TextView tabTextView = (TextView)vg.getChildAt(1);
            if (isSelected) {
                tabTextView.setTypeface(getSelectedTabTypeface(), Typeface.BOLD);
            } else {
                tabTextView.setTypeface(getDefaultTabTypeface(), Typeface.NORMAL);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Section tabs are shown only for a non-empty section list. The jump visibility worked out
     * here only drives the second divider, and only when both jump text buttons exist; otherwise
     * the divider follows section visibility. The buttons' own visibility is set later by the
     * carousel listener.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            int sectionVis, dividerVis;
            if (mSections != null && mSections.size() > 0) {
                sectionVis = View.VISIBLE;
                dividerVis = View.VISIBLE;
            } else {
                sectionVis = View.GONE;
                dividerVis = View.GONE;
            }
            if (mSectionTabs != null) {
                if (mShowTabStrip) {
                    mSectionTabs.setVisibility(sectionVis);
                }
            }
            if (mJumpToStartBtn != null && mJumpToEndBtn != null) {
                int jumpToBtnVisibility;
                if (mEnableSkipBtns) {
                    if (mSections != null && mSections.size() == 0) {
                        jumpToBtnVisibility = View.VISIBLE;
                    } else {
                        jumpToBtnVisibility = View.INVISIBLE;
                    }
                } else {
                    jumpToBtnVisibility = View.GONE;
                }
                // These wrap jumpToEdge in error reporting, and they replace the text buttons'
                // listeners set in setupViews. The image jump controls keep their earlier
                // listeners.
                mJumpToStartBtn.setOnClickListener(view -> {
                    try {
                        jumpToEdge(true);
                    } catch (Exception ex) {
                        ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        cex.setInternalException(ex);
                        ReaderManager.reportError(cex);
                    }
                });
                mJumpToEndBtn.setOnClickListener(view -> {
                    try {
                        jumpToEdge(false);
                    } catch (Exception ex) {
                        ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        cex.setInternalException(ex);
                        ReaderManager.reportError(cex);
                    }
                });
                dividerVis = jumpToBtnVisibility;
            }
            if (mDivider2 != null) {
                if (mShowDividers) {
                    mDivider2.setVisibility(dividerVis);
                }
            }
            // Data loading starts last, so the views and visibility are in place when results
            // arrive.
            loadContentFromDb();
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }

    /**
     * The raw-list double cast lets a list of a subtype of T be stored as List<T>. The caller's
     * list object itself becomes mPages, and loadContent then runs on it.
     */
    protected void obtainedPagesFromDB(List<? extends T> newResults) {
        try {
            mPages = (List<T>) (List) newResults;
            loadContent();
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }

    /**
     * Right-to-left configs swap the edges. With 10 pages, start gives index 0 and end gives 9
     * left to right; right to left, start gives 9 and end gives 0. An empty list yields -1, which
     * is passed on unchanged, while a null list or carousel throws and is reported.
     */
    protected void jumpToEdge(final boolean isAtStart) {
        try {
            boolean rtl = ReaderManagerInstance.getInstance().getConfigManager().isRightToLeft();
            int indexForScrollTo;
            if (isAtStart) {
                if (rtl) {
                    indexForScrollTo = mPages.size() - 1;
                } else {
                    indexForScrollTo = 0;
                }
            } else {
                if (!rtl) {
                    indexForScrollTo = mPages.size() - 1;
                } else {
                    indexForScrollTo = 0;
                }
            }
            mImageCarouselView.scrollToSelectedChild(indexForScrollTo, false);
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }

    /**
     * Relayout runs only while usable and when the container's parent is a ConstraintLayout. Tabs
     * are hidden on a phone in landscape when sections exist, unless the config's landscape option
     * forces them on. The second divider goes only when tabs are hidden and skip buttons are off.
     * Margins are then reapplied from dimension resources.
     */
    public void onOrientationChanged(final int orientation) {
        try {
            if (mParentContainer != null && usable()) {
                if (mParentContainer.getParent() instanceof ConstraintLayout) {
                    int sectionTabsVisibility,
                            divider2Visibility = View.VISIBLE,
                            titleMarginTop, closeBtnMarginTop,
                            divider1MarginTop, sectionTabsMarginTop,
                            divider2MarginTop, imageCarouselMarginTop;

                    //On a phone in landscape the section tabs are hidden, unless the config allows them there
                    boolean showTabStrip = !(mSections != null && mSections.size() > 0 && DeviceUtils.isPhone(ReaderManagerInstance.getInstance().getApplicationContext())
                            && orientation == Configuration.ORIENTATION_LANDSCAPE);
                    // getConfigSettings can return null, which makes this throw. The catch then
                    // skips every adjustment below, including the adapter reset.
                    if (getConfigSettings().showPageBrowserSectionInLandscape) {
                        showTabStrip = true;
                    }
                    if (showTabStrip) {
                        sectionTabsVisibility = View.VISIBLE;
                    } else {
                        sectionTabsVisibility = View.GONE;
                    }
                    if (!showTabStrip && !mEnableSkipBtns) {
                        divider2Visibility = View.GONE;
                    }

                    titleMarginTop = getResources().getDimensionPixelOffset(R.dimen.page_browser_title_margin_top);
                    if (mTitleTV != null) {
                        if (mTitleTV.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                            ((ConstraintLayout.LayoutParams) mTitleTV.getLayoutParams()).topMargin = titleMarginTop;
                        }
                    }

                    if (mCloseBtn != null) {
                        if (mCloseBtn.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                            closeBtnMarginTop = getResources().getDimensionPixelOffset(R.dimen.page_browser_close_margin_top);
                            ((ConstraintLayout.LayoutParams) mCloseBtn.getLayoutParams()).topMargin = closeBtnMarginTop;
                        }
                    }

                    if (mDivider1 != null) {
                        if (mDivider1.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                            divider1MarginTop = getResources().getDimensionPixelOffset(R.dimen.page_browser_divider1_margin_top);
                            ((ConstraintLayout.LayoutParams) mDivider1.getLayoutParams()).topMargin = divider1MarginTop;
                        }
                    }

                    if (mSectionTabs != null) {
                        if (mShowTabStrip) {
                            if (mSectionTabs.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                                sectionTabsMarginTop = getResources().getDimensionPixelOffset(R.dimen.page_browser_sectiontab_margin_top);
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mSectionTabs.getLayoutParams();
                            }
                            if (mSectionTabs.getVisibility() != sectionTabsVisibility) {
                                mSectionTabs.setVisibility(sectionTabsVisibility);
                            }
                        }
                    }

                    if (mDivider2 != null) {
                        if (mShowDividers) {
                            if (mDivider2.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                                divider2MarginTop = getResources().getDimensionPixelOffset(R.dimen.quad_offset);
                                ((ConstraintLayout.LayoutParams) mDivider2.getLayoutParams()).topMargin = divider2MarginTop;
                            }
                            if (mDivider2.getVisibility() != divider2Visibility) {
                                mDivider2.setVisibility(divider2Visibility);
                            }
                        }
                    }

                    if (mImageCarouselView != null) {
                        if (mApplyTopMargin) {
                            if (mImageCarouselView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                                imageCarouselMarginTop = getResources().getDimensionPixelOffset(R.dimen.page_browser_imagecarousel_margin_top);
                                ((ConstraintLayout.LayoutParams) mImageCarouselView.getLayoutParams()).topMargin = imageCarouselMarginTop;
                            }
                        }
                    }
                }
                // Runs on each pass, even when the parent is not a ConstraintLayout, handing the
                // carousel its own current adapter again.
                mImageCarouselView.setAdapter(mImageCarouselView.getAdapter());
            }
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }

    /**
     * A SparseArray keyed by start page keeps keys in ascending order, so tabs come out sorted.
     * Two sections with the same start page keep only the later one. For start pages 5, 1, 9, the
     * tabs become 1, 5, 9 and the method returns 9, 5, 1.
     */
    protected ArrayList<ReaderSection> updateSectionTabs() {
        try {
            ArrayList<ReaderSection> ret = new ArrayList<>();
            if (mSections != null && mSections.size() > 0) {
                SparseArray<ReaderSection> sectionMap = new SparseArray<ReaderSection>();
                for (ReaderSection section : mSections) {
                    sectionMap.put(section.startPage, section);
                }
                int sectionMapCount = sectionMap.size();
                // mSections is cleared and refilled in place, so it must be a mutable list. An
                // unmodifiable list throws, gets reported, and the method returns null.
                mSections.clear();
                mSectionTabs.removeAllTabs();
                for (int i = 0; i < sectionMapCount; ++i) {
                    int keyAt = sectionMap.keyAt(i);
                    ReaderSection section = sectionMap.get(keyAt);
                    mSections.add(section);
                    TabLayout.Tab tab = mSectionTabs.newTab();
                    String text = getTextForSectionTab(section);
                    tab.setText(text);
                    updateTab(tab);
                    // Adding the first tab to an empty TabLayout selects it, which reaches
                    // onSectionTabSelected when the listener from setupComponents is attached.
                    mSectionTabs.addTab(tab);
                    ret.add(section);
                }
                Collections.reverse(ret);
                return ret;
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
        // Null, not an empty list, means sections were null or empty, or an error happened.
        return null;
    }

    /**
     * The default tab text is the section name. Subclasses may override this to change the label.
     */
    protected String getTextForSectionTab(final ReaderSection section) {
        return section.name;
    }

    /**
     * Centres the tab text and sets the default typeface. If both fonts are null, the tab is left
     * unchanged.
     */
    protected void updateTab(final TabLayout.Tab tab) {
        try {
            Typeface tf = getDefaultTabTypeface();
            if (tf != null) {
                TextView tabTextView = findTextViewForTab(tab.view);
                if (tabTextView instanceof TextView) {
                    tabTextView.setGravity(Gravity.CENTER);
                    tabTextView.setTypeface(tf);
                }
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    /**
     * Checks direct children only, with no deeper search, and returns the first TextView. It
     * returns null if the view is not a ViewGroup or has no TextView child.
     */
    protected TextView findTextViewForTab(final View tabView) {
        try {
            if (tabView instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup)tabView;
                int numChildren = vg.getChildCount();
                for (int x = 0; x < numChildren; x++) {
                    View v = vg.getChildAt(x);
                    if (v instanceof TextView) {
                        return (TextView)v;
                    }
                }
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
        return null;
    }

    @Override
    public List<T> getPages() {
        return mPages;
    }
    /**
     * Only replaces the list. Nothing here reloads the carousel or relabels the title.
     */
    public void setPages(final List<T> pages) {
        mPages = pages;
    }

    public void setIsPopup(final boolean isPopup) {
        mIsPopup = isPopup;
    }
    public void setIsZipped(final boolean isZipped) {
        mIsZipped = isZipped;
    }

    public void setCurrentPageGroup(final PageGroup currentPageGroup) {
        mCurrentPageGroup = currentPageGroup;
    }

    /**
     * Takes an ArrayList because updateSectionTabs clears and refills this list in place.
     */
    public void setSections(final ArrayList<ReaderSection> sections) {
        mSections = sections;
    }

    public boolean isEnableSkipBtns() {
        return mEnableSkipBtns;
    }

    public void setEnableSkipBtns(boolean enableSkipBtns) {
        mEnableSkipBtns = enableSkipBtns;
    }

    public boolean isShowPageNumbers() {
        return mShowPageNumbers;
    }

    public void setShowPageNumbers(boolean showPageNumbers) {
        mShowPageNumbers = showPageNumbers;
    }

    public void setShowDividers(boolean shouldShow) { mShowDividers = shouldShow; }

    /**
     * Besides storing the flag, hides the title and close button at once if they already exist.
     * The other top-strip controls follow the flag only when setupViews and the carousel listener
     * run.
     */
    public void setShowTopStrip(boolean showTopStrip) {
        mShowTopStrip = showTopStrip;
        try {
            if (mTitleTV != null) {
                mTitleTV.setVisibility(View.GONE);
            }
            if (mCloseBtn != null) {
                mCloseBtn.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }

    public void setShowTabStrip(final boolean showTabStrip) {
        mShowTabStrip = showTabStrip;
    }

    public void setApplyTopMargin(final boolean applyTopMargin) {
        mApplyTopMargin = applyTopMargin;
    }

    public void setApplyItemDecoration(final boolean applyItemDecoration) {
        mApplyItemDecoration = applyItemDecoration;
    }

    /**
     * Selected tabs use the primary font in bold. Both getters may return null when no fonts are
     * loaded.
     */
    public Typeface getSelectedTabTypeface() {
        return mPrimaryFont;
    }
    public Typeface getDefaultTabTypeface() {
        if (mSecondaryFont != null) {
            return mSecondaryFont;
        } else {
            return mPrimaryFont;
        }
    }

    /**
     * Reapplies the orientation layout whenever the configuration changes while the fragment is
     * usable.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (usable()) {
            onOrientationChanged(newConfig.orientation);
        }
    }

    /**
     * Turns action delivery back on, pairing with onPause, and reapplies the orientation layout in
     * case it changed while the fragment was not resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);
            if (usable()) {
                onOrientationChanged(getResources().getConfiguration().orientation);
            }
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
    }

    /**
     * Pauses action delivery before the super call, and onResume turns it back on.
     */
    @Override
    public void onPause() {
        try {
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
        super.onPause();
    }

    /**
     * The observer is removed before the visibility action is built. So even when a null edition
     * makes the GUID lookup throw and no action is sent, this fragment is no longer registered.
     */
    @Override
    public void onDestroy() {
        try {
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
            Action action = new Action(Action.ActionName.PAGEBROWSER_VISBILITY_CHANGED, TAG);
            action.addParam(Action.ActionParam.VISIBILITY, View.GONE);
            action.addParam(Action.ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Exception ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.ps_pagebrowser_fragment;
    }

    /**
     * Both this setter and setReaderEdition write the same field.
     */
    public void setPageCollection(ReaderEdition pageCollection) {
        this.mPageCollection = pageCollection;
    }

    public void setReaderEdition(ReaderEdition pageCollection) {
        this.mPageCollection = pageCollection;
    }

    @Override
    public boolean decrypt() {
        return true;
    }

    /**
     * Walks config to reader to settings and returns null if any link is missing. Errors go to
     * onContentException rather than ReaderManager.reportError, and any Throwable is caught.
     */
    protected PSConfigGenericReaderSettings getConfigSettings() {
        try {
            if (getConfig() != null) {
                if (getConfig().getReader() != null) {
                    if (getConfig().getReader().getSettings() != null) {
                        return getConfig().getReader().getSettings();
                    }
                }
            }
        } catch (Throwable ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG, ex);
            onContentException(cex);
        }
        return null;
    }

    /**
     * Returns null when the manager chain throws. Callers such as getConfigSettings check for that
     * before going deeper.
     */
    public PSConfig getConfig() {
        try {
            return ReaderManagerInstance.getInstance().getConfigManager().getConfig();
        } catch (Throwable ex) {
            ContentException cex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cex.setInternalException(ex);
            ReaderManager.reportError(cex);
        }
        return null;
    }
}
