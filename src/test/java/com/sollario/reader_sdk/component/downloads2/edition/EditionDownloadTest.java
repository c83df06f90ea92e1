/*
 * Drives PSEditionManager end to end against the local host. serveEdition publishes an edition's
 * JSON, its popover list and a zip with an entry for each page, image, PXML and article URL. The
 * tests then ask for, restart, bookmark, remove, clean up or cancel editions. Progress and end
 * callbacks land in shared lists filled from download threads, while observeActions records every
 * action name the action manager reports. Holding a server path pins a download at QUEUED or
 * DOWNLOADING so cancellation can be checked there; assertDropped then requires cleared states, a
 * DELETED_EDITION action and an empty entry table.
 */
package com.sollario.reader_sdk.component.downloads2.edition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.PSEndpointManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager.PSDownloadState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.db.Background;
import com.sollario.utilities.MiscUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditionDownloadTest {
    /**
     * Edition guids: ED is the one the listener's isInProgress checks and most tests use; ED2 and
     * ED3 join for the concurrent and queued cases.
     */
    static final String ED = "ed1";
    static final String ED2 = "ed2";
    static final String ED3 = "ed3";
    static final String PUB = "pub1";
    /**
     * Fixed value passed to the page JPG and PXML endpoint builders when naming the zip's entries.
     */
    static final long LM = 1709272800000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;
    private PSEditionManager editions;
    /**
     * Ends heard by the default listener, in arrival order: a PageCollection on success or a
     * ContentException on failure.
     */
    private final List<Object> heard = new ArrayList<>();
    // Filled from the download threads, several at once when editions download together.
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    /**
     * Whether ED was in progress at each progress update, whichever edition the update is for.
     */
    private final List<Boolean> inProgress = new CopyOnWriteArrayList<>();
    /**
     * Every state reported, so tests can check that the first is QUEUED and the last SUCCESS.
     */
    private final List<PSDownloadState> states = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
        // Tests ask for editions right after start, before the stored entries have loaded.
        editions = (PSEditionManager) host.readerManager.getEditionManager();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private void serveEdition(String ed, boolean goodZip) throws Exception {
        // One page is enough for tests that check a single download.
        serveEdition(ed, goodZip, 1);
    }

    /** An edition of pages p1, p2… and one article on the server, and its zip (files named by their URL's hash). */
    private void serveEdition(String ed, boolean goodZip, int pageCount) throws Exception {
        String popovers = "https://edition.sollario.com/popovers/" + ed + ".json";
        String articleUrl = "https://edition.sollario.com/popovers/a1.html";
        // Every URL collected here gets an entry in the zip: the popover list and the article
        // once, and the PDF, JPG and PXML URLs of each page.
        List<String> urls = new ArrayList<>(List.of(popovers, articleUrl));
        List<String> pages = new ArrayList<>();
        PSEndpointManager endpoints = (PSEndpointManager) host.readerManager.getEndpointManager();
        for (int n = 1; n <= pageCount; n++) {
            String pdfUrl = "https://pages-mobile.sollario.com/zip/" + ed + "/pages/p" + n + ".pdf";
            // Page n gets guid pN and iospid pNx, and its JPG URL is built from that same pNx
            // value.
            pages.add("{\"pageguid\": \"p" + n + "\", \"iospid\": \"p" + n + "x\", \"pagenumber\": " + n + ", \"pdfurl\": \"" + pdfUrl + "\"}");
            ReaderPage page = new ReaderPage();
            page.setEditionGuid(ed);
            page.setPageNum(n);
            urls.addAll(List.of(pdfUrl, endpoints.getPageJpgEndpoint("p" + n + "x", false, LM).toString(), endpoints.getPXMLEndpoint(page, LM).toString()));
        }
        // The edition JSON points zipurl at the SDKZipsV2 path the zip below is written to, and
        // popoverurl at the popover list served next.
        host.serve("/edition/" + ed + "/pages", "{\"editionguid\": \"" + ed + "\", \"name\": \"Monday\", \"publicationguid\": \"" + PUB
                + "\", \"lastupdated\": \"2024-03-01T06:00:00Z\", \"zipurl\": \"https://pages.sollario.com/SDKZipsV2/" + PUB + "/" + ed + "_and.zip\", "
                + "\"popoverurl\": \"" + popovers + "\", \"pages\": [" + String.join(", ", pages) + "]}");
        // One article, guid ED plus "a", on page 1; removal tests read it back from the database
        // by that guid with type popup.
        String popoverList = "{\"popovers\": [{\"popoverguid\": \"" + ed + "a\", \"headline\": \"Story\", \"pagenumber\": 1, \"url\": \"" + articleUrl + "\"}]}";
        host.serve("/popovers/" + ed + ".json", popoverList);
        File zip = new File(folder.getRoot(), "SDKZipsV2/" + PUB + "/" + ed + "_and.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // For a broken zip the stream is closed and the file overwritten with plain text, so a
            // file exists at the zip path but is not a valid archive.
            if (!goodZip) {
                out.close();
                java.nio.file.Files.write(zip.toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (String url : urls) {
                // Each entry is named by MiscUtils.toSHA1 of the URL's bytes, and its text names
                // the URL.
                out.putNextEntry(new ZipEntry(MiscUtils.toSHA1(url.getBytes())));
                out.write(("content of " + url).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    private IContentManager.IContentProgressListener listener() {
        // Default listener: ends go to heard, and steps go to a list that is thrown away.
        return listener(heard, new ArrayList<>());
    }

    /** Puts the end it hears in ends, and each progress, as "percent%STATE", in steps. */
    private IContentManager.IContentProgressListener listener(List<Object> ends, List<Object> steps) {
        return new IContentManager.IContentProgressListener() {
            @Override
            public void progressUpdate(String url, int percent, PSDownloadState state) {
                // Appended from download threads; tests read these lists only after the end has
                // been heard.
                progress.add(percent);
                states.add(state);
                // Always asks about ED, so for other editions this records ED's state, not that of
                // the edition being updated.
                inProgress.add(editions.isInProgress(ED));
                // Steps are Strings and ends are not, which lets the multi-edition download tell
                // them apart when one list receives both.
                steps.add(percent + "%" + state);
            }

            @Override
            public void deliverContent(IContent content) {
                ends.add(content);
            }

            @Override
            public void failed(ContentException ex) {
                ends.add(ex);
            }
        };
    }

    private final List<Action.ActionName> names = new ArrayList<>();

    private void observeActions() {
        // Records each action's name; names.add returns true, so && false makes the observer
        // always return false.
        IActionListener observer = action -> names.add(action.getName()) && false;
        host.readerManager.getActionManager().addObserver(observer);
        host.readerManager.getActionManager().enableObserver(observer);
    }

    /** Downloads the edition as a reader would, and waits until its listener hears the end. */
    private PageCollection download() {
        // Observation starts before the request so that DOWNLOAD_EDITION_STARTED is not missed.
        observeActions();
        editions.get(ED, PUB, listener());
        // Only the first end is used: a PageCollection is returned, while a ContentException gives
        // null and stays in heard for the caller to check.
        assertTrue(ReaderHost.waitFor(() -> !heard.isEmpty()));
        return heard.get(0) instanceof PageCollection ? (PageCollection) heard.get(0) : null;
    }

    private File contentOf(BaseReaderPage page) {
        // Where a downloaded page's content is expected, built from its content directory and file
        // name.
        return new File(page.getContentDir(), page.getFileName());
    }

    @Test
    public void anEditionDownloadsThroughEveryStateAndIsStored() throws Exception {
        serveEdition(ED, true);
        PageCollection edition = download();
        assertNotNull(edition);
        // The FINISHED action may come after the listener's end, so it is waited for; STARTED must
        // already be there.
        assertTrue(ReaderHost.waitFor(() -> names.contains(Action.ActionName.DOWNLOAD_EDITION_FINISHED)));
        assertTrue(names.contains(Action.ActionName.DOWNLOAD_EDITION_STARTED));
        // Progress must end at 100 and pass through 75; a true in inProgress shows ED was reported
        // in progress during some update.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertTrue(progress.contains(75));
        assertTrue(inProgress.contains(true));
        assertEquals(PSDownloadState.QUEUED, states.get(0));
        assertEquals(PSDownloadState.SUCCESS, states.get(states.size() - 1));
        assertTrue(editions.isDownloaded(edition));
        assertTrue(contentOf(edition.getPages().get(0)).isFile());
        // Read back from the content manager's stored edition, not the one the listener delivered.
        PageCollection stored = (PageCollection) ReaderHost.<PageCollection>await(l -> host.readerManager.getContentManager().hasEdition(ED, l));
        assertTrue(stored.isDownloaded());
    }

    @Test
    public void theStateIsReadBackFromTheDatabaseAfterARestart() throws Exception {
        serveEdition(ED, true);
        PageCollection edition = download();
        PSEditionManager restarted = restart();
        // After a restart the state read back is COMPLETED, not the SUCCESS the listener heard
        // last.
        assertEquals(PSDownloadState.COMPLETED, restarted.getState(ED));
        assertTrue(restarted.isDownloaded(edition));
        assertFalse(restarted.isInProgress(edition));
        assertFalse(restarted.isQueued(edition));
        assertTrue(restarted.getDownloads().containsKey(ED));
    }

    /** A new edition manager once the download has finished, as on the app's next start, with its entries read back. */
    private PSEditionManager restart() {
        // Waits for FINISHED first so the finished entry is stored before a new manager reads the
        // entries.
        assertTrue(ReaderHost.waitFor(() -> names.contains(Action.ActionName.DOWNLOAD_EDITION_FINISHED)));
        boolean[] loaded = new boolean[1];
        PSEditionManager restarted = (PSEditionManager) host.readerManager.getNewEditionManager(host.readerManager,
                new com.sollario.utilities.Listeners.CompleteFailedListener() {
                    @Override
                    public void complete() {
                        loaded[0] = true;
                    }
                });
        // complete alone is not enough: getDownloads must also be non-null before the manager is
        // used.
        assertTrue(ReaderHost.waitFor(() -> loaded[0] && restarted.getDownloads() != null));
        return restarted;
    }

    @Test
    public void aDownloadedEditionAskedForAgainComesWithItsPages() throws Exception {
        serveEdition(ED, true, 2);
        download();
        List<Object> again = new CopyOnWriteArrayList<>();
        // The restarted manager delivers the downloaded edition; with pageCount 2 both pages must
        // come back.
        restart().get(ED, PUB, listener(again, new ArrayList<>()));
        assertTrue(ReaderHost.waitFor(() -> !again.isEmpty()));
        assertEquals(2, ((PageCollection) again.get(0)).getPages().size());
    }

    @Test
    public void aServerErrorOrABrokenZipEndsInFailure() throws Exception {
        serveEdition(ED, false);
        // The first download meets the text file at the zip path and must end in a
        // ContentException and a FAILED action.
        assertTrue(download() == null && heard.get(0) instanceof ContentException);
        assertTrue(ReaderHost.waitFor(() -> names.contains(Action.ActionName.DOWNLOAD_EDITION_FAILED)));

        // With the zip deleted, the retry finds no zip instead of a broken one; heard and names
        // are cleared so only the retry's end and actions are checked.
        new File(folder.getRoot(), "SDKZipsV2/" + PUB + "/" + ED + "_and.zip").delete();
        heard.clear();
        names.clear();
        // The failed entry must be dropped before the edition is asked for again.
        assertTrue(ReaderHost.waitFor(() -> editions.getState(ED) == null));
        assertTrue(download() == null && heard.get(0) instanceof ContentException);
        assertTrue(ReaderHost.waitFor(() -> names.contains(Action.ActionName.DOWNLOAD_EDITION_FAILED)));
    }

    private Object bookmark(BaseReaderPage page, PageCollection edition) {
        // Calls toggleBookmark with true; await returns what its listener delivered.
        return ReaderHost.<IContent>await(l -> host.readerManager.getBookmarkManager().toggleBookmark(page, edition, true, l));
    }

    private Object isBookmarked(BaseReaderPage page) {
        Object[] result = new Object[1];
        // The wait's result is not asserted, so on a timeout this returns null and the caller's
        // assertEquals fails.
        host.readerManager.getContentManager().isBookmarked(page.getId(), page.getPageType(), ED, r -> result[0] = r);
        ReaderHost.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void aBookmarkIsAddedAndRemoved() throws Exception {
        serveEdition(ED, true);
        PageCollection edition = download();
        BaseReaderPage page = edition.getPages().get(0);
        // The first toggle adds the bookmark and delivers the page, whose file must still exist;
        // the second toggle removes it.
        assertTrue(bookmark(page, edition) instanceof BaseReaderPage);
        assertEquals(true, isBookmarked(page));
        assertTrue(contentOf(page).isFile());
        bookmark(page, edition);
        assertEquals(false, isBookmarked(page));
    }

    @Test
    public void removingAnEditionKeepsThePageAndArticleBookmarkedFromTheDatabase() throws Exception {
        serveEdition(ED, true);
        PageCollection edition = download();
        IContentManager content = host.readerManager.getContentManager();
        // Page p1 of type normal and article ED plus "a" of type popup are read from the database,
        // and these are what get bookmarked.
        BaseReaderPage page = (BaseReaderPage) ReaderHost.<BaseReaderPage>await(l -> content.getPageFromDb(ED, "p1", "normal", l));
        BaseReaderPage article = (BaseReaderPage) ReaderHost.<BaseReaderPage>await(l -> content.getPageFromDb(ED, ED + "a", "popup", l));
        bookmark(page, edition);
        bookmark(article, edition);
        // Removal delivers the removed edition; afterwards both bookmarks and their content files
        // must survive, and DELETED_EDITION must be sent exactly once.
        assertTrue(ReaderHost.<PageCollection>await(l -> editions.remove(ED, l)) instanceof PageCollection);
        assertTrue(ReaderHost.waitFor(() -> editions.getState(ED) == null));
        assertEquals(true, isBookmarked(page));
        assertEquals(true, isBookmarked(article));
        assertTrue(contentOf(page).isFile() && contentOf(article).isFile());
        assertEquals(1, java.util.Collections.frequency(names, Action.ActionName.DELETED_EDITION));
    }

    @Test
    public void allDownloadedEditionsAreRemoved() throws Exception {
        serveEdition(ED, true);
        File pageFile = contentOf(download().getPages().get(0));
        // removeAllDownloadedEditions delivers what it removed; ED must be first.
        assertEquals(ED, listOf(editions::removeAllDownloadedEditions).get(0).getEditionGuid());
        // File deletion and state clearing may finish after the list is delivered, so both are
        // waited for.
        assertTrue(ReaderHost.waitFor(() -> !pageFile.exists() && editions.getState(ED) == null));
        // Polls the stored edition list, passing true, until it is empty; each poll issues a new
        // query.
        assertTrue(ReaderHost.waitFor(() -> listOf(l -> host.readerManager.getContentManager().getEditionListFromDb(true, l)).isEmpty()));
        // The edition's temp directory must also be gone.
        assertFalse(new File(host.readerManager.getPathManager().getTempDirFor(PUB, ED)).exists());
        assertEquals(1, java.util.Collections.frequency(names, Action.ActionName.DELETED_EDITION));
    }

    /** Asks for the editions one after another, and waits until each one's listener has heard its end; gives what each heard. */
    private List<List<Object>> download(int pageCount, String... eds) throws Exception {
        // One list per edition receives both steps and ends, in the order the editions were asked
        // for.
        List<List<Object>> heardBy = new ArrayList<>();
        for (String ed : eds) {
            serveEdition(ed, true, pageCount);
            List<Object> its = new CopyOnWriteArrayList<>();
            heardBy.add(its);
            // All editions are asked for before any wait, so their downloads run together.
            editions.get(ed, PUB, listener(its, its));
        }
        for (List<Object> its : heardBy) {
            // Any non-String entry is an end, so this waits for each edition's end in turn.
            assertTrue(ReaderHost.waitFor(() -> its.stream().anyMatch(o -> !(o instanceof String))));
        }
        return heardBy;
    }

    @Test
    public void editionsDownloadedTogetherEachSucceedOnceWithTheirOwnProgress() throws Exception {
        for (List<Object> its : download(1, ED, ED2, ED3)) {
            // Each edition ends with its PageCollection, hears 100%SUCCESS exactly once, and never
            // reports a percent over 100.
            assertTrue(its.get(its.size() - 1) instanceof PageCollection);
            assertEquals(1, Collections.frequency(its, "100%SUCCESS"));
            assertTrue(its.stream().allMatch(o -> !(o instanceof String) || Integer.parseInt(((String) o).split("%")[0]) <= 100));
        }
        // The entry table must hold three rows, all COMPLETED.
        Predicate<List<DownloadEntry>> completed = rows -> rows.size() == 3 && rows.stream().allMatch(row -> row.getState() == PSDownloadState.COMPLETED);
        // Background.last gets the distinct-entries query, an empty fallback list and the same
        // predicate; the rows it gives must pass that predicate.
        assertTrue(completed.test(Background.last(editions.mEditionDatabase.editionDao().getDistinctEntries(), new ArrayList<>(), completed)));
    }

    @Test
    public void editionsRemovedTogetherEachFinishAndAreDeletedOnce() throws Exception {
        String[] eds = {ED, ED2, ED3};
        for (String ed : eds) {
            // Downloaded one at a time with two pages each, so removal starts from three finished
            // editions.
            download(2, ed);
        }
        observeActions();
        // Recording starts after the downloads; only DELETED_EDITION actions are counted from it.
        List<Action> sent = host.recordActions();
        List<Object> removed = new CopyOnWriteArrayList<>();
        for (String ed : eds) {
            // Holding each edition's feed stalls its removal, which reads the edition afresh.
            host.server.hold("/edition/" + ed + "/pages");
            editions.remove(ed, new IContentManager.IContentListener<PageCollection>() {
                @Override
                public void deliverContent(PageCollection edition) {
                    removed.add(edition.getEditionGuid());
                }

                @Override
                public void failed(ContentException ex) {
                    removed.add(ex);
                }
            });
        }
        // Each removal reads its edition afresh: held for half a second while all three ask, they then go on together.
        long asked = System.currentTimeMillis() + 500;
        ReaderHost.waitFor(() -> System.currentTimeMillis() > asked);
        for (String ed : eds) {
            host.server.release("/edition/" + ed + "/pages");
        }
        // assertDropped checks ED and ED2 and an empty entry table; then each guid must be
        // delivered once and deleted once.
        assertDropped();
        for (String ed : eds) {
            assertEquals(1, Collections.frequency(removed, ed));
            assertEquals(1, sent.stream().filter(a -> a.getName() == Action.ActionName.DELETED_EDITION && ed.equals(a.getParam(Action.ActionParam.EDITION_GUID))).count());
        }
    }

    private List<PageCollection> listOf(java.util.function.Consumer<IContentManager.IContentListListener<List<PageCollection>>> call) {
        // The slot gets the list or the ContentException; the cast on return assumes a list.
        Object[] result = new Object[1];
        call.accept(new IContentManager.IContentListListener<List<PageCollection>>() {
            @Override
            public void deliverContent(List<PageCollection> list) {
                result[0] = list;
            }

            @Override
            public void failed(ContentException ex) {
                result[0] = ex;
            }
        });
        assertTrue(ReaderHost.waitFor(() -> result[0] != null));
        return (List<PageCollection>) result[0];
    }

    @Test
    public void editionsOlderThanTheChosenDaysAreCleanedUp() throws Exception {
        serveEdition(ED, true);
        File pageFile = contentOf(download().getPages().get(0));
        com.sollario.reader_sdk.component.automation.IAutoCleaner cleaner = host.readerManager.getAutoCleaner();
        Object[] result = new Object[1];
        // With 100000 days the just-downloaded edition is kept, and its page file remains.
        cleaner.setPurgeTimeInDays(true, 100000, true, r -> result[0] = r);
        assertTrue(ReaderHost.waitFor(() -> result[0] != null));
        assertTrue(pageFile.isFile());

        result[0] = null;
        // With 7 days the same page file must be removed; the chosen interval can be read before
        // the callback fires.
        cleaner.setPurgeTimeInDays(true, 7, true, r -> result[0] = r);
        assertEquals(7, cleaner.getSelectedInterval());
        assertTrue(ReaderHost.waitFor(() -> result[0] != null));
        assertTrue(ReaderHost.waitFor(() -> !pageFile.exists()));
    }

    /** Starts the download and waits, the server holding the path's answer, for the given state. */
    private void startHeldAt(String path, PSDownloadState state) throws Exception {
        serveEdition(ED, true);
        // Held before asking, so the download stops at the step that needs this path.
        host.server.hold(path);
        observeActions();
        editions.get(ED, PUB, listener());
        // Holding the edition feed leaves the state at QUEUED; holding the zip leaves it at
        // DOWNLOADING.
        assertTrue(ReaderHost.waitFor(() -> editions.getState(ED) == state));
    }

    private void assertDropped() throws Exception {
        // Waits for the deletion action and for both states to clear, then requires the entry
        // table to become empty.
        assertTrue(ReaderHost.waitFor(() -> names.contains(Action.ActionName.DELETED_EDITION) && editions.getState(ED) == null && editions.getState(ED2) == null));
        assertTrue(Background.last(editions.mEditionDatabase.editionDao().getDistinctEntries(), new ArrayList<>(), List::isEmpty).isEmpty());
    }

    @Test
    public void aQueuedDownloadIsCancelled() throws Exception {
        String feed = "/edition/" + ED + "/pages", feed2 = "/edition/" + ED2 + "/pages";
        serveEdition(ED2, true);
        // ED2 is asked for first and held at its feed, so both editions sit at QUEUED together.
        host.server.hold(feed2);
        editions.get(ED2, PUB, listener());
        startHeldAt(feed, PSDownloadState.QUEUED);
        assertTrue(ReaderHost.waitFor(() -> editions.getState(ED2) == PSDownloadState.QUEUED));
        for (String ed : new String[]{ED2, ED}) {
            // Cancels by zip URL and guid, ED2 first; each queued entry must be dropped.
            editions.cancelDownload("https://pages.sollario.com/SDKZipsV2/" + PUB + "/" + ed + "_and.zip", ed);
        }
        assertDropped();
        // Releasing the feeds lets each load finish. awaitLoaded waits until its article is
        // stored; by then no download may have started, and ED's state must stay cleared.
        host.server.release(feed);
        host.server.release(feed2);
        // The cancelled downloads do not start.
        awaitLoaded(ED);
        awaitLoaded(ED2);
        assertFalse(names.contains(Action.ActionName.DOWNLOAD_EDITION_STARTED));
        assertEquals(null, editions.getState(ED));
    }

    /** Waits until the edition's load ends with its article stored. */
    private void awaitLoaded(String ed) {
        List<List<ReaderPage>> articles = new ArrayList<>();
        // Observes the edition's popup pages; the latest list must hold at least one article.
        host.readerManager.getContentManager().getLivePageListFromDb(ed, "popup").observeForever(articles::add);
        assertTrue(ReaderHost.waitFor(() -> !articles.isEmpty() && !articles.get(articles.size() - 1).isEmpty()));
    }

    @Test
    public void aQueuedDownloadCancelledByItsGuidStaysCancelled() throws Exception {
        String feed = "/edition/" + ED + "/pages";
        startHeldAt(feed, PSDownloadState.QUEUED);
        // Cancels with the one-argument form, by guid alone.
        editions.cancelDownload(ED);
        assertDropped();
        host.server.release(feed);
        awaitLoaded(ED);
        assertFalse(names.contains(Action.ActionName.DOWNLOAD_EDITION_STARTED));
        // The listener heard no end, neither success nor failure.
        assertTrue(heard.isEmpty() && editions.getState(ED) == null);
    }

    @Test
    public void aRunningDownloadIsCancelled() throws Exception {
        String zip = "/SDKZipsV2/" + PUB + "/" + ED + "_and.zip";
        // Holding the zip pins the download at DOWNLOADING.
        startHeldAt(zip, PSDownloadState.DOWNLOADING);
        editions.cancelDownload(ED);
        assertDropped();
        // No big-download record remains for the edition.
        assertEquals(null, host.readerManager.getDownloadsManager().queryBigDownloads(ED));
        host.server.release(zip);
        // Downloaded again, it runs to the end as a first download does.
        assertTrue(heard.isEmpty());
        // download() uses heard, which is still empty, so its first end belongs to the new
        // download.
        assertNotNull(download());
    }
}
