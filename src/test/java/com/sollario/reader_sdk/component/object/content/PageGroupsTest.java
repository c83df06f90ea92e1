/*
 * Builds PageGroups over four pages numbered 1 to 4 and walks it through three steps: single-page
 * mode, dual-page mode and reversal. It then replaces one stored page through setPage and checks
 * that both the lookup by page number and the group holding the page return the new instance.
 */
package com.sollario.reader_sdk.component.object.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PageGroupsTest {

    @Test
    public void pagesAreGroupedIntoSpreadsReversedAndFound() {
        List<ReaderPage> pages = new ArrayList<>();
        for (int n = 1; n <= 4; n++) {
            ReaderPage page = new ReaderPage();
            page.setId("p" + n);
            page.setPageNum(n);
            pages.add(page);
        }
        PageGroups groups = new PageGroups(pages);
        assertEquals(4, groups.size());
        // Switching on dual-page mode regroups the same pages in place, so the same object now
        // reports 3 groups instead of 4.
        groups.setDualPageMode(true);
        // page 1 alone on the right (beside page zero), then 2 & 3, then 4
        assertEquals(3, groups.size());
        assertNull(groups.get(0).getLeft());
        assertTrue(groups.get(1).isDualPage());
        assertEquals("p2p3", groups.get(1).getId());
        assertEquals(2, groups.getIndexForPnum(4));

        // After reversal, page 4's group moves from index 2 to index 0. The 2-and-3 spread stays
        // at index 1 but now has p3 on its left, and the group holding page 1 is last, at index 2.
        groups.reversePages();
        assertEquals(0, groups.getIndexForPnum(4));
        assertEquals("p3", groups.get(1).getLeft().getId());
        assertEquals(2, groups.getFirstPageIndex());

        // A copy of p3 with a new view id. setPage returns 1, the index of the group that holds
        // page 3.
        ReaderPage newer = new ReaderPage(pages.get(2));
        newer.setViewId("v3");
        assertEquals(1, groups.setPage(newer));
        assertEquals("v3", ((ReaderPage) groups.getPageByPnum(3)).getViewId());
        assertEquals("v3", ((ReaderPage) groups.get(1).getLeft()).getViewId());
    }
}
