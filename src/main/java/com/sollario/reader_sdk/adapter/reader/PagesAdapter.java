/*
 * Turns a PageGroups list into page fragments for the reader pager. makeFragment chooses a cover,
 * rear cover, double-page-spread or single-page fragment for each position and hands it the shared
 * unique-id checker and page callback. getItem then fills the fragment's argument Bundle with the
 * content id, edition id, last-modified time and display flags. updateContents compares new
 * contents with the old and either rebuilds every fragment or updates live fragments in place. The
 * flags, edition, checker and callback are read only when a fragment is made, so later changes
 * reach only fragments made after them.
 */
package com.sollario.reader_sdk.adapter.reader;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.adapter.BasePagerAdapter;
import com.sollario.reader_sdk.component.listener.PageCallback;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.fragment.BaseContentFragment;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class PagesAdapter extends BasePagerAdapter<PageGroup,PageGroups> {
    private static final String TAG = "PS_" + PagesAdapter.class.getSimpleName();

    /**
     * When true, makeFragment uses the single-page fragment for every position, even with dual
     * page spread on.
     */
    private boolean mFitToWidth;
    private boolean mDualPageSpread;
    private ReaderEdition mEdition;
    private PageFragment.Listener_UniqueIdChecker mUniqueIdChecker;
    private PageCallback mPageCallback;

    public PagesAdapter(FragmentManager fm) {
        super(fm);
    }

    public PagesAdapter(FragmentManager fm, PageGroups pages){
        super(fm, pages);
    }

    public abstract PageFragment getPageFragment(PageGroup pageGroup);

    public abstract PageFragment getCoverPageFragment(PageGroup pageGroup);

    public abstract PageFragment getRearCoverPageFragment(PageGroup pageGroup);

    public abstract PageFragment getDPSPageFragment(PageGroup pageGroup);

    @Override
    public Fragment makeFragment(int position) {
        PageGroup pageGroup = getContents().get(position);
        PageFragment fragment;

        // The spread layout applies only when dual page spread is on and fit-to-width is off.
        // Position 0 is then the front cover, getCount() - 1 the rear cover, and all positions
        // between are spreads. For example, with 10 groups: 0 is the cover, 9 the rear cover and 1
        // to 8 are spreads. With one group, position 0 takes the cover branch.
        if(isDualPageSpread() && !getFitToWidth()){
            if (position == 0) {
                fragment = getCoverPageFragment(pageGroup);

            } else if(position == getCount() -1) {
                fragment = getRearCoverPageFragment(pageGroup);
            } else {
                fragment = getDPSPageFragment(pageGroup);
            }
        } else {
            fragment = getPageFragment(pageGroup);
        }

        // These fields are assigned directly on each new fragment, so a checker or callback set
        // later reaches only fragments created afterwards.
        fragment.mUniqueIdChecker = mUniqueIdChecker;
        fragment.mPageCallback = mPageCallback;


        return fragment;
    }

    public ReaderEdition getEdition() {
        return mEdition;
    }

    public void setEdition(ReaderEdition mEdition) {
        this.mEdition = mEdition;
    }

    public boolean getFitToWidth() {
        return mFitToWidth;
    }

    public void setFitToWidth(boolean mFitToWidth) {
        this.mFitToWidth = mFitToWidth;
    }

    public boolean isDualPageSpread() {
        return mDualPageSpread;
    }

    public void setDualPageSpread(boolean mDual) {
        this.mDualPageSpread = mDual;
    }

    public PageFragment.Listener_UniqueIdChecker getUniqueIdChecker() {
        return mUniqueIdChecker;
    }

    public void setUniqueIdChecker(PageFragment.Listener_UniqueIdChecker mUniqueIdChecker) {
        this.mUniqueIdChecker = mUniqueIdChecker;
    }

    public void setPageCallback(final PageCallback asyncPageFetcher) {
        mPageCallback = asyncPageFetcher;
    }

    public void updateContents(final boolean fitToWidthChanged, PageGroups pageGroups, boolean updatePageSizes) {

        try {
            // A full reset is needed when fit-to-width or page sizes changed, when there are no
            // old contents, or when the group count differs. Only lists of equal length are
            // compared position by position.
            boolean reset = fitToWidthChanged || updatePageSizes || mContents == null || mContents.size() != pageGroups.size();

            boolean objectChanged = false;
            Map<BaseContentFragment, PageGroup> changed = new HashMap<>();
            if (!reset) {
                // Each key of the difference is used as a position in the fragment cache, and each
                // value as that position's new PageGroup.
                Map<Integer, Object> diff = PSUtils.getDifference(mContents, pageGroups);
                if (diff.size() > 0) {
                    SparseArray<Fragment> fragments = getFragments();
                    for (Map.Entry<Integer, Object> et : diff.entrySet()) {
                        Integer k = et.getKey();
                        // If a changed position has no live BaseContentFragment (none cached, or
                        // another type), it cannot be updated in place, so the loop stops and a
                        // full reset follows. A null new value is skipped without forcing a reset.
                        Fragment fragment = fragments.get(k);

                        if (fragment instanceof BaseContentFragment) {
                            Object newVal = et.getValue();
                            if (newVal != null) {
                                changed.put((BaseContentFragment) fragment, (PageGroup) newVal);
                            }
                        } else {
                            objectChanged = true;
                            break;
                        }

                    }
                }
            }

            // A reset swaps the contents, clears the cached ids and fragments and notifies the
            // pager that all data changed.
            if (reset || objectChanged) {
                setContents(pageGroups);
                fragmentIds.clear();
                getFragments().clear();
                notifyDataSetChanged();
            } else if (changed.size() > 0) {

                setContents(pageGroups);
                for (Map.Entry<BaseContentFragment, PageGroup> et : changed.entrySet()) {

                    PageGroup page = et.getValue();

                    BaseContentFragment fragment = et.getKey();
                    fragment.update(page);
                }
            }
        }catch(Throwable e){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public Fragment getItem(int position) {

        // Arguments are merged into any Bundle the fragment already has, so earlier values survive
        // unless the same keys are written below.
        Fragment frag = super.getItem(position);

        try {

            Bundle args = frag.getArguments();
            if (args == null) {
                args = new Bundle();
            }

            // getItemId also records a non-empty id in fragmentIds for this position.
            String itemId = getItemId(position);
            if (!TextUtils.isEmpty(itemId)) {
                args.putString("arg_contentId", itemId);
            }

            ReaderEdition edition = getEdition();
            if (edition != null) {
                String editionId = edition.getEditionGuid();

                if (!TextUtils.isEmpty(editionId)) {
                    args.putString("arg_edition_id", editionId);
                } else {
                    Log.e(TAG, "missing editionGuid");
                }

                // The last-modified time is written even when the edition GUID is missing.
                args.putLong("arg_last_modified", edition.getLastModified());
            }

            // Both flags are written on every call, so a fragment sees the adapter's mode as it
            // was when getItem ran.
            args.putBoolean("arg_fit_to_width", getFitToWidth());
            args.putBoolean("arg_double_page_spread", isDualPageSpread());

            frag.setArguments(args);


        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

        return frag;
    }

    /**
     * Builds a position's content id from the left page's getPageId, joined to the right page's
     * getId with PSUtils.insertSeparator when the group has both pages. It returns null when there
     * are no contents, no left page, or an exception occurs.
     */
    protected String getItemId(final int position) {

        String itemId = null;

        try {
            PageGroups groups = getContents();
            if (groups != null) {

                PageGroup pageGroup = groups.get(position);
                BaseReaderPage leftPage = pageGroup.getPage();

                if (leftPage != null) {
                    itemId = leftPage.getPageId();

                    if (pageGroup.hasBoth()) {
                        BaseReaderPage rightPage = pageGroup.getRight();
                        if (rightPage != null) {
                            itemId = PSUtils.insertSeparator(itemId, rightPage.getId());
                        }
                    }

                    // Only non-empty ids are cached in fragmentIds under their position.
                    if (!TextUtils.isEmpty(itemId)) {
                        fragmentIds.put(position, itemId);
                    } else {
                        Log.e(TAG, "missing itemId");
                    }
                }
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

        return itemId;
    }

    /**
     * Only PageFragment instances count as valid fragments.
     */
    @Override
    protected boolean checkValidFrag(Fragment frag) {
        return frag instanceof PageFragment;
    }
}
