package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sollario.reader_sdk.activity.bookmarks.PSBookmarksActivity;
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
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

import java.util.ArrayList;
import java.util.List;

/** The reader's page browser and bookmarks as the edition reader opens them on its actions. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPartsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;
    private ActivityController<ReaderContainerActivity> container;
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
            page.setUrl("https://pages.sollario.com" + path);
            pages.add(page);
        }
        edition.setPages(pages);
        edition.setPageCount(3);
        List<PageCollection> stored = new ArrayList<>();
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
        ReaderHost.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null);
        container = Robolectric.buildActivity(ReaderContainerActivity.class, shadowOf(host.app).getNextStartedActivity()).setup();
        assertTrue(ReaderHost.waitFor(() -> !events.isEmpty()));
        shadowOf(Looper.getMainLooper()).idle();
        return (PSReader<?>) container.get().getSupportFragmentManager().findFragmentById(R.id.contentView);
    }

    private void send(Action.ActionName name) {
        host.readerManager.getActionManager().notify(new Action(name, "test"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PSPageBrowserFragment shownBrowser() {
        return (PSPageBrowserFragment) container.get().getSupportFragmentManager().findFragmentByTag(Consts.PAGEBROWSER_FRAGMENT_TAG);
    }

    @Test
    public void thePageBrowserOpensOverTheReaderAndATapTurnsToThatPage() {
        PSReader<?> reader = openEdition();

        send(Action.ActionName.TOGGLE_PAGEBROWSER);
        PSPageBrowserFragment browser = shownBrowser();
        assertEquals(3, browser.mImageCarouselView.getAdapter().getItemCount());
        assertEquals("Page 1 of 3", browser.mTitleTV.getText().toString());

        browser.mImageCarouselView.measure(800, 400);
        browser.mImageCarouselView.layout(0, 0, 800, 400);
        browser.mImageCarouselView.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, reader.getCurrentPageIndex());
        assertEquals("Page 3 of 3", browser.mTitleTV.getText().toString());

        send(Action.ActionName.TOGGLE_PAGEBROWSER);
        assertNull(shownBrowser());
    }

    @Test
    public void bookmarksAndDownloadsOpenOnTheirTabs() {
        openEdition();

        send(Action.ActionName.OPEN_DOWNLOADS);
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(PSBookmarksActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(PSBookmarksActivity.ARG_TAB, -1));
    }
}
