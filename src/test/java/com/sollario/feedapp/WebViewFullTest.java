/*
 * Robolectric tests for WebViewFull, the live-article reader that Dart opens with
 * "openLiveArticles" on the ArticleSDKLauncher channel. open makes that call with three JSON pages
 * and the given properties, then builds the activity from the intent the call started. Helpers
 * then reach the ViewPager, the per-page WebViews kept by MyPagerAdapter, and the arguments of the
 * calls recorded as sent to Dart under a given method. The tests cover the start page and its
 * styling, the toolbar actions, the page browser, where links are routed, metering, and hiding the
 * bars on scroll.
 */
package com.sollario.feedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.sollario.feedapp.gallery.GalleryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The live-article reader as Dart opens it through ArticleSDKLauncher. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFullTest {

    /**
     * Both fields are set by open, which every test calls first; the helpers below depend on them.
     */
    private AppHost host;
    private WebViewFull reader;

    /**
     * The guid is "g-" plus the title, and the body paragraph is the title itself, so tests can
     * find a page's HTML by "<p>Title</p>". Each page gets the four toolbar actions and one
     * gallery image.
     */
    private static JSONObject page(String title, String section, String accessLevel) throws Exception {
        return new JSONObject().put("guid", "g-" + title).put("title", title).put("section", section)
                .put("accessLevel", accessLevel)
                .put("htmlContent", "<html><head></head><body><p>" + title + "</p></body></html>")
                .put("actions", new JSONArray().put("bookmark").put("share").put("textSize").put("textToSpeech"))
                .put("gallery", new JSONArray().put(new JSONObject().put("image", "file:///pic.jpg")));
    }

    /**
     * These are the baseline properties; a test overrides or adds keys with put, which replaces
     * any existing value.
     */
    private static JSONObject props() throws Exception {
        return new JSONObject().put("hasPageBrowser", true).put("pageBrowserTitleString", "{TOTALNUM} pages")
                .put("loginState", "loggedin").put("textSizeMultiplier", 1.0);
    }

    /** Dart's call, then the activity that it started, built as Android builds it. */
    private WebViewFull open(JSONObject props, boolean lockedNavbar) throws Exception {
        // The pages are First (News, free), Second (Sport, metered) and Third (News, free). The
        // metering tests rely on index 1 being the only metered page.
        JSONObject data = new JSONObject().put("webViewProperties", props).put("webViewPages", new JSONArray()
                .put(page("First", "News", "free")).put(page("Second", "Sport", "metered"))
                .put(page("Third", "News", "free")));
        host = AppHost.start();
        Map<String, Object> args = new HashMap<>();
        args.put("webViewData", data.toString());
        args.put("externalQueryParam", Collections.singletonMap("utm", "app"));
        args.put("lockedNavbar", lockedNavbar);
        // Dart gets true straight away; the reader itself is a separate activity, taken from the
        // application's list of started intents.
        assertEquals(true, host.call("ArticleSDKLauncher", "openLiveArticles", args).value);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup takes the activity through create, start and resume; the idle afterwards runs the
        // page loading it posted.
        reader = Robolectric.buildActivity(WebViewFull.class, intent).setup().get();
        AppHost.idle();
        return reader;
    }

    private ViewPager pager() {
        return reader.findViewById(R.id.viewpager);
    }

    private WebView article(int index) {
        // Gets the WebView that the adapter keeps for the page at this index.
        return ((MyPagerAdapter) pager().getAdapter()).getContainers().get(index);
    }

    private List<Object> sent(String method) {
        List<Object> arguments = new ArrayList<>();
        // Keeps the arguments of every recorded call with this method name, in the order they were
        // sent.
        host.toDartCalls.stream().filter(c -> c.method.equals(method)).forEach(c -> arguments.add(c.arguments));
        return arguments;
    }

    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first match; if no view has the text, the test fails with an
        // IndexOutOfBoundsException.
        return found.get(0);
    }

    private void scroll(int oldY, int y) {
        ((ObservableWebView) article(0)).onScrollChanged(0, y, 0, oldY);
        // Moves the main-looper clock on by 1100 ms, so any work the scroll posted with a delay
        // runs before the test checks the bars.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void opensTheStartArticleAndReportsEachPageViewed() throws Exception {
        // startIndex 1 opens Second. A multiplier of 1.5 is expected to appear as font-size:150%,
        // and bodyFont as font-family:'Serif'.
        open(props().put("startIndex", 1).put("textSizeMultiplier", 1.5)
                .put("fontsData", new JSONObject().put("bodyFont", "Serif"))
                .put("commenting", new JSONObject().put("url", "https://comments.example/c")), false);
        assertEquals(1, pager().getCurrentItem());
        String html = shadowOf(article(1)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>Second</p>") && html.contains("font-size:150%")
                && html.contains("font-family:'Serif'") && html.contains("guid=g-Second"));

        // Next moves from index 1 to 2, then the two previous clicks go to 1 and then 0. With the
        // first view at 1, articleViewed is sent for 1, 2, 1 and 0: four calls, which matches the
        // four pageIndex calls.
        reader.findViewById(R.id.next_button).performClick();
        reader.findViewById(R.id.previous_button).performClick();
        reader.findViewById(R.id.previous_button).performClick();
        assertEquals(0, pager().getCurrentItem());
        assertEquals("[{index=1}, {index=2}, {index=1}, {index=0}]", sent("articleViewed").toString());
        assertEquals(4, sent("pageIndex").size());
    }

    @Test
    public void toolbarActionsGoToDart() throws Exception {
        open(props(), false);
        // Opening asks Dart once whether page 0 is bookmarked.
        assertEquals("[0]", sent("isBookmarked").toString());
        // The first click saves the article and the second removes it, so each method is sent once
        // with index 0.
        reader.findViewById(R.id.bookmark).performClick();
        reader.findViewById(R.id.bookmark).performClick();
        reader.findViewById(R.id.share).performClick();
        assertEquals("[0]", sent("saveArticle").toString());
        assertEquals("[0]", sent("removeArticle").toString());
        assertEquals("[0]", sent("shareArticle").toString());

        reader.findViewById(R.id.textsize).performClick();
        ImageView textSize = reader.findViewById(R.id.textsize);
        assertEquals(R.drawable.text_size_active, shadowOf(textSize.getDrawable()).getCreatedFromResId());
        ((SeekBar) reader.findViewById(R.id.seekBar)).setProgress(7);
        assertEquals("multiplyFontSize(2.0)", shadowOf(article(0)).getLastEvaluatedJavascript());
        assertEquals("[7]", sent("updateFontSize").toString());

        reader.findViewById(R.id.textToSpeech).performClick();
        View tts = reader.findViewById(R.id.textToSpeechView);
        // The play and save buttons are found by their visible text inside the text-to-speech
        // panel.
        withText(tts, "Play").performClick();
        withText(tts, "Save audio").performClick();
        assertEquals(true, ((Map<?, ?>) sent("ttsPanelVisibility").get(0)).get("isOpen"));
        assertEquals(true, ((Map<?, ?>) sent("ttsTogglePlayback").get(0)).get("play"));
        assertEquals("[{index=0}]", sent("ttsToggleBookmark").toString());

        // Back finishes the activity and tells Dart exactly once.
        reader.findViewById(R.id.back).performClick();
        assertTrue(reader.isFinishing());
        assertEquals(1, sent("closeLiveArticle").size());
    }

    @Test
    public void pageBrowserListsPagesBySectionAndJumpsToThePick() throws Exception {
        // Both placeholders are filled: on page 0 the title reads "Story 1 of 3", and after Third
        // is picked it reads "Story 3 of 3".
        open(props().put("pageBrowserTitleString", "Story {PAGENUM} of {TOTALNUM}"), false);
        DialogFragment browser = openPageBrowser();
        View list = browser.getView();
        assertNotNull(withText(list, "Story 1 of 3"));
        assertNotNull(withText(list, "Sport"));
        // Picking Third moves the pager to index 2 and dismisses the dialog, so opening it again
        // gives a new fragment.
        withText(list, "Third").performClick();
        AppHost.idle();
        assertEquals(2, pager().getCurrentItem());
        assertFalse(browser.isAdded());
        assertNotNull(withText(openPageBrowser().getView(), "Story 3 of 3"));
    }

    private DialogFragment openPageBrowser() {
        // The browser opens from the bottom bar's text and is found again under the tag
        // "PAGEBROWSER".
        reader.findViewById(R.id.bottombar_text).performClick();
        AppHost.idle();
        return (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("PAGEBROWSER");
    }

    private boolean follow(String url) {
        WebView article = article(0);
        // Gives the reader's WebViewClient a main-frame GET request made by a user gesture with no
        // headers, as a tapped link would.
        return shadowOf(article).getWebViewClient().shouldOverrideUrlLoading(article, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }

    @Test
    public void linksOpenTheGalleryTheBrowserTheDialerOrAskDart() throws Exception {
        // The cookies are passed on to the in-app browser, and the user token is added only for
        // the account link further down.
        open(props().put("cookies", new JSONObject().put("session", "s1")).put("userToken", "t1"), false);
        // Drops the intents started while opening, so each getNextStartedActivity below returns
        // the one started by the link.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        follow("app://gallery");
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertNotNull(gallery.getSerializableExtra("galleryItems"));

        follow("https://news.example/story");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(webview.class.getName(), browser.getComponent().getClassName());
        // The externalQueryParam utm=app is added to the followed URL.
        assertEquals("https://news.example/story?utm=app", browser.getStringExtra("url"));
        assertEquals("{session=s1}", browser.getSerializableExtra("cookies").toString());
        follow("https://my.newsportal.example/account?tab=1");
        // For this address, token=t1 is added after the existing tab=1 and before utm=app.
        assertEquals("https://my.newsportal.example/account?tab=1&token=t1&utm=app",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));

        // The adurl parameter holds a tel: URI, so the reader starts a dial intent for it instead
        // of opening the address.
        follow("https://ads.example/click?adurl=tel:5551234");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());

        // A camera app is offered beside the picker; it writes the photo through the app's file provider.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // With a camera resolvable for IMAGE_CAPTURE, the chooser carries a capture intent as its
        // first initial intent.
        shadowOf(reader.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // As on a device, the public folders lie in the external storage folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps the roots it read for the whole process, and each test has new folders.
        Map<?, ?> providerRoots = ReflectionHelpers.getStaticField(FileProvider.class, "sCache");
        providerRoots.clear();
        Uri[] chosen = new Uri[1];
        // A one-element array lets the lambda keep the first URI it receives.
        ValueCallback<Uri[]> callback = uris -> chosen[0] = uris[0];
        // The chooser is opened with null parameters, and the reader starts it for a result.
        shadowOf(article(0)).getWebChromeClient().onShowFileChooser(article(0), callback, null);
        Intent chooser = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The capture output is a content URI, which shows it was built through the file provider
        // and not from a raw file path.
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        providerRoots.clear();
        // The URI returned in the result data must reach the page's callback unchanged.
        shadowOf(reader).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pic/1")));
        assertEquals(Uri.parse("content://pic/1"), chosen[0]);

        // A login link sends showLogin with the current index 0 and closes the reader.
        follow("app://login");
        assertEquals("[0]", sent("showLogin").toString());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void meteredArticlesAreCountedThenSendTheReaderToLogin() throws Exception {
        // The reader opens on Second, the metered page, with the count starting at 1 and the limit
        // at 2.
        open(props().put("startIndex", 1).put("loginState", "loggedout").put("meteringMaxCount", 2)
                .put("meteringStartCount", 1).put("meterFreeArticles", true).put("jumpToLoginOnMeteringExceded", true), false);
        // Viewing Second increments the count from 1 to 2, which is the limit, so the page is
        // still shown.
        assertEquals("[true]", sent("incrementMetering").toString());
        // The article just counted, up to the limit, is readable.
        assertTrue(shadowOf(article(1)).getLastLoadDataWithBaseURL().data.contains("<p>Second</p>"));
        assertFalse(reader.isFinishing());
        // Third is free, but meterFreeArticles counts it too; that would make 3, over the limit of
        // 2, so Dart gets showLogin for index 2 and the reader closes.
        pager().setCurrentItem(2);
        assertEquals("[2]", sent("showLogin").toString());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void overTheLimitAMeteredArticleShowsTheLoginNotice() throws Exception {
        // The count of 2 is already over the limit of 1. Free First still shows its text, because
        // free articles are not metered here, while metered Second gets a login link instead of
        // its body.
        open(props().put("loginState", "loggedout").put("meteringMaxCount", 1).put("meteringStartCount", 2), false);
        assertTrue(shadowOf(article(0)).getLastLoadDataWithBaseURL().data.contains("<p>First</p>"));
        assertTrue(shadowOf(article(1)).getLastLoadDataWithBaseURL().data.contains("href=\"app://login\""));
    }

    @Test
    public void accessByPurchaseIsNotMetered() throws Exception {
        // The limit is 0, but access by purchase means moving to the metered page sends neither
        // call.
        open(props().put("loginState", "loggedout").put("meteringMaxCount", 0)
                .put("canAccessEditionWithPurchases", true), false);
        pager().setCurrentItem(1);
        assertTrue(sent("incrementMetering").isEmpty() && sent("showLogin").isEmpty());
    }

    @Test
    public void barsHideOnScrollDownAndShowOnScrollUp() throws Exception {
        open(props(), false);
        View toolbar = reader.findViewById(R.id.toolbar2);
        // The first scroll does not move, then 0 to 200 moves down and hides the toolbar; 200 to
        // 50 moves up and shows it again.
        scroll(50, 50);
        scroll(0, 200);
        assertEquals(View.GONE, toolbar.getVisibility());
        scroll(200, 50);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void lockedBarsStayOnScroll() throws Exception {
        // With lockedNavbar true, the same downward scroll leaves the toolbar visible.
        open(props(), true);
        scroll(0, 200);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.toolbar2).getVisibility());
    }
}
