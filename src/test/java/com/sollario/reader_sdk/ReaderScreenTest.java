/*
 * Robolectric tests for the edition reader that ReaderManager.loadReader opens in a
 * ReaderContainerActivity. ReaderHost serves responses from a per-test temporary folder and
 * provides the readerManager. storedEdition serves each page's PDF and overlay JSON plus the
 * edition manifest, and stores the edition in the static content database. open calls loadReader,
 * builds the container the loader started, waits for the listener's single outcome, and returns
 * the PSReader fragment. The tests then drive the reader through the action manager, taps and
 * touch events. The events list, the container controller and the database are shared state, which
 * tearDown destroys or clears after each test.
 */
package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.print.IPrintManager;
import android.print.PrintManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sollario.reader_sdk.activity.popups.PSPopupContainerActivity;
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.fragment.page.edition.pdf.PdfPageFragment;
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment;
import com.sollario.reader_sdk.fragment.reader.PSReader;

import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.annots.Link;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView;
import com.sollario.reader_sdk.component.object.config.PSConfigAction;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.db.Background;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The edition reader as ReaderManager.loadReader opens it: the container activity that PSReaderLoader starts. */
@RunWith(RobolectricTestRunner.class)
public class ReaderScreenTest {
    /**
     * A fresh folder per test; files served by ReaderHost live under it, so failedPage can delete
     * a served page PDF, and encryptedPage writes its PDF straight into it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;
    /**
     * Filled by the listener below with "loaded" or "failed" plus the error name. Tests compare
     * the whole list, which checks that exactly one outcome arrived.
     */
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

    /**
     * Set when a test opens a reader; tearDown destroys it only if it is set, since some tests
     * never open one.
     */
    private ActivityController<ReaderContainerActivity> container;
    /** The PDF that storedEdition serves. */
    private String pdf = "%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n"
            + "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 600 800] >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n";

    @Before
    public void setUp() throws Exception {
        // Each test gets a new host on its own folder; tearDown stops it.
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
    }

    @After
    public void tearDown() throws Exception {
        if (container != null) {
            container.destroy();
        }
        host.stop();
        // The content database is one static instance: this test's editions and pages go before the next test.
        Background.run(() -> {
            ContentDatabase.getInstance().clearAllTables();
            return null;
        });
    }

    /**
     * An edition of one-page PDFs that the stand-in server serves, stored in the content database
     * (as a fetched edition is), where the page fragments look their pages up.
     */
    private ReaderEdition storedEdition(String guid, int pageCount) throws Exception {
        return storedEdition(guid, pageCount, null);
    }

    /** The same, with the first page's overlays (media objects in JSON) served at the overlay endpoint. */
    private ReaderEdition storedEdition(String guid, int pageCount, String overlays) throws Exception {

        ReaderEdition edition = new ReaderEdition();
        edition.setEditionGuid(guid);
        edition.setName("Edition " + guid);
        List<BaseReaderPage> pages = new ArrayList<>();
        JSONArray manifest = new JSONArray();
        for (int i = 1; i <= pageCount; i++) {
            String path = "/files/" + guid + "/p" + i + "/page.pdf";
            host.serve(path, pdf);
            // Only page 1 gets the given overlays; every other page, and page 1 when overlays is
            // null, gets an empty JSON array.
            host.serve("/reader6/get_pxml.aspx/edid=" + guid + "&pnum=" + i, i == 1 && overlays != null ? overlays : "[]");
            // The manifest's pdfurl uses the same path that was just served, so an edition loaded
            // from the manifest fetches the same file.
            manifest.put(new JSONObject().put("pageguid", guid + "-p" + i).put("pagenumber", i).put("iospid", guid + "-p" + i)
                    .put("pdfurl", "https://pages.sollario.com" + path));
            ReaderPage page = new ReaderPage();
            page.setIosPid(guid + "-p" + i);
            page.setId(guid + "-p" + i);
            page.setEditionGuid(guid);
            page.setPageNum(i);
            page.setPageType("normal");
            page.setContentType("pdf");
            page.setUrl("https://pages.sollario.com" + path);
            pages.add(page);
        }
        // The manifest is served as well, so the tests that load by guid can fetch the edition
        // from the server.
        host.serve("/edition/" + guid + "/pages", new JSONObject().put("editionguid", guid).put("name", edition.getName()).put("pages", manifest).toString());
        edition.setPages(pages);
        edition.setPageCount(pageCount);
        List<PageCollection> stored = new ArrayList<>();
        // The insert reports back through a listener. A failure throws an AssertionError from
        // inside the callback rather than returning a result.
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
        // waitFor returns whether the condition came true, so the assert fails if the insert never
        // delivered.
        assertTrue(ReaderHost.waitFor(() -> !stored.isEmpty()));
        return edition;
    }

