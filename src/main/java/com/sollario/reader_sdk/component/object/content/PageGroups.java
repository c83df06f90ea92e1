package com.sollario.reader_sdk.component.object.content;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a page collection in reading order.
 */
public class PageGroups {

    private final List<BaseReaderPage> mPages;

    public PageGroups(ArrayList<? extends BaseReaderPage> pages) {
        mPages = new ArrayList<>(pages);
    }

    public List<BaseReaderPage> getPageList() {
        return mPages;
    }

    public int size() {
        return mPages.size();
    }
}
