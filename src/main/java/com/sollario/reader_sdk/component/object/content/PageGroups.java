/*
 * Keeps the page list in reading order and derives the display groups from it. Every change of
 * mode or pages rebuilds the groups through group(), while reversePages only reverses and swaps
 * the groups already built. Group indexes, not page indexes, are what get, getIndexFor… and the
 * first/last index methods use. Page lookups by number or id search the page list, which reversal
 * never reorders.
 */
package com.sollario.reader_sdk.component.object.content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The pages of a page collection in reading order, and the groups the reader shows them in: one
 * page per group, or in dual page mode page 1 alone (on the right, beside a page zero) and then
 * two pages per spread. Reversed (right to left), the groups run backwards and each spread has
 * its sides swapped.
 */
public class PageGroups implements Iterable<PageGroup> {

    /**
     * The source of truth for reading order. group() rebuilds mGroups from it, and reversal never
     * reorders it.
     */
    private final List<BaseReaderPage> mPages;
    /**
     * Derived from mPages; each call to group() clears and rebuilds it.
     */
    private final List<PageGroup> mGroups = new ArrayList<>();
    private boolean mDualPageMode;
    private boolean mReversed;

    public PageGroups(List<? extends BaseReaderPage> pages) {
        // The given list is copied, so later changes to the caller's list don't reach the groups.
        mPages = new ArrayList<>(pages);
        group();
    }

    public PageGroups(PageGroups other) {
        // Each group is copied with the same page objects. Swapping sides in one PageGroups then
        // leaves the other's groups intact. No regrouping happens here.
        mPages = new ArrayList<>(other.mPages);
        mDualPageMode = other.mDualPageMode;
        mReversed = other.mReversed;
        for (PageGroup group : other.mGroups) {
            mGroups.add(new PageGroup(group.getLeft(), group.getRight()));
        }
    }

    /**
     * For pages 1 to 5 in dual mode: page 1 goes alone on the right, then (2,3), then (4,5). A
     * sixth page would sit alone on the left. Page 1 is never paired, nor taken as the right side
     * of the page before it, so a page zero before it stays alone. In single mode every page is
     * alone, and page 1 is still on the right.
     */
    private void group() {
        mGroups.clear();
        for (int i = 0; i < mPages.size(); i++) {
            BaseReaderPage page = mPages.get(i);
            boolean firstPage = page.getPageNum() == 1;
            if (mDualPageMode && !firstPage && i + 1 < mPages.size() && mPages.get(i + 1).getPageNum() != 1) {
                mGroups.add(new PageGroup(page, mPages.get(++i)));
            } else {
                mGroups.add(new PageGroup(page, !firstPage));
            }
        }
        // Reversal is reapplied after each rebuild, so regrouping keeps the current reading
        // direction.
        if (mReversed) {
            reverseGroups();
        }
    }

    /**
     * Works in place: for example [(–,1),(2,3)] becomes [(3,2),(1,–)], and a lone left page moves
     * to the right side.
     */
    private void reverseGroups() {
        Collections.reverse(mGroups);
        for (PageGroup group : mGroups) {
            BaseReaderPage left = group.getLeft();
            group.setLeft(group.getRight());
            group.setRight(left);
        }
    }

    public void setDualPageMode(boolean dualPageMode) {
        mDualPageMode = dualPageMode;
        group();
    }

    public boolean isReversed() {
        return mReversed;
    }

    /** Switches between left-to-right and right-to-left order. */
    public void reversePages() {
        // The flag and the groups change together. Calling this twice restores the original order.
        mReversed = !mReversed;
        reverseGroups();
    }

    /** Takes new pages and regroups them, in the given page mode and direction. */
    public void update(List<BaseReaderPage> pages, boolean dualPageMode, boolean reversed) {
        // Copied first: the pages given may be this list itself (a regroup of the same pages).
        List<BaseReaderPage> given = new ArrayList<>(pages);
        // Mode and direction are stored before group(), which reads both.
        mPages.clear();
        mPages.addAll(given);
        mDualPageMode = dualPageMode;
        mReversed = reversed;
        group();
    }