    /** The container activity that the reader loader asked Android to start, created and shown. */
    private ActivityController<ReaderContainerActivity> startedContainer() {
        // Stops waiting as soon as either an activity starts or an outcome arrives, such as a
        // failure before any start. The asserts below then report which one happened.
        ReaderHost.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null || !events.isEmpty());
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        assertNotNull("the reader loader started no activity", intent);
        assertEquals(ReaderContainerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReaderContainerActivity.class, intent).setup();
    }

    /** Opens the edition as loadReader does and waits until the reader has loaded (or failed). */
    private PSReader<?> open(ReaderEdition edition) {
        host.readerManager.loadReader(host.app, edition, listener);
        container = startedContainer();
        assertTrue(ReaderHost.waitFor(() -> !events.isEmpty()));
        // Runs the main-thread work posted during loading, so the reader fragment is in place
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (PSReader<?>) container.get().getSupportFragmentManager().findFragmentById(R.id.contentView);
    }

    /** Like ReaderHost.waitFor, with the main looper's clock moved on, for the work posted with a delay. */
    private static boolean waitWithClock(BooleanSupplier condition) {
        return ReaderHost.waitFor(() -> {
            // Each poll moves the main-looper clock on by 100 ms before checking the condition, so
            // delayed posts get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private void send(Action.ActionName name, Action.ActionParam key, Object value) {
        // A null key sends the action without a parameter. The idle afterwards lets the main
        // thread handle it before the caller asserts.
        host.readerManager.getActionManager().notify(key == null ? new Action(name, "test") : new Action(name, "test", key, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadReaderByEditionShowsTheReaderAndItsFirstPage() throws Exception {
        List<Action.ActionName> opened = new ArrayList<>();
        // opened.add returns true, so && false makes the observer record EDITION_OPENED and still
        // return false for every action.
        IActionListener observer = action -> action.getName() == Action.ActionName.EDITION_OPENED && opened.add(action.getName()) && false;
        host.readerManager.getActionManager().addObserver(observer);
        host.readerManager.getActionManager().enableObserver(observer);
        PSReader<?> reader = open(storedEdition("ed1", 2));

        assertEquals(List.of("loaded"), events);
        assertEquals(1, opened.size());
        // Each page PDF holds one page, so the view's document has one page while the reader has
        // the edition's two.
        assertEquals(2, reader.getPageCount());
        assertEquals(0, reader.getCurrentPageIndex());
        PDFViewCtrl view = (PDFViewCtrl) ((PdfPageFragment) reader.getPagesAdapter().getExistingFragment(0)).getContentView();
        assertTrue(waitWithClock(() -> view.getDoc() != null));
        assertEquals(1, view.getDoc().getPageCount());
    }

    @Test
    public void loadReaderByGuidFetchesAndOpensTheEdition() throws Exception {
        // Storing first serves the files and the manifest that loading by guid relies on.
        storedEdition("ed12", 2);
        host.readerManager.loadReader(host.app, "ed12", listener);
        container = startedContainer();
        assertTrue(ReaderHost.waitFor(() -> !events.isEmpty()));
        PSReader<?> reader = (PSReader<?>) container.get().getSupportFragmentManager().findFragmentById(R.id.contentView);

        assertEquals(List.of("loaded"), events);
        assertEquals(2, reader.getPageCount());
    }

    @Test
    public void loadReaderByPageIdsOpensThosePages() throws Exception {
        storedEdition("ed10", 3);
        // The ids are given in the order p3, then p1. The label "3 of 2" shows page number 3 out
        // of the two pages loaded.
        host.readerManager.loadReader(host.app, List.of("ed10-p3", "ed10-p1"), new ContentOptions(), listener);
        container = startedContainer();
        assertTrue(ReaderHost.waitFor(() -> !events.isEmpty()));
        PSReader<?> reader = (PSReader<?>) container.get().getSupportFragmentManager().findFragmentById(R.id.contentView);

        assertEquals(List.of("loaded"), events);
        assertNotNull(reader.getPageGroups().getPageById("ed10-p3"));
        assertNotNull(reader.getPageGroups().getPageById("ed10-p1"));
        assertEquals("3 of 2", reader.getPageNumberLabel());
    }

    @Test
    public void loadReaderByJsonOpensTheManifestsEdition() throws Exception {
        // This edition is never stored in the database: only its files and a manifest built here
        // are served, and the manifest is passed to loadReader directly.
        JSONArray pages = new JSONArray();
        for (int i = 1; i <= 2; i++) {
            String path = "/files/ed11/p" + i + "/page.pdf";
            host.serve(path, pdf);
            host.serve("/reader6/get_pxml.aspx/edid=ed11&pnum=" + i, "[]");
            pages.put(new JSONObject().put("pageguid", "ed11-p" + i).put("pagenumber", i).put("pdfurl", "https://pages.sollario.com" + path));
        }
        JSONObject manifest = new JSONObject().put("editionguid", "ed11").put("name", "Edition 11").put("pages", pages);

        host.readerManager.loadReader(host.app, manifest, listener);
        container = startedContainer();
        assertTrue(ReaderHost.waitFor(() -> !events.isEmpty()));
        PSReader<?> reader = (PSReader<?>) container.get().getSupportFragmentManager().findFragmentById(R.id.contentView);

        assertEquals(List.of("loaded"), events);
        assertEquals(2, reader.getPageCount());
    }

    @Test
    public void pagingActionsMoveThroughTheEdition() throws Exception {
        PSReader<?> reader = open(storedEdition("ed2", 4));

        // From index 0: next goes to 1, final to 3, next stays at 3 because 3 is the last index,
        // previous goes to 2, GOTOPAGE with page number 2 goes to index 1, and first goes to 0.
        send(Action.ActionName.OPEN_NEXT_PAGE, null, null);
        assertEquals(1, reader.getCurrentPageIndex());
        send(Action.ActionName.OPEN_FINAL_PAGE, null, null);
        assertEquals(3, reader.getCurrentPageIndex());
        send(Action.ActionName.OPEN_NEXT_PAGE, null, null);
        assertEquals(3, reader.getCurrentPageIndex());
        send(Action.ActionName.OPEN_PREVIOUS_PAGE, null, null);
        assertEquals(2, reader.getCurrentPageIndex());
        send(Action.ActionName.GOTOPAGE, Action.ActionParam.PAGE_NUM, 2);
        assertEquals(1, reader.getCurrentPageIndex());
        send(Action.ActionName.OPEN_FIRST_PAGE, null, null);
        assertEquals(0, reader.getCurrentPageIndex());
        assertEquals("1 of 4", reader.getPageNumberLabel());
        assertEquals(List.of("loaded"), events);
    }

    /** Opens a one-page edition whose PDF the server lacks: the page's error card shows. */
    private PdfPageFragment failedPage(String guid) throws Exception {
        ReaderEdition edition = storedEdition(guid, 1);
        // The served PDF is deleted after the edition is stored, so fetching the page fails and
        // the load reports INVALID_PAGES.
        new File(folder.getRoot(), "files/" + guid + "/p1/page.pdf").delete();
        PSReader<?> reader = open(edition);

        assertEquals(List.of("failed INVALID_PAGES"), events);
        PdfPageFragment page = (PdfPageFragment) reader.getPagesAdapter().getExistingFragment(0);
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.error_container).getVisibility());
        return page;
    }

    @Test
    public void aPageTheServerLacksShowsItsErrorCardAndRefreshLoadsItOnceServed() throws Exception {
        PdfPageFragment page = failedPage("ed3");
        View card = page.getView().findViewById(R.id.error_container);

        // Serving the file again before refresh lets the second fetch succeed and hide the error
        // card.
        host.serve("/files/ed3/p1/page.pdf", pdf);
        card.findViewById(R.id.reader_error_refreshbtn).performClick();
        PDFViewCtrl view = (PDFViewCtrl) page.getContentView();
        assertTrue(waitWithClock(() -> view.getDoc() != null));
        assertTrue(waitWithClock(() -> card.getVisibility() == View.GONE));
    }

    @Test
    public void aPageTheServerLacksAtAnAddressHoldingLmShowsItsErrorCard() throws Exception {
        failedPage("film1");
    }

    @Test
    public void aTapOnTheErrorCardDismissesIt() throws Exception {
        View card = failedPage("ed12").getView().findViewById(R.id.error_container);

        // A tap on the card itself, not its refresh button, hides the error container.
        card.findViewById(R.id.reader_error_cardview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void aTapOnALinkOverlayOpensItsTarget() throws Exception {
        // A LINK overlay on page 1 at x 10, y 10, width 20, height 20, pointing at an external
        // story.
        PSReader<?> reader = open(storedEdition("ed5", 1,
                "[{\"type\":\"LINK\",\"target\":\"https://example.com/story\",\"page\":1,\"x\":10,\"y\":10,\"width\":20,\"height\":20}]"));
        tapOverlay(reader);
        PDFViewCtrl view = (PDFViewCtrl) ((PdfPageFragment) reader.getPagesAdapter().getExistingFragment(0)).getContentView();
        // The overlay appears as the first annotation of page 1, a Link.
        assertTrue(view.getDoc().getPage(1).getAnnot(0) instanceof Link);

        // The tap leads the container to start ACTION_VIEW on the overlay's target.
        Intent opened = shadowOf(container.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/story", opened.getDataString());
    }

    /** Taps the middle of the overlay at x 10-30 % and y 10-30 % from the top of page 1 (600 x 800), once it is on the page. */
    private static void tapOverlay(PSReader<?> reader) throws Exception {
        // Page 1 is 600 by 800, so the overlay covers x 60 to 180 and y 80 to 240; its middle
        // (120, 160) is scaled by the zoom into view coordinates. No scroll offset is added, so
        // the page is taken to start at the view's top-left corner.
        PDFViewCtrl view = (PDFViewCtrl) ((PdfPageFragment) reader.getPagesAdapter().getExistingFragment(0)).getContentView();
        assertTrue(waitWithClock(() -> view.getDoc() != null));
        Page page = view.getDoc().getPage(1);
        // Waits for the annotation, because overlays are added after the document has loaded.
        assertTrue("the overlay was not put on the page", waitWithClock(() -> page.getNumAnnots() > 0));
        double zoom = view.getZoom();
        // The event has down and event times of 0, and the tool manager must report the single tap
        // as handled.
        assertTrue(view.getToolManager().onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, (float) (120 * zoom), (float) (160 * zoom), 0)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens an edition of two pages whose first page holds a popup link to the second of its two articles (its popup list). */
    private PSReader<?> openWithPopupLink(String guid) throws Exception {
        // The page-1 overlay is an ARTICLE link whose target is the second article's id.
        ReaderEdition edition = storedEdition(guid, 2,
                "[{\"type\":\"ARTICLE\",\"target\":\"" + guid + "-a2\",\"page\":1,\"x\":10,\"y\":10,\"width\":20,\"height\":20}]");
        edition.setPopupListUrl("https://api.sollario.com/edition/" + guid + "/articles");
        JSONArray popovers = new JSONArray();
        for (String headline : new String[]{"Storm", "Harbour"}) {
            // The id is taken before each put, so Storm gets guid-a1 and Harbour gets guid-a2.
            String id = guid + "-a" + (popovers.length() + 1);
            popovers.put(new JSONObject().put("popoverguid", id).put("headline", headline).put("pagenumber", 1)
                    .put("url", "https://api.sollario.com/article/" + id));
            // Each article is served with a body paragraph naming its headline, so the shown
            // article can be identified.
            host.serve("/article/" + id, new JSONObject().put("popoverguid", id).put("headline", headline)
                    .put("body", "<p>Body of " + headline + "</p>").toString());
        }
        host.serve("/edition/" + guid + "/articles", new JSONObject().put("popovers", popovers).toString());
        return open(edition);
    }

    @Test
    public void aTapOnAPopupOverlayOpensItsArticleOnTheFirstTap() throws Exception {
        PSReader<?> reader = openWithPopupLink("ed21");
        // The edition's articles come once it has loaded.
        assertTrue(ReaderHost.waitFor(() -> ((ReaderEdition) reader.getPageCollection()).getArticles() != null));

        tapOverlay(reader);
        assertEquals(List.of("loaded"), events);
        Intent opened = shadowOf(container.get()).getNextStartedActivity();
        assertEquals(PSPopupContainerActivity.class.getName(), opened.getComponent().getClassName());
        // The popup screen opens on the article tapped, the second of the two on page 1.
        ActivityController<PSPopupContainerActivity> popups = Robolectric.buildActivity(PSPopupContainerActivity.class, opened).setup();
        PSReader<?> popupReader = (PSReader<?>) popups.get().getSupportFragmentManager().findFragmentById(R.id.contentView);
        // Waits until the current page is a PopupPageFragment whose content view exists.
        assertTrue(waitWithClock(() -> popupReader.getPagesAdapter().getExistingFragment(popupReader.getCurrentPageIndex()) instanceof PopupPageFragment
                && ((PopupPageFragment) popupReader.getPagesAdapter().getExistingFragment(popupReader.getCurrentPageIndex())).getContentView() != null));
        PopupPageFragment article = (PopupPageFragment) popupReader.getPagesAdapter().getExistingFragment(popupReader.getCurrentPageIndex());
        // "Body of Harbour" shows that the screen opened on a2, the tapped target.
        assertTrue(shadowOf((WebView) article.getContentView()).getLastLoadDataWithBaseURL().data.contains("<p>Body of Harbour</p>"));
        assertEquals(List.of("loaded"), events);
        // Destroyed here, because tearDown destroys only the container.
        popups.pause().stop().destroy();
    }

    @Test
    public void aTapWhileThePopupListDownloadsShowsTheDownloadingToast() throws Exception {
        // The popup-list request is held open, so it is still downloading when the overlay is
        // tapped; it is released at the end of the test.
        host.server.hold("/edition/ed22/articles");
        PSReader<?> reader = openWithPopupLink("ed22");
        // Waits until the downloads manager reports that request as active before tapping.
        assertTrue(ReaderHost.waitFor(() -> host.readerManager.getDownloadsManager().getActiveRequest("https://api.sollario.com/edition/ed22/articles") != null));

        tapOverlay(reader);
        // While the list is still downloading, the tap only shows the downloading toast, and no
        // new load outcome is added.
        assertEquals(reader.getString(R.string.reader_popups_downloading), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("loaded"), events);
        host.server.release("/edition/ed22/articles");
    }

    /** The reader's config: settings, and a header bar with one item whose action shares the edition. */
    private void readerConfig() {
        // The item's DEFAULT state has the label "Share" and the config name of SHARE_EDITION as
        // its action.
        PSConfigItemState state = new PSConfigItemState();
        state.label = "Share";
        state.action = new PSConfigAction();
        state.action.name = Action.ActionName.SHARE_EDITION.getConfigName();
        PSConfigItem item = new PSConfigItem();
        HashMap<PSConfigItemState.ITEM_STATE, PSConfigItemState> states = new HashMap<>();
        states.put(PSConfigItemState.ITEM_STATE.DEFAULT, state);
        item.setStates(states);
        PSConfigNavigationBar header = new PSConfigNavigationBar();
        header.items = new PSConfigNavigationBarItems();
        header.items.right = List.of(item);
        PSConfigGenericReader reader = new PSConfigGenericReader();
        reader.settings = new PSConfigGenericReaderSettings();
        reader.header = header;
        // The config is replaced before open, so the reader is built with this header and these
        // empty settings.
        host.readerManager.getConfigManager().getConfig().reader = reader;
    }

    @Test
    public void theHeaderBarShowsTheConfigItemsAndHidesAndShowsOnToggle() throws Exception {
        readerConfig();
        open(storedEdition("ed6", 1));
        PSNavigationBarView header = container.get().findViewById(R.id.navigationBar);
        LinearLayout right = header.findViewById(R.id.toolbar_right);
        // The header items are added after the view loads, so the test waits for the one child.
        assertTrue("the header bar did not load", waitWithClock(() -> right.getChildCount() == 1));
        assertEquals("Share", ((TextView) right.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, header.getVisibility());

        // The first toggle makes the header INVISIBLE (not GONE) and the second makes it VISIBLE
        // again.
        send(Action.ActionName.NAVBAR_TOGGLE, null, null);
        assertEquals(View.INVISIBLE, header.getVisibility());
        send(Action.ActionName.NAVBAR_TOGGLE, null, null);
        assertEquals(View.VISIBLE, header.getVisibility());
    }

    @Test
    public void theShareItemSharesTheEditionLink() throws Exception {
        readerConfig();
        open(storedEdition("ed7", 1));
        LinearLayout right = container.get().findViewById(R.id.navigationBar).findViewById(R.id.toolbar_right);
        assertTrue(waitWithClock(() -> right.getChildCount() == 1));

        right.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(container.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the endpoint manager's share link for ed7, page 1.
        assertEquals(host.readerManager.getEndpointManager().getShareLink("ed7", 1).toString(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anEncryptedPageIsFetchedFromItsEndpointAndOpensWithItsKeyOnly() throws Exception {
        PDFViewCtrl view = (PDFViewCtrl) encryptedPage("ed8", "ed8-p1").getContentView();
        assertTrue(waitWithClock(() -> view.getDoc() != null));
        assertEquals(List.of("loaded"), events);
        assertEquals(1, view.getDoc().getPageCount());
        // A PDFBox PDPage defaults to letter size, 612 by 792 points. Fit to width, the canvas
        // height is width × 792 / 612, for example 792 for a width of 612. Multiplying before
        // dividing keeps the integer result close.
        assertEquals(view.getWidth() * 792 / 612, view.getCanvasHeight());   // its letter-size page, fit to the width
        // Destroyed before the second open, because tearDown destroys only the container assigned
        // last.
        container.destroy();

        events.clear();
        // For ed8 the password equals the page's guid and the page opens; for ed9 a different
        // password leaves the page on its error card, titled DECRYPTION_FAILED.
        TextView title = encryptedPage("ed9", "another key").getView().findViewById(R.id.reader_error_title);
        assertEquals(List.of("failed INVALID_PAGES"), events);
        assertTrue(waitWithClock(() -> "DECRYPTION_FAILED".contentEquals(title.getText())));
    }

    /**
     * Opens by its guid an edition whose manifest marks its one page encrypted; the page's PDF,
     * encrypted with the password and compressed (PDFBox's default, with object streams), is
     * served at the page's encrypted endpoint.
     */
    private PdfPageFragment encryptedPage(String guid, String password) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            // Sets the owner password to "owner", the user password to the one given, and default
            // permissions; the document is closed by the try block.
            doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
            // newFolder creates the nested folders zip/guid/pages/guid-p1 under the test's folder.
            doc.save(new File(folder.newFolder("zip", guid, "pages", guid + "-p1"), "encrypted.pdf"));
        }
        host.serve("/reader6/get_pxml.aspx/edid=" + guid + "&pnum=1", "[]");
        // The manifest gives only the page guid and the encrypted flag, with no pdfurl.
        host.serve("/edition/" + guid + "/pages", "{\"editionguid\": \"" + guid + "\", \"pages\": [{\"pageguid\": \"" + guid + "-p1\", \"encrypted\": true}]}");
        host.readerManager.loadReader(host.app, guid, listener);
        container = startedContainer();
        assertTrue(ReaderHost.waitFor(() -> !events.isEmpty()));
        shadowOf(Looper.getMainLooper()).idle();
        PSReader<?> reader = (PSReader<?>) container.get().getSupportFragmentManager().findFragmentById(R.id.contentView);
        return (PdfPageFragment) reader.getPagesAdapter().getExistingFragment(0);
    }

    /** Whether the page is bookmarked in the content database. */
    private boolean bookmarked(String pageId) {
        // await passes a listener to the database lookup and returns the page it delivers.
        return ((BaseReaderPage) ReaderHost.<BaseReaderPage>await(l -> host.readerManager.getContentManager().getPageFromDb(pageId, l))).isBookmarked();
    }

    @Test
    public void addBookmarkMarksTheCurrentPageInTheDatabase() throws Exception {
        open(storedEdition("ed13", 1));

        send(Action.ActionName.ADD_BOOKMARK, null, null);
        // waitFor polls, so the database is read again on each poll until the bookmark shows.
        assertTrue(ReaderHost.waitFor(() -> bookmarked("ed13-p1")));
    }

    @Test
    public void sharePageSharesItsJpgThroughTheFileProvider() throws Exception {
        readerConfig();
        open(storedEdition("ed14", 1));
        // The page JPG is served at the path of its endpoint for page ed14-p1 and index 0 before
        // the share is sent.
        host.serve(host.readerManager.getEndpointManager().getPageJpgEndpoint("ed14-p1", 0).getPath(), "JPEG");

        send(Action.ActionName.SHARE_PAGE, null, null);
        assertTrue(ReaderHost.waitFor(() -> shadowOf(container.get()).peekNextStartedActivity() != null));
        Intent share = shadowOf(container.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream URI's authority must be the package name plus ".shareProvider".
        assertEquals(host.app.getPackageName() + ".shareProvider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
    }

    @Test
    public void landscapeShowsTwoPageSpreadsAfterTheCover() throws Exception {
        // In landscape the cover stands alone as "1 of 4", and the next step shows pages 2 and 3
        // together.
        RuntimeEnvironment.setQualifiers("+land");
        PSReader<?> reader = open(storedEdition("ed15", 4));
        assertEquals("1 of 4", reader.getPageNumberLabel());

        send(Action.ActionName.OPEN_NEXT_PAGE, null, null);
        assertEquals("2 & 3 of 4", reader.getPageNumberLabel());
    }

    @Test
    public void fitToWidthShowsSinglePagesInLandscape() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        PSReader<?> reader = open(storedEdition("ed16", 4));

        // Fit to width turns spreads off, so the next step shows the single page 2.
        send(Action.ActionName.TOGGLE_FIT_TO_WIDTH, null, null);
        send(Action.ActionName.OPEN_NEXT_PAGE, null, null);
        assertEquals("2 of 4", reader.getPageNumberLabel());
    }

    @Test
    public void aSwipeToTheLeftTurnsThePage() throws Exception {
        PSReader<?> reader = open(storedEdition("ed17", 3));
        View pager = container.get().findViewById(R.id.readerPager);
        float y = pager.getHeight() / 2f;
        // Eleven events 10 ms apart: down at 90% of the width, then 8% further left each step, and
        // up at 10%. That is a leftward drag of 80% of the width, about the vertical middle.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pager.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, action, pager.getWidth() * (0.9f - i * 0.08f), y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, reader.getCurrentPageIndex());
    }

    @Test
    public void theReaderReopensOnTheLastPageRead() throws Exception {
        ReaderEdition edition = storedEdition("ed18", 4);
        open(edition);
        // Page number 3 is index 2, which the reopened reader must return to.
        send(Action.ActionName.GOTOPAGE, Action.ActionParam.PAGE_NUM, 3);
        // The container goes through pause, stop and destroy as it does when it is closed.
        container.pause().stop().destroy();
        events.clear();

        PSReader<?> reader = open(edition);
        assertTrue(waitWithClock(() -> reader.getCurrentPageIndex() == 2));
    }

    @Test
    public void aContainerReCreatedWithoutAnEditionOpensTheOneLastOpened() throws Exception {
        open(storedEdition("ed21", 2));
        container.pause().stop().destroy();

        // The intent carries no edition extras, so the container has to find the last opened
        // edition itself.
        container = Robolectric.buildActivity(ReaderContainerActivity.class, new Intent(host.app, ReaderContainerActivity.class)).setup();
        assertTrue(waitWithClock(() -> container.get().getSupportFragmentManager().findFragmentById(R.id.contentView) != null));
        assertEquals(2, ((PSReader<?>) container.get().getSupportFragmentManager().findFragmentById(R.id.contentView)).getPageCount());
    }

    @Test
    public void printPageHandsThePageToThePrintService() throws Exception {
        // The printing feature is enabled before the reader opens.
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PRINTING, true);
        open(storedEdition("ed19", 1));
        // Android's print service, which Robolectric lacks: it records the job that it is asked to print.
        List<Object> printed = new ArrayList<>();
        // The proxy answers null for every method and records the first argument of print, which
        // the assert below expects to be the app name.
        IPrintManager service = (IPrintManager) Proxy.newProxyInstance(IPrintManager.class.getClassLoader(), new Class<?>[]{IPrintManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("print")) {
                        printed.add(args[0]);
                    }
                    return null;
                });
        ((ShadowContextImpl) Shadow.extract(container.get().getBaseContext()))
                .setSystemService(Context.PRINT_SERVICE, new PrintManager(container.get(), service, 0, 0));

        send(Action.ActionName.PRINT_PAGE, null, null);
        assertEquals(List.of(container.get().getString(R.string.app_name)), printed);
    }

    @Test
    public void addBookmarkOnASpreadAsksForTheSideAndMarksThatPage() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        open(storedEdition("ed20", 4));
        // In landscape the next step shows the spread of pages 2 and 3. ADD_BOOKMARK then asks
        // which side to mark, and the positive button marks page 3.
        send(Action.ActionName.OPEN_NEXT_PAGE, null, null);

        send(Action.ActionName.ADD_BOOKMARK, null, null);
        assertTrue(waitWithClock(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ReaderHost.waitFor(() -> bookmarked("ed20-p3")));
    }

    @Test
    public void killReaderClosesTheContainer() throws Exception {
        open(storedEdition("ed4", 1));

        host.readerManager.killReader(container.get());
        // The result of waitFor is not checked here; the assert on the next line reports it.
        ReaderHost.waitFor(() -> container.get().isFinishing());
        assertTrue(container.get().isFinishing());
    }
}
