/*
 * Drives the popup article reader end to end under Robolectric. setUp has a ReaderHost serve
 * edition E1, its list of two articles and each article's body, and starts an AppHost that carries
 * calls between the app and Dart. open() makes Dart's openArticleReader call, builds the container
 * the launcher started and waits until both articles are paged. The tests then press footer and
 * toolbar views, found by id or by content description, and check what Dart heard, the reader's
 * page index, stored preferences and bookmarks, WebViews, speech and toasts. tearDown resets the
 * static state a test may leave behind.
 */
package com.sollario.feedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sollario.feedapp.activities.FlutterPopupsReaderContainerActivity;
import com.sollario.feedapp.language.Language;
import com.sollario.feedapp.models.toolbar.ToolbarItemModel;
import com.sollario.feedapp.models.toolbar.ToolbarModel;
import com.sollario.feedapp.views.CustomToolbar;
import com.sollario.feedapp.views.actions.ReaderActionState;
import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.activity.bookmarks.PSBookmarksActivity;
import com.sollario.reader_sdk.activity.popups.PSPopupContainerActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.db.Background;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.util.Consts;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/** The popup article reader as Dart opens it through ReaderPluginLauncher, from behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class PopupReaderTest {
    /**
     * Gives each test a fresh root folder for the ReaderHost.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost reader;
    private AppHost app;
    /**
     * Kept so a test can pause, stop and destroy the screen that open() built.
     */
    private ActivityController<FlutterPopupsReaderContainerActivity> controller;

    @Before
    public void setUp() throws Exception {
        reader = new ReaderHost(folder.getRoot()).startBehindCheck();
        // The edition's popoverurl points the reader at the articles endpoint served next, so the
        // popup reader's pages come from there.
        reader.serve("/edition/E1/pages", "{\"editionguid\": \"E1\", \"name\": \"Morning\", \"publicationguid\": \"P1\","
                + " \"popoverurl\": \"https://api.example/edition/E1/articles\", \"pages\": [{\"pageguid\": \"pg1\", \"pagenumber\": 1}]}");
        // Two articles, both on page 1, make the adapter count of 2 that showsBothArticles waits
        // for; a1's listed headline, Storm, is what the saved list shows in the last test.
        reader.serve("/edition/E1/articles", "{\"popovers\": ["
                + "{\"popoverguid\": \"a1\", \"headline\": \"Storm\", \"pagenumber\": 1, \"url\": \"https://api.example/article/a1\"},"
                + "{\"popoverguid\": \"a2\", \"headline\": \"Harbour\", \"pagenumber\": 1, \"url\": \"https://api.example/article/a2\"}]}");
        for (String id : new String[]{"a1", "a2"}) {
            // Each article's own headline (Headline a1 or Headline a2) differs from the listed
            // one. Its share link feeds the share test, and its two paragraphs give the text size,
            // speech and print tests their body.
            reader.serve("/article/" + id, "{\"popoverguid\": \"" + id + "\", \"headline\": \"Headline " + id + "\","
                    + " \"sharelink\": \"https://news.example/" + id + "\", \"body\": \"<p>Wind tonight.</p><p>Rain tomorrow.</p>\"}");
        }
        app = AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        // The share test puts a reader config in place; clearing it keeps the other tests on a
        // config without one.
        reader.readerManager.getConfigManager().getConfig().reader = null;
        reader.stop();
        // What these tests set in static singletons goes: Dart's settings and labels, the stored articles.
        ReaderPluginLauncher.applySettings(new MethodCall("openArticleReader", Map.of()));
        Language.getInstance().viewAllArticle = null;
        Language.getInstance().textToSpeechAudioSaved = null;
        Background.run(() -> {
            ContentDatabase.getInstance().clearAllTables();
            return null;
        });
    }

    /** Dart's openArticleReader call, then the container that the launcher starts. */
    private FlutterPopupsReaderContainerActivity open() {
        return open("a1");
    }

    private FlutterPopupsReaderContainerActivity open(String articleId) {
        // Each of the six toolbar actions uses its name as tab name, type and value; the content
        // descriptions tapped later, such as Add Bookmark, are not these names.
        List<Map<String, String>> actions = new ArrayList<>();
        for (String name : new String[]{"Bookmark", "Share", "TextSize", "PageBrowser", "TextToSpeech", "Print"}) {
            actions.add(Map.of("tabname", name, "type", name, "value", name));
        }
        // The language labels are checked later: All stories in the footer, and Audio kept in the
        // speech test's toast.
        AppHost.Reply reply = app.call("ReaderPluginLauncher", "openArticleReader", Map.of("editionGuid", "E1", "articleId", articleId,
                "hasFixNavBars", true, "articlePopOverHeader", Map.of("actions", actions),
                "language", Map.of("viewAllArticle", "All stories", "textToSpeechAudioSaved", "Audio kept")));
        // The reply comes back asynchronously, so the test waits for it and expects true before
        // looking for the started screen.
        assertTrue(ReaderHost.waitFor(() -> reply.answered));
        assertEquals(true, reply.value);
        // The launcher only starts the screen; Robolectric records the intent, and the test builds
        // the activity from it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlutterPopupsReaderContainerActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs the screen through create, start and resume, but its articles load
        // afterwards, hence the wait below.
        controller = Robolectric.buildActivity(FlutterPopupsReaderContainerActivity.class, started).setup();
        FlutterPopupsReaderContainerActivity activity = controller.get();
        assertTrue(ReaderHost.waitFor(() -> showsBothArticles(activity)));
        return activity;
    }

    private static boolean showsBothArticles(com.sollario.reader_sdk.activity.reader.ReaderContainerActivity activity) {
        // Null until openReader has run and until the pages adapter exists; a count of two means
        // a1 and a2 are both loaded.
        IReader<?> popups = readerOf(activity);
        return popups != null && popups.getPagesAdapter() != null && popups.getPagesAdapter().getCount() == 2;
    }

    private static IReader<?> readerOf(com.sollario.reader_sdk.activity.reader.ReaderContainerActivity activity) {
        // mReaderFragment is protected in the SDK's package, so it is read by reflection on
        // ReaderContainerActivity, where it is declared; a missing field fails the test as an
        // AssertionError.
        try {
            Field field = com.sollario.reader_sdk.activity.reader.ReaderContainerActivity.class.getDeclaredField("mReaderFragment");
            field.setAccessible(true);
            return (IReader<?>) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The popup page on screen at the index, once its article is in its WebView. */
    private static PopupPageFragment page(FlutterPopupsReaderContainerActivity activity, int index) {
        // getExistingFragment yields only pages that are already created, so the test waits for
        // the fragment and for its content view before using it.
        assertTrue(ReaderHost.waitFor(() -> readerOf(activity).getPagesAdapter().getExistingFragment(index) instanceof PopupPageFragment
                && ((PopupPageFragment) readerOf(activity).getPagesAdapter().getExistingFragment(index)).getContentView() != null));
        return (PopupPageFragment) readerOf(activity).getPagesAdapter().getExistingFragment(index);
    }

    /** Taps the toolbar button that reads the label (its content description). */
    private static void tap(FlutterPopupsReaderContainerActivity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Searches the navigation bar by content description; the assertion, labelled with the
        // text, requires exactly one match.
        activity.findViewById(R.id.navigationBarView).findViewsWithText(found, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(label, 1, found.size());
        found.get(0).performClick();
        // Lets the main looper run what the click posted before the test checks the result.
        AppHost.idle();
    }

    private boolean heard(String method) {
        // Each message to Dart is recorded as ReaderPluginLauncher followed by the method name;
        // the wait ends when such an entry appears.
        return ReaderHost.waitFor(() -> app.toDart.contains("ReaderPluginLauncher " + method));
    }

    @Test
    public void dartOpensTheEditionsArticlesInThePopupReaderWithItsPageLabel() {
        // Opening on a2 puts the reader at index 1 of the two pages, and that page's WebView is
        // loaded with the article body.
        FlutterPopupsReaderContainerActivity activity = open("a2");
        IReader<?> popups = readerOf(activity);
        // The reader opens on the article Dart asked for.
        assertTrue(ReaderHost.waitFor(() -> popups.getCurrentPageIndex() == 1));
        assertEquals(2, activity.getTotalPageCount());
        PopupPageFragment second = page(activity, 1);
        assertTrue(shadowOf((WebView) second.getContentView()).getLastLoadDataWithBaseURL().data.contains("<p>Wind tonight.</p>"));
        // The footer's label reads the language that Dart gave.
        assertEquals("All stories", ((TextView) activity.findViewById(R.id.tvPageLabel)).getText().toString());
    }

    @Test
    public void theFooterTurnsToTheNextAndPreviousArticleAndTellsDart() {
        FlutterPopupsReaderContainerActivity activity = open();
        activity.findViewById(R.id.linearNext).performClick();
        assertTrue(ReaderHost.waitFor(() -> readerOf(activity).getCurrentPageIndex() == 1));
        assertTrue(app.toDart.toString(), heard("pageChanged") && heard("openNextPage"));
        // toDart and toDartCalls line up by index, so the position of the pageChanged entry picks
        // its MethodCall; after the move from index 0 to 1, its articleId is a2.
        MethodCall changed = app.toDartCalls.get(app.toDart.indexOf("ReaderPluginLauncher pageChanged"));
        assertEquals("a2", changed.argument("articleId"));
        // On the last article the footer offers no next one.
        assertEquals(View.GONE, activity.findViewById(R.id.linearNext).getVisibility());

        // Going back to index 0 hides the previous button and shows the next button again.
        activity.findViewById(R.id.linearPrev).performClick();
        assertTrue(ReaderHost.waitFor(() -> readerOf(activity).getCurrentPageIndex() == 0));
        assertTrue(heard("openPreviousPage"));
        assertTrue(ReaderHost.waitFor(() -> activity.findViewById(R.id.linearPrev).getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearNext).getVisibility());
    }

    @Test
    public void theToolbarBookmarkSavesAndRemovesTheArticle() {
        FlutterPopupsReaderContainerActivity activity = open();
        page(activity, 0);
        // The button keeps the Add Bookmark description after saving, so tapping it again removes
        // the bookmark.
        tap(activity, "Add Bookmark");
        assertTrue(heard("addBookmark"));
        assertTrue(ReaderHost.waitFor(() -> readerOf(activity).getCurrentPage().isBookmarked()));
        // The database row is written after the page's flag turns over.
        assertTrue(ReaderHost.waitFor(() -> bookmarkedIds().equals(List.of("a1"))));

        tap(activity, "Add Bookmark");
        assertTrue(heard("removeBookmark"));
        assertTrue(ReaderHost.waitFor(() -> !readerOf(activity).getCurrentPage().isBookmarked()));
        assertTrue(ReaderHost.waitFor(() -> bookmarkedIds().isEmpty()));
    }

    /** The ids of the bookmarked pages in the content database. */
    private List<String> bookmarkedIds() {
        List<String> ids = new ArrayList<>();
        boolean[] done = {false};
        // The query asks for bookmarked popup pages; the one-element array lets the listener, an
        // inner class, mark the query done. A failed query also ends the wait and gives no ids.
        ContentOptions options = new ContentOptions();
        options.bookmarked = true;
        options.pageType = "popup";
        reader.readerManager.getContentManager().getPageListFromDb((String) null, options,
                new IContentManager.IContentListListener<List<? extends BaseReaderPage>>() {
                    @Override
                    public void deliverContent(List<? extends BaseReaderPage> pages) {
                        pages.forEach(page -> ids.add(page.getId()));
                        done[0] = true;
                    }

                    @Override
                    public void failed(ContentException ex) {
                        done[0] = true;
                    }
                });
        assertTrue(ReaderHost.waitFor(() -> done[0]));
        return ids;
    }

    @Test
    public void theToolbarSharesTheArticlesLink() {
        // The config's reader gets default generic settings before the screen opens; tearDown
        // removes them.
        PSConfigGenericReader settings = new PSConfigGenericReader();
        settings.settings = new PSConfigGenericReaderSettings();
        reader.readerManager.getConfigManager().getConfig().reader = settings;
        FlutterPopupsReaderContainerActivity activity = open();
        page(activity, 0);
        tap(activity, "Share Page");
        assertTrue(heard("sharePage"));
        assertTrue(ReaderHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // Sharing starts a chooser that wraps the share intent, whose text holds a1's share link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://news.example/a1"));
    }

    @Test
    public void theTextSizeIsKeptAndAppliedToTheOtherArticles() {
        FlutterPopupsReaderContainerActivity activity = open();
        // Both pages are made first, so the second article's WebView exists to receive the new
        // size.
        page(activity, 0);
        WebView next = (WebView) page(activity, 1).getContentView();
        tap(activity, "Open Text Size Dialog");
        assertTrue(heard("fontAdjuster"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fontadjusterView).getVisibility());

        activity.findViewById(R.id.fontIncreaseButton).performClick();
        assertTrue(heard("textSizeChanged"));
        // The chosen size is stored as 28px under the article text size key in the user
        // preferences, and the same value reaches the other article through setFontSizeTo.
        assertEquals("28px", activity.getSharedPreferences(Consts.USER_PREFERENCES, Context.MODE_PRIVATE)
                .getString(Consts.Internal.ARTICLE_TEXT_SIZE_KEY, null));
        assertTrue(ReaderHost.waitFor(() -> "setFontSizeTo(\"28px\")".equals(shadowOf(next).getLastEvaluatedJavascript())));
    }

    @Test
    public void theToolbarOpensThePageBrowserAndThePageLabelClosesIt() {
        FlutterPopupsReaderContainerActivity activity = open();
        ViewGroup strip = activity.findViewById(R.id.pageBrowser_container);
        // The toolbar item described as Close Page Browser opens the strip, which then holds one
        // child; tapping the page label empties it.
        tap(activity, "Close Page Browser");
        assertTrue(heard("togglePageBrowser"));
        assertTrue(ReaderHost.waitFor(() -> strip.getChildCount() == 1));

        activity.findViewById(R.id.tvPageLabel).performClick();
        assertTrue(ReaderHost.waitFor(() -> strip.getChildCount() == 0));
    }

    @Test
    public void theBackButtonClosesTheReaderAndTellsDartWithTheMeteringFlagAndEdition() {
        FlutterPopupsReaderContainerActivity activity = open();
        tap(activity, "Back Navigation");
        assertTrue(activity.isFinishing());
        // Destroying the screen sends closeArticleReader, with isMetering false and the edition
        // guid E1.
        controller.pause().stop().destroy();
        MethodCall close = app.toDartCalls.get(app.toDart.indexOf("ReaderPluginLauncher closeArticleReader"));
        assertEquals(false, close.argument("isMetering"));
        assertEquals("E1", close.argument("editionguid"));
    }

    @Test
    public void readAloudPlaysTheArticleParagraphByParagraphKeepsItsAudioAndStopsWhenTheScreenPauses() {
        FlutterPopupsReaderContainerActivity activity = open();
        page(activity, 0);
        tap(activity, "Open Text To Speech Dialog");
        assertTrue(heard("toggleTTSDialog"));
        View panel = activity.findViewById(R.id.psTextToSpeechView);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The engine's init listener is called with SUCCESS by hand before any playback.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // The first paragraph is spoken; a seek to the third speaks it next; a pause stops the rest.
        View play = panel.findViewById(R.id.ttsPlayButton);
        play.performClick();
        assertEquals(List.of("Headline a1"), tts.getSpokenTextList());
        SeekBar seekBar = panel.findViewById(R.id.ttsSeekBar);
        // Items run headline first, then each paragraph: index 0 is Headline a1, 1 is Wind
        // tonight. and 2 is Rain tomorrow. Seeking to 2 and pressing play stops the current item
        // and, once the looper runs, speaks Rain tomorrow.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2, true);
        play.performClick();
        assertTrue(tts.isStopped());
        AppHost.idle();
        assertEquals(List.of("Headline a1", "Rain tomorrow."), tts.getSpokenTextList());

        // The audio bookmark: saved with Dart's message, then removed with the reader's own.
        View keep = panel.findViewById(R.id.ttsBookmarkButton);
        keep.performClick();
        assertTrue(ReaderHost.waitFor(() -> "Audio kept".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(keep.isSelected());
        keep.performClick();
        assertTrue(ReaderHost.waitFor(() -> activity.getString(R.string.ttsManager_removedTTS).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(keep.isSelected());

        // Playing again, then the screen pauses: the panel closes and nothing more is spoken.
        play.performClick();
        int spoken = tts.getSpokenTextList().size();
        controller.pause();
        AppHost.idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(spoken, tts.getSpokenTextList().size());
    }

    @Test
    public void aTextToolbarItemHidesWhenItsStateHasNoIcon() {
        // A bare screen holds a standalone CustomToolbar, so only the toolbar's own handling of
        // item states is checked.
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CustomToolbar toolbar = new CustomToolbar(screen);
        screen.setContentView(toolbar);
        ToolbarItemModel save = new ToolbarItemModel();
        save.name = "Bookmark";
        save.toolbarText = "Save";
        ToolbarModel model = new ToolbarModel();
        model.rightItems = List.of(save);
        toolbar.applyConfig(model, false);
        AppHost.idle();
        ArrayList<View> found = new ArrayList<>();
        toolbar.findViewsWithText(found, "Save", View.FIND_VIEWS_WITH_TEXT);

        // A state with a null icon and the text Save hides the text item found by that text.
        toolbar.updateActionView(List.of("Bookmark"), List.of(new ReaderActionState(null, "Save")), false);
        assertEquals(View.GONE, found.get(0).getVisibility());
    }

    @Test
    public void theToolbarPrintsTheArticle() throws Exception {
        // Printing is declared as a feature so that the print path runs; the page then loads its
        // body into a separate WebView held in mTempWebView.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PRINTING, true);
        FlutterPopupsReaderContainerActivity activity = open();
        PopupPageFragment first = page(activity, 0);
        tap(activity, "Print Page");
        assertTrue(heard("printPage"));
        Field printCopy = PopupPageFragment.class.getDeclaredField("mTempWebView");
        printCopy.setAccessible(true);
        WebView print = (WebView) printCopy.get(first);
        assertEquals("<p>Wind tonight.</p><p>Rain tomorrow.</p>", shadowOf(print).getLastLoadDataWithBaseURL().data);
        // Once the copy is rendered it goes to the print service, which this device lacks.
        shadowOf(print).getWebViewClient().onPageFinished(print, null);
        assertEquals(activity.getString(R.string.error_print_notAvailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSavedArticlesAreListedFromTheReader() {
        FlutterPopupsReaderContainerActivity activity = open();
        page(activity, 0);
        tap(activity, "Add Bookmark");
        // The bookmark must be in place before the saved list is opened, since that list shows the
        // one saved row.
        assertTrue(ReaderHost.waitFor(() -> readerOf(activity).getCurrentPage().isBookmarked()));
        // In the app the list is Dart's.
        reader.readerManager.getActionManager().notify(new Action(Action.ActionName.OPEN_SAVED_POPUPS, "test"));
        assertTrue(heard("openSavedPopups"));
        PageCollection edition = readerOf(activity).getPageCollection();
        controller.pause().stop().destroy();

        // The reader's own popup screen, opened as the edition reader opens it, opens its saved articles list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), reader.readerManager.getClassManager().getPopupContainerClass());
        intent.putExtra("arg_pageId", "a1");
        // The edition is tied to the intent through the courier, which setupArguments reads back.
        reader.readerManager.getCourierManager().passObjectViaIntent(intent, edition, "E1");
        ActivityController<PSPopupContainerActivity> popups = Robolectric.buildActivity(PSPopupContainerActivity.class, intent).setup();
        assertTrue(ReaderHost.waitFor(() -> showsBothArticles(popups.get())));
        reader.readerManager.getActionManager().notify(new Action(Action.ActionName.OPEN_SAVED_POPUPS, "test"));
        // Here the same action starts the bookmarks screen, whose intent the test builds next.
        Intent saved = shadowOf(popups.get()).getNextStartedActivity();
        popups.pause().stop().destroy();
        PSBookmarksActivity list = Robolectric.buildActivity(PSBookmarksActivity.class, saved).setup().get();
        RecyclerView rows = list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        assertTrue(ReaderHost.waitFor(() -> rows.getChildCount() == 1));
        // The single row shows Storm, a1's headline from the articles list, not Headline a1 from
        // the article itself.
        assertEquals("Storm", ((TextView) rows.getChildAt(0).findViewById(R.id.textView)).getText().toString());
    }
}
