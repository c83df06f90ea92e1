package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.fragment.reader.PSReader;

import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;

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

/** The edition reader as ReaderManager.loadReader opens it: the container activity that PSReaderLoader starts. */
@RunWith(RobolectricTestRunner.class)
public class ReaderScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;
    private final List<String> events = new ArrayList<>();
    private final ReaderLoadListener listener = new ReaderLoadListener() {
        @Override
        public void loaded() {
            events.add("loaded");
        }

        @Override
        public void failed(ContentException ex) {
            events.add("failed " + ex.getError());
        }
    };

    @Before
    public void setUp() throws Exception {
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
        // As init's own listener marks the SDK started once initComplete is heard, so that the
        // screens' start check passes.
        host.readerManager.mIsInitialized = true;
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * An edition of one-page PDFs that the stand-in server serves, stored in the content database
     * (as a fetched edition is), where the page fragments look their pages up.
     */
    private ReaderEdition storedEdition(String guid, int pageCount) throws Exception {
        ReaderEdition edition = new ReaderEdition();
        edition.setEditionGuid(guid);
        edition.setName("Edition " + guid);
        List<BaseReaderPage> pages = new ArrayList<>();
        for (int i = 1; i <= pageCount; i++) {
            String path = "/files/" + guid + "/p" + i + "/page.pdf";
            host.serve(path, "%PDF-1.4\n1 0 obj << /Type /Page /MediaBox [0 0 600 800] >> endobj\n%%EOF\n");
            ReaderPage page = new ReaderPage();
            page.setId(guid + "-p" + i);
            page.setEditionGuid(guid);
            page.setPageNum(i);
            page.setPageType("normal");
            page.setContentType("pdf");
            page.setUrl("https://pages.sollario.com" + path);
            pages.add(page);
        }
        edition.setPages(pages);
        edition.setPageCount(pageCount);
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
        return edition;
    }

    /** The container activity that the reader loader asked Android to start, created and shown. */
    private ActivityController<ReaderContainerActivity> startedContainer() {
        ReaderHost.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null || !events.isEmpty());
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        assertNotNull("the reader loader started no activity", intent);
        assertEquals(ReaderContainerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReaderContainerActivity.class, intent).setup();
    }

    @Test
    public void loadReaderByEditionShowsTheReaderAndItsFirstPage() throws Exception {
        host.readerManager.loadReader(host.app, storedEdition("ed1", 2), listener);
        ActivityController<ReaderContainerActivity> controller = startedContainer();

        assertTrue(ReaderHost.waitFor(() -> !events.isEmpty()));
        assertEquals(List.of("loaded"), events);
        PSReader<?> reader = (PSReader<?>) controller.get().getSupportFragmentManager().findFragmentById(R.id.contentView);
        assertEquals(2, reader.getPageCount());
        assertEquals(0, reader.getCurrentPageIndex());
        controller.destroy();
    }
}
