/*
 * Pairs up to two pages for one display slot and presents them as a single IContent. Most getters
 * delegate to the first page, while the id, hasContent and addContent look at both pages.
 * PageGroups builds these groups and swaps their sides when reading order is reversed.
 */
package com.sollario.reader_sdk.component.object.content;

import android.text.TextUtils;

/**
 * What the reader shows at one position: one page, or a spread of a left and a right page. As
 * content it stands for its first page (the left one when there is one), except that its id joins
 * the ids of both pages.
 */
public class PageGroup implements IContent {

    private BaseReaderPage left;
    private BaseReaderPage right;

    public PageGroup(BaseReaderPage left, BaseReaderPage right) {
        this.left = left;
        this.right = right;
    }

    /**
     * A group of one page, on the left side or (for a first page, beside a page zero) the right.
     */
    public PageGroup(BaseReaderPage page, boolean onLeft) {
        // For example, page 1 with onLeft false gives left null and right page 1.
        this(onLeft ? page : null, onLeft ? null : page);
    }

    public BaseReaderPage getLeft() { return left; }

    public void setLeft(BaseReaderPage left) { this.left = left; }

    public BaseReaderPage getRight() { return right; }

    public void setRight(BaseReaderPage right) { this.right = right; }

    public boolean hasLeft() { return left != null; }

    public boolean hasRight() { return right != null; }

    public boolean hasBoth() { return left != null && right != null; }

    public boolean isDualPage() { return hasBoth(); }

    /**
     * Counts only the present sides: 0 for an empty group, 1 for a single page, 2 for a spread.
     */
    public int getPageCount() { return (left != null ? 1 : 0) + (right != null ? 1 : 0); }

    /** The first page of the group. */
    public BaseReaderPage getPage() { return left != null ? left : right; }

    /** The group's pages in order: 0 is the first, 1 the right page of a spread. */
    public BaseReaderPage getPage(int index) { return index == 0 ? getPage() : (hasBoth() && index == 1 ? right : null); }

    /**
     * The left side is checked first. pageId must not be null when a page is present, since equals
     * is called on it.
     */
    public BaseReaderPage getPageById(String pageId) {
        if (left != null && pageId.equals(left.getPageId()))
            return left;
        if (right != null && pageId.equals(right.getPageId()))
            return right;
        return null;
    }

    /**
     * Matches by page number; the left side wins if both pages have the same number.
     */
    public BaseReaderPage getPageByPnum(int pageNum) {
        if (left != null && left.getPageNum() == pageNum)
            return left;
        if (right != null && right.getPageNum() == pageNum)
            return right;
        return null;
    }

    /**
     * Null pages and pages with no id never count as held. This is what PageGroups uses to find a
     * page's group.
     */
    boolean holds(BaseReaderPage page) {
        return page != null && page.getPageId() != null && getPageById(page.getPageId()) != null;
    }

    @Override
    public String getId() {
        // Ids are joined with no separator: left "p2" and right "p3" give "p2p3". A single right
        // page gives its own id, and an empty group gives an empty string.
        return (left != null ? left.getId() : "") + (right != null ? right.getId() : "");
    }

    /** True when each page of the group has its content. */
    @Override
    public boolean hasContent() {
        // An empty group has no content. A missing side is skipped, so a single page needs only
        // its own content.
        return getPageCount() > 0 && (left == null || left.hasContent()) && (right == null || right.hasContent());
    }

    /**
     * Gives the content to the page it belongs to (same id or url; the only page of a single
     * group); true when a page took it.
     */
    @Override
    public boolean addContent(IContent content) {
        // Null content is refused before any page is asked.
        if (content == null)
            return false;
        // Left is tried before right. The first page that matches by id or url gets the content,
        // and its result is returned even when false; the other page is not tried.
        // TextUtils.equals counts two nulls as equal.
        for (BaseReaderPage page : new BaseReaderPage[]{left, right}) {
            if (page != null && (TextUtils.equals(page.getId(), content.getId()) || TextUtils.equals(page.getUrl(), content.getUrl()))) {
                return page.addContent(content);
            }
        }
        // The fallback applies only to a single page. A spread with no matching page returns
        // false.
        return getPageCount() == 1 && getPage().addContent(content);
    }

    /**
     * Like the other delegating getters below, this needs at least one page, since getPage() is
     * null on an empty group.
     */
    @Override
    public String getUrl() { return getPage().getUrl(); }

    @Override
    public String getKey() { return getPage().getKey(); }

    @Override
    public String getParentId() { return getPage().getParentId(); }

    @Override
    public String getDisplayName() { return getPage().getDisplayName(); }

    @Override
    public String getContentDir() { return getPage().getContentDir(); }

    @Override
    public String getFileName() { return getPage().getFileName(); }

    @Override
    public String getFullPath() { return getPage().getFullPath(); }

    @Override
    public String getContentType() { return getPage().getContentType(); }

    @Override
    public String getPageType() { return getPage().getPageType(); }

    @Override
    public long getLastModified() { return getPage().getLastModified(); }

    @Override
    public boolean isBookmarked() { return getPage().isBookmarked(); }

    @Override
    public boolean isDownloaded() { return getPage().isDownloaded(); }

    @Override
    public boolean isEncrypted() { return getPage().isEncrypted(); }

    @Override
    public boolean isFromZip() { return getPage().isFromZip(); }

    @Override
    public boolean isFromCache() { return getPage().isFromCache(); }
}
