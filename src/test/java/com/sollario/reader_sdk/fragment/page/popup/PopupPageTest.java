package com.sollario.reader_sdk.fragment.page.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.util.Consts;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A popup article page as the reader shows it, from behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class PopupPageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;
    private final List<Action> actions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
        // The observer is both added and enabled before any test runs, so no action from fragment
        // start-up is missed.
        IActionListener observer = actions::add;
        host.readerManager.getActionManager().addObserver(observer);
        host.readerManager.getActionManager().enableObserver(observer);
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    /** The article pop-1 with the given body, shown in a popup page fragment. */
    private PSPopupPageFragment show(String body) {
        PopupContentObject article = new PopupContentObject();
        article.setId("pop-1");
        article.setContent("{}");
        article.setHeadline("Storm warning");
        article.setBody(body);
        PopupPage page = new PopupPage();
        page.setId("pop-1");
        page.setEditionGuid("ed-1");
        page.setPageContent(article);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PSPopupPageFragment fragment = new PSPopupPageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The page group is handed over only after the fragment is committed; its content view
        // appears later, so show waits for it and asserts it came.
        fragment.update(new PageGroup(page, true));
        assertTrue(ReaderHost.waitFor(() -> fragment.getContentView() != null));
        return fragment;
    }

    @Test
    public void theArticleShowsWithItsTextSizeScriptAndItsReadAloudButtonSpeaksTheText() {
        // The em tags arrive escaped; the spoken text later reads "Wind tonight .", so the
        // entities are decoded and the tags dropped, leaving a space before the full stop.
        PSPopupPageFragment fragment = show("<html><body><p>Wind &lt;em&gt;tonight&lt;/em&gt;.</p>"
                + "<img src=\"storm.jpg\" onclick=\"read()\"></body></html>");
        FragmentActivity activity = fragment.requireActivity();

        WebView webView = (WebView) fragment.getContentView();
        ShadowWebView shadow = shadowOf(webView);
        String html = shadow.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("onclick=\"window.location = 'infinity://TEXTTOSPEECH'\""));
        assertTrue(html.endsWith("setFontSizeTo(articleFontSize);\n</script></body></html>"));
        // The stored size, 26px by default, goes into the page as a JavaScript variable, and the
        // document ends by applying it.
        assertTrue(html.contains("var articleFontSize = \"26px\";"));

        // The page's own text size buttons keep the size and tell the other articles.
        ((PopupPageFragment.TextSizeChangeInterface) shadow.getJavascriptInterface("Android")).increaseTextSize("28px");
        assertEquals("28px", activity.getSharedPreferences(Consts.USER_PREFERENCES, Context.MODE_PRIVATE)
                .getString(Consts.Internal.ARTICLE_TEXT_SIZE_KEY, null));
        // The action names pop-1 as its page, so the article that raised the change can be told
        // apart from the others.
        assertEquals("pop-1", last(Action.ActionName.TEXT_SIZE_CHANGED).getParam(Action.ActionParam.PAGE_GUID));

        // Calling the client directly stands for a tap on the image.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, request("infinity://TEXTTOSPEECH"));
        Action speak = last(Action.ActionName.TTS_SPEAK);
        assertEquals("Wind tonight .", ((String) speak.getParam(Action.ActionParam.TTS_SPEECH)).trim());
        // The spoken action carries the popup's id, pop-1, alongside the text.
        assertEquals("pop-1", speak.getParam(Action.ActionParam.POPUP_ID));
    }

    @Test
    public void readAloudSpeaksAnArticleThatEndsInAnUnclosedImageTag() throws Exception {
        // The img tag runs into </body> without closing.
        PSPopupPageFragment fragment = show("<html><body><p>Calm seas.</p><img src=\"sea.jpg\"</body></html>");
        WebView webView = (WebView) fragment.getContentView();
        // Read on a thread of its own, so that a reading that never ends fails the test instead of hanging it.
        Thread reading = new Thread(() -> shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("infinity://TEXTTOSPEECH")));
        // A daemon thread, so a reading that is still stuck does not keep the JVM alive after the
        // test ends.
        reading.setDaemon(true);
        reading.start();
        // Waits at most ten seconds before checking whether the reading finished.
        reading.join(10000);
        assertFalse(reading.isAlive());
        // Runs any work the reading posted to the main thread before the spoken action is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Calm seas.", ((String) last(Action.ActionName.TTS_SPEAK).getParam(Action.ActionParam.TTS_SPEECH)).trim());
    }

    private Action last(Action.ActionName name) {
        for (int i = actions.size() - 1; i >= 0; i--) {
            if (actions.get(i).getName() == name) {
                return actions.get(i);
            }
        }
        // Failing with the action's name makes a missing action clear in the report instead of a
        // null dereference later.
        throw new AssertionError("no " + name);
    }

    /**
     * A minimal request: a main-frame GET made by a gesture, not a redirect and with no headers;
     * the URL is the only part carrying the link.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
