/*
 * A FragmentStatePagerAdapter that tracks the fragment instantiated at each position. Entries are
 * added in instantiateItem when checkValidFrag accepts the fragment and dropped in destroyItem.
 * getItem reuses a tracked fragment and otherwise asks the subclass's makeFragment. The page count
 * is found by walking the Iterable contents, and getItemPosition makes every page rebuild after
 * notifyDataSetChanged.
 */
package com.sollario.reader_sdk.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sollario.reader_sdk.component.object.content.IContent;

/**
 * A pager over a collection of contents (C holds T by position) that keeps the fragments it has
 * made by position, so that the pager's current page can be reached.
 */
public abstract class BasePagerAdapter<T extends IContent, C extends Iterable<T>> extends FragmentStatePagerAdapter {
    protected C mContents;
    protected final SparseArray<String> fragmentIds = new SparseArray<>();
    /**
     * Maps each position to its live fragment. It is empty for pages the pager has destroyed.
     */
    private final SparseArray<Fragment> mFragments = new SparseArray<>();

    public BasePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public BasePagerAdapter(FragmentManager fm, C contents) {
        super(fm);
        mContents = contents;
    }

    public abstract Fragment makeFragment(int position);

    /** Whether a fragment that the pager restored belongs to this adapter. */
    protected boolean checkValidFrag(Fragment frag) {
        // Accepts any non-null fragment by default. Subclasses can narrow the check so that
        // restored fragments that are not theirs are not tracked.
        return frag != null;
    }

    /** The fragment the pager shows at the position, made when it has none. */
    @Override
    public Fragment getItem(int position) {
        Fragment shown = mFragments.get(position);
        return shown != null ? shown : makeFragment(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super can return a fragment restored from saved state without calling getItem, so
        // tracking happens here.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment && checkValidFrag((Fragment) item)) {
            mFragments.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before super, so getExistingFragment returns null for dropped pages.
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** Every page is made again after a change of contents. */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and remake each page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (mContents != null) {
            // The count walks the whole Iterable on each call; null contents count as 0.
            for (T ignored : mContents) {
                count++;
            }
        }
        return count;
    }

    /**
     * Null when the page at that position is not instantiated.
     */
    public Fragment getExistingFragment(int position) {
        return mFragments.get(position);
    }

    public SparseArray<Fragment> getFragments() {
        return mFragments;
    }

    public C getContents() {
        return mContents;
    }

    public void setContents(C contents) {
        mContents = contents;
    }
}