    public PageGroup get(int index) {
        // Indexes are group positions; an index out of range throws.
        return mGroups.get(index);
    }

    /**
     * Only the group list changes. mPages keeps its pages, and the next rebuild discards this
     * group.
     */
    public void set(int index, PageGroup group) {
        mGroups.set(index, group);
    }

    public int size() {
        return mGroups.size();
    }

    @Override
    public Iterator<PageGroup> iterator() {
        return mGroups.iterator();
    }

    public List<BaseReaderPage> getPageList() {
        // The live list: changing it changes no groups until update or setDualPageMode regroups.
        return mPages;
    }

    public int getPageCount() {
        return mPages.size();
    }

    public BaseReaderPage getPageByIndex(int index) {
        // Gives the group's first page, which in a reversed spread is the later page: for the
        // group (3,2) it returns 3.
        return mGroups.get(index).getPage();
    }

    public BaseReaderPage getPageByPnum(int pageNum) {
        // Returns the first page with that number in reading order.
        for (BaseReaderPage page : mPages) {
            if (page.getPageNum() == pageNum)
                return page;
        }
        return null;
    }

    public BaseReaderPage getPageById(String pageId) {
        for (BaseReaderPage page : mPages) {
            // A null id matches nothing, so the result is null.
            if (pageId != null && pageId.equals(page.getPageId()))
                return page;
        }
        return null;
    }

    /** The index of the group showing the page, or -1. */
    public int getIndexForPage(BaseReaderPage page) {
        // Linear search by page id through the groups, in display order.
        for (int i = 0; i < mGroups.size(); i++) {
            if (mGroups.get(i).holds(page))
                return i;
        }
        return -1;
    }

    public int getIndexForPnum(int pageNum) {
        // An unknown number gives a null page, which no group holds, so the result is -1.
        return getIndexForPage(getPageByPnum(pageNum));
    }

    public int getIndexForId(String groupId) {
        for (int i = 0; i < mGroups.size(); i++) {
            // groupId must be the joined id of both pages, such as "p2p3". A null groupId matches
            // nothing.
            if (mGroups.get(i).getId().equals(groupId))
                return i;
        }
        return -1;
    }

    /** The index of the group with the first page (the last group when reversed). */
    public int getFirstPageIndex() {
        // With 3 groups, reversed gives 2. An empty list gives -1 when reversed and 0 otherwise.
        return mReversed ? mGroups.size() - 1 : 0;
    }

    public int getLastPageIndex() {
        return mReversed ? 0 : mGroups.size() - 1;
    }

    public boolean isFirstPage(BaseReaderPage page) {
        // Compares against reading order, so reversal doesn't change the answer. Page ids must not
        // be null.
        return !mPages.isEmpty() && mPages.get(0).getPageId().equals(page.getPageId());
    }

    public boolean isLastPage(BaseReaderPage page) {
        return !mPages.isEmpty() && mPages.get(mPages.size() - 1).getPageId().equals(page.getPageId());
    }

    /**
     * Puts a newer copy of a page in place of the one with its id, in the list and in its group;
     * gives the group's index, or -1 when the page is not here.
     */
    public int setPage(BaseReaderPage page) {
        // The page must already sit in a group; otherwise nothing changes.
        int index = getIndexForPage(page);
        if (index < 0)
            return -1;
        for (int i = 0; i < mPages.size(); i++) {
            // Every list entry with the id is replaced, not just the first.
            if (mPages.get(i).getPageId().equals(page.getPageId()))
                mPages.set(i, page);
        }
        PageGroup group = mGroups.get(index);
        // The right side is chosen by elimination: the index came from an id match, so a page not
        // on the left must be on the right.
        if (group.getLeft() != null && page.getPageId().equals(group.getLeft().getPageId()))
            group.setLeft(page);
        else
            group.setRight(page);
        return index;
    }
}
