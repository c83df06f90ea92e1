/*
 * Builds a four-page, two-section ReaderEdition by hand, shows it in PSPageBrowserFragment and
 * checks the thumbnail carousel, the title, the section tabs and the actions its clicks send.
 * Actions passing through the host are recorded into sent, and last picks the newest one of a
 * given name. The carousel is measured and laid out at 800 by 400 before any click or
 * visible-position check, since its child views and visible positions only exist after a layout
 * pass.
 */
package com.sollario.reader_sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.sollario.reader_sdk.R;

import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The page browser over an edition: thumbnails, section tabs, jumps and page changes. */
@RunWith(RobolectricTestRunner.class)
public class PageBrowserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;
    private List<Action> sent;

    @Before
    public void setUp() throws Exception {
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
        // The host fills this list as actions pass; the test only reads it, newest last.
        sent = host.recordActions();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** An edition of four pages in two sections, News from page 1 and Sport from page 3. */
    static ReaderEdition makeEdition() {
        ReaderEdition edition = new ReaderEdition();
        edition.setId("ed1");
        List<BaseReaderPage> pages = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            ReaderPage page = new ReaderPage();
            page.setId("p" + i);
            page.setEditionGuid("ed1");
            page.setPageNum(i);
            page.setDisplayName("Page " + i);
            pages.add(page);
        }
        edition.setPages(pages);
        List<ReaderSection> sections = new ArrayList<>();
        sections.add(section("News", 1));
        sections.add(section("Sport", 3));
        edition.setSections(sections);
        return edition;
    }

    private static ReaderSection section(String name, int startPage) {
        ReaderSection section = new ReaderSection();
        // startPage is a 1-based page number, matching the numbers given to pages by setPageNum,
        // so Sport covers pages 3 and 4.
        section.name = name;
        section.startPage = startPage;
        return section;
    }

    /**
     * Scans from the newest action back; returns null when none matches, which the close check at
     * the end relies on.
     */
    private Action last(Action.ActionName name) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).getName() == name) {
                return sent.get(i);
            }
        }
        return null;
    }

    private static void layOut(View view) {
        // Exact sizes, so the carousel lays out the same number of thumbnails on every run.
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 400);
    }

    @Test
    public void showsThumbnailsAndTabsJumpsAndFollowsPageChanges() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PSPageBrowserFragment browser = new PSPageBrowserFragment();
        ReaderEdition edition = makeEdition();
        browser.setReaderEdition(edition);
        // Starting on the group holding page 1 is what gives the title "Page 1 of 4".
        browser.setCurrentPageGroup(new PageGroup(edition.getPages().get(0), true));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, browser).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, browser.mImageCarouselView.getAdapter().getItemCount());
        assertEquals("Page 1 of 4", browser.mTitleTV.getText().toString());

        layOut(browser.mImageCarouselView);
        // Clicking the second thumbnail sends GOTOINDEX with index 1: a zero-based index, unlike
        // the page numbers used elsewhere.
        browser.mImageCarouselView.getChildAt(1).performClick();
        assertEquals(1, last(Action.ActionName.GOTOINDEX).getParam(Action.ActionParam.PAGE_INDEX));

        // A PAGE_CHANGED to page 3 updates the title and selects the Sport tab, because Sport
        // starts at page 3.
        host.readerManager.getActionManager().notify(new Action(Action.ActionName.PAGE_CHANGED, "test", Action.ActionParam.PAGE_NUM, 3));
        assertEquals("Page 3 of 4", browser.mTitleTV.getText().toString());
        assertEquals("Sport", browser.getView().<TabLayout>findViewById(R.id.pageBrowser_sections).getTabAt(1).getText().toString());
        assertTrue(browser.getView().<TabLayout>findViewById(R.id.pageBrowser_sections).getTabAt(1).isSelected());

        // Selecting the News tab sends GOTOPAGE with its start page, 1.
        browser.getView().<TabLayout>findViewById(R.id.pageBrowser_sections).getTabAt(0).select();
        assertEquals(1, last(Action.ActionName.GOTOPAGE).getParam(Action.ActionParam.PAGE_NUM));

        LinearLayoutManager carousel = (LinearLayoutManager) browser.mImageCarouselView.getLayoutManager();
        layOut(browser.mImageCarouselView);
        // After following the change to page 3 the carousel no longer starts at item 0, so the
        // jump to the start has a visible effect.
        assertTrue(carousel.findFirstVisibleItemPosition() > 0);
        browser.mJumpToStartBtn.performClick();
        layOut(browser.mImageCarouselView);
        assertEquals(0, carousel.findFirstVisibleItemPosition());
        browser.mJumpToEndBtn.performClick();
        layOut(browser.mImageCarouselView);
        // After jumping to the end, item 3, the fourth page, is the last one fully visible.
        assertEquals(3, carousel.findLastCompletelyVisibleItemPosition());
        browser.mCloseBtn.performClick();
        assertTrue(last(Action.ActionName.TOGGLE_PAGEBROWSER) != null);
    }
}
