/*
 * Drives the bookmarks activity under Robolectric against a reader host rooted in a temporary
 * folder, with two pages stored before each test: one only bookmarked, one only downloaded. The
 * test finds each tab's fragment through the support fragment manager and waits on its list for
 * rows. It selects a row by long click, removes it through the options menu, then switches tabs
 * and rebuilds the downloads view. After each test the host is stopped and the database's tables
 * are emptied.
 */
package com.sollario.reader_sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.activity.bookmarks.PSBookmarksActivity;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.db.Background;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.fragment.content.PSBookmarksFragment;
import com.sollario.reader_sdk.fragment.content.PSDownloadsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The bookmarks screen: bookmarked and downloaded pages in tabs, selection and acting on it. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;

    @Before
    public void setUp() throws Exception {
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
        // p1 is bookmarked but not downloaded and p2 the reverse, so the bookmarks tab should list
        // only Page 1 and the downloads tab only Page 2.
        Background.run(() -> ContentDatabase.getInstance().getReaderPageDao().insert(page("p1", 1, true, false)));
        Background.run(() -> ContentDatabase.getInstance().getReaderPageDao().insert(page("p2", 2, false, true)));
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
        // The content database is one static instance: this test's rows go before the next test.
        Background.run(() -> {
            ContentDatabase.getInstance().clearAllTables();
            return null;
        });
    }

    /**
     * Every page built here sits in edition ed1 with type normal and is shown as "Page " plus its
     * number, so page 1 shows as "Page 1", the text the row check expects.
     */
    private static ReaderPage page(String id, int pageNum, boolean bookmarked, boolean downloaded) {
        ReaderPage page = new ReaderPage();
        page.setId(id);
        page.setEditionGuid("ed1");
        page.setPageNum(pageNum);
        page.setDisplayName("Page " + pageNum);
        page.setPageType("normal");
        page.setIsBookmarked(bookmarked);
        page.setIsDownloaded(downloaded);
        return page;
    }

    @Test
    public void listsBookmarksAndDownloadsInTabsAndRemovesTheSelection() {
        PSBookmarksActivity screen = Robolectric.buildActivity(PSBookmarksActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PSBookmarksActivity.class)).setup().get();
        // The bookmarks tab is the first fragment the manager holds once setup has run.
        PSBookmarksFragment bookmarks = (PSBookmarksFragment) screen.getSupportFragmentManager().getFragments().get(0);
        RecyclerView bookmarkList = bookmarks.getView().findViewById(R.id.recyclerView);
        // The list fills only after the stored rows load, so the test waits and asserts on
        // waitFor's result rather than reading the list at once.
        assertTrue(ReaderHost.waitFor(() -> bookmarkList.getChildCount() == 1));
        View row = bookmarkList.getChildAt(0);
        assertEquals("Page 1", ((TextView) row.findViewById(R.id.textView)).getText().toString());

        // A long click selects the row, and the selection shows as a light gray ColorDrawable
        // background, which is what the next check waits for.
        row.performLongClick();
        assertTrue(ReaderHost.waitFor(() -> bookmarkList.getChildAt(0).getBackground() instanceof ColorDrawable
                && ((ColorDrawable) bookmarkList.getChildAt(0).getBackground()).getColor() == Color.LTGRAY));
        // Menu item 0 acts on the selection: the selected bookmark goes, leaving no rows and the
        // noneAvailable view shown.
        screen.onOptionsItemSelected(new RoboMenuItem(0));
        View empty = bookmarks.getView().findViewById(R.id.noneAvailable);
        assertTrue(ReaderHost.waitFor(() -> bookmarkList.getChildCount() == 0 && empty.getVisibility() == View.VISIBLE));

        screen.<androidx.viewpager.widget.ViewPager>findViewById(R.id.viewPager).setCurrentItem(1);
        // Idling the main looper lets the pager's switch to the second tab run, so the downloads
        // fragment exists at index 1 before it is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PSDownloadsFragment downloads = (PSDownloadsFragment) screen.getSupportFragmentManager().getFragments().get(1);
        RecyclerView downloadList = downloads.getView().findViewById(R.id.recyclerView);
        assertTrue(ReaderHost.waitFor(() -> downloadList.getChildCount() == 1));
        assertEquals("Page 2", ((TextView) downloadList.getChildAt(0).findViewById(R.id.textView)).getText().toString());

        // Its view made anew (as when it comes back from the back stack) lists the same pages.
        screen.getSupportFragmentManager().beginTransaction().detach(downloads).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(downloads).commitNow();
        // The view is looked up again because detaching dropped the earlier one, and the old list
        // reference would no longer be the one shown.
        RecyclerView newList = downloads.getView().findViewById(R.id.recyclerView);
        assertTrue(ReaderHost.waitFor(() -> newList.getChildCount() == 1));
    }
}
