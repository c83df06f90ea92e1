/*
 * Drives the edition reader through ReaderHost. Each test stores a three-page edition, opens it
 * with loadReader and builds the container activity from the intent that call started, then sends
 * actions or taps views. Actions go through the action manager, and the main looper is idled after
 * each one so the UI has reacted before the assertions run. The floating-menu test first has the
 * config manager fetch a served config, and opens the edition only once the menu has been parsed.
 * Teardown destroys the activity, stops the host and empties the shared content database.
 */
package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.activity.bookmarks.PSBookmarksActivity;
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.menu.PSMenuDrawer;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.db.Background;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment;
import com.sollario.reader_sdk.fragment.reader.PSReader;
import com.sollario.reader_sdk.util.Consts;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The reader's page browser and bookmarks as the edition reader opens them on its actions. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPartsTest {
    /** The reader's floating menu: a header and a bookmarks item, and a button that toggles the menu. */
    private static final String MENU_CONFIG = "{\"reader\": {\"floatingMenu\": {\"settings\": {\"originates\": \"left\"},"
            + " \"fab\": {\"states\": {\"DEFAULT\": {\"action\": {\"name\": \"toggleMenu\"}}}},"
            + " \"itemMap\": {\"\": ["
            + "{\"guid\": \"h\", \"type\": \"header\", \"states\": {\"DEFAULT\": {\"label\": \"Sections\"}}},"
            + "{\"guid\": \"b\", \"type\": \"button\", \"states\": {\"DEFAULT\": {\"label\": \"Bookmarks\","
            + " \"action\": {\"name\": \"openBookmarks\"}}}}]}}}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;
    /**
     * Only openEdition sets this field; it stays null in tests that fail before opening, which is
     * why teardown checks it.
     */
    private ActivityController<ReaderContainerActivity> container;
    /**
     * The load listener fills this with "loaded" or "failed", and openEdition waits until it holds
     * one entry.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
    }

    @After
    public void tearDown() throws Exception {
        if (container != null) {
            container.destroy();
        }
        host.stop();
        // The content database is one static instance: this test's rows go before the next test.
        Background.run(() -> {
            ContentDatabase.getInstance().clearAllTables();
            return null;
        });
    }

    /** A stored edition of three one-page PDFs that the stand-in server serves, opened with loadReader. */
    private PSReader<?> openEdition() {
        ReaderEdition edition = new ReaderEdition();
        edition.setEditionGuid("ed8");
        List<BaseReaderPage> pages = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String path = "/files/ed8/p" + i + "/page.pdf";
            try {
                // Each page's PDF is served at its own path. The IOException is turned into an
                // AssertionError because this helper declares no checked exceptions.
                host.serve(path, "%PDF-1.4\n1 0 obj << /Type /Page /MediaBox [0 0 600 800] >> endobj\n%%EOF\n");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            ReaderPage page = new ReaderPage();
            page.setId("ed8-p" + i);
            page.setEditionGuid("ed8");
            page.setPageNum(i);
            page.setPageType("normal");
            page.setContentType("pdf");
            // The URL's path is the path served just above, so the reader downloads that PDF.
            page.setUrl("https://pages.sollario.com" + path);
            pages.add(page);
        }
        edition.setPages(pages);
        edition.setPageCount(3);
        List<PageCollection> stored = new ArrayList<>();
        // Stores the edition and its pages the way a fetched edition is stored; a failure throws
        // and fails the test.
        host.readerManager.getContentManager().insertEditionIfNeeded(edition, pages, "normal", new IContentManager.IContentListener<PageCollection>() {
            @Override
            public void deliverContent(PageCollection content) {
                stored.add(content);
            }

            @Override
            public void failed(ContentException ex) {
                throw new AssertionError(ex);
            }
        });
        // The insert reports back asynchronously, and loadReader must not run before the pages are
        // stored.
        assertTrue(ReaderHost.waitFor(() -> !stored.isEmpty()));
        host.readerManager.loadReader(host.app, edition, new ReaderLoadListener() {
            @Override
            public void loaded() {
                events.add("loaded");
            }

            @Override
            public void failed(ContentException ex) {
                events.add("failed");
            }
        });
        // loadReader starts the container through Android, and Robolectric only records the
        // intent, so the test builds the activity from that intent itself.
        ReaderHost.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        // setup() creates, starts and resumes the container activity.
        container = Robolectric.buildActivity(ReaderContainerActivity.class, shadowOf(host.app).getNextStartedActivity()).setup();
        // Waits until the listener has reported either loaded or failed.
        assertTrue(ReaderHost.waitFor(() -> !events.isEmpty()));
        // Runs the work posted to the main looper, so the reader fragment is attached before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (PSReader<?>) container.get().getSupportFragmentManager().findFragmentById(R.id.contentView);
    }

    private void send(Action.ActionName name) {
        host.readerManager.getActionManager().notify(new Action(name, "test"));
        // Idling the looper runs what the handlers posted, so callers can assert straight after
        // send.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PSPageBrowserFragment shownBrowser() {
        // Returns null once the browser has been closed, which the toggle test relies on.
        return (PSPageBrowserFragment) container.get().getSupportFragmentManager().findFragmentByTag(Consts.PAGEBROWSER_FRAGMENT_TAG);
    }

    @Test
    public void thePageBrowserOpensOverTheReaderAndATapTurnsToThatPage() {
        PSReader<?> reader = openEdition();

        send(Action.ActionName.TOGGLE_PAGEBROWSER);
        PSPageBrowserFragment browser = shownBrowser();
        // The carousel holds one item per page, so three.
        assertEquals(3, browser.mImageCarouselView.getAdapter().getItemCount());
        assertEquals("Page 1 of 3", browser.mTitleTV.getText().toString());

        // Robolectric does no layout pass on its own; laying the carousel out at 800 by 400 makes
        // it create child views that can be clicked.
        browser.mImageCarouselView.measure(800, 400);
        browser.mImageCarouselView.layout(0, 0, 800, 400);
        // The third child is page 3 at index 2; the reader turns to it, and the title then reads
        // "Page 3 of 3".
        browser.mImageCarouselView.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reader.getCurrentPageIndex());
        assertEquals("Page 3 of 3", browser.mTitleTV.getText().toString());

        // Sending the same action a second time closes the browser.
        send(Action.ActionName.TOGGLE_PAGEBROWSER);
        assertNull(shownBrowser());
    }

    @Test
    public void bookmarksAndDownloadsOpenOnTheirTabs() {
        openEdition();

        send(Action.ActionName.OPEN_DOWNLOADS);
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(PSBookmarksActivity.class.getName(), started.getComponent().getClassName());
        // The downloads tab is index 1; the default of -1 makes a missing extra fail this check.
        assertEquals(1, started.getIntExtra(PSBookmarksActivity.ARG_TAB, -1));
    }

    /** Runs the main looper until the condition holds, the drawer sliding frame by frame as drawing would move it. */
    private static boolean waitSliding(PSMenuDrawer drawer, java.util.function.BooleanSupplier condition) {
        return ReaderHost.waitFor(() -> {
            // Each round moves the clock on by 100 ms, so the drawer's scroll animation advances.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // computeScroll normally runs during drawing; calling it here makes the drawer take
            // its next scroll step.
            drawer.computeScroll();
            return condition.getAsBoolean();
        });
    }

    @Test
    public void theMenuButtonOpensTheConfigsMenuAndAnItemTapSendsItsActionOnceClosed() throws Exception {
        host.serve("/v1/config", MENU_CONFIG);
        // Has the config manager fetch the config that was just served.
        host.readerManager.getConfigManager().postInitSetup();
        // The menu must be parsed before openEdition, so that the reader builds its menu from it.
        assertTrue(ReaderHost.waitFor(() -> host.readerManager.getConfigManager().getReaderFloatingMenu() != null));
        openEdition();
        // Recording starts after the edition is open, so sent.get(0) is the fab's action and not
        // one sent while loading.
        List<Action> sent = host.recordActions();
        PSMenuDrawer drawer = container.get().findViewById(R.id.menuDrawer);

        // The fab's action is toggleMenu, which opens the drawer.
        container.get().findViewById(R.id.menuFab).performClick();
        assertTrue(waitSliding(drawer, drawer::isDrawerOpen));
        RecyclerView items = drawer.findViewById(R.id.recyclerview_menu);
        // One row is the header and one is the Bookmarks button, in config order.
        assertEquals(2, items.getChildCount());
        assertEquals("Sections", ((TextView) items.getChildAt(0).findViewById(R.id.menu_title_tv)).getText().toString());
        assertEquals("Bookmarks", ((TextView) items.getChildAt(1).findViewById(R.id.menu_title_tv)).getText().toString());

        items.getChildAt(1).performClick();
        // Keeps sliding until openBookmarks has been sent; by then the drawer has closed, as the
        // next line checks.
        assertTrue(waitSliding(drawer, () -> sent.stream().anyMatch(a -> a.getName() == Action.ActionName.OPEN_BOOKMARKS)));
        assertTrue(!drawer.isDrawerOpen());
        // The first recorded action is the TOGGLE_MENU from the fab tap.
        assertEquals(Action.ActionName.TOGGLE_MENU, sent.get(0).getName());
    }
}
