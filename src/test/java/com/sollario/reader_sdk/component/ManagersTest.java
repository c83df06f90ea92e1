/*
 * Exercises the managers the reader manager hands out, with a reader host rooted in a temporary
 * folder that is started before and stopped after each test. The courier test passes an object
 * through a Bundle and an Intent, and the action tests register observers, notify them and count
 * what each heard. Another test reads the toast for an unsupported config action, and one inspects
 * the chooser intent a share starts. The last loads a font by address and looks it up by name.
 */
package com.sollario.reader_sdk.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;

import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.ICourierManager;
import com.sollario.reader_sdk.component.downloads2.PSEndpointManager;
import com.sollario.reader_sdk.component.listener.FontLoadListener;
import com.sollario.reader_sdk.component.object.config.PSConfigAction;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.Consts;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Courier, actions, sharing and fonts, through the managers as the reader manager makes them. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;

    @Before
    public void setUp() throws Exception {
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void theCourierHandsAnObjectOnOnceByBundleAndByIntent() {
        ICourierManager courier = host.readerManager.getCourierManager();
        Object parcel = new Object();
        Bundle bundle = new Bundle();
        courier.passObjectViaBundle(bundle, parcel, "edition");
        assertSame(parcel, courier.obtainObjectFromBundle(bundle));
        // A second obtain from the same bundle gives null, so the object is handed on once.
        assertNull(courier.obtainObjectFromBundle(bundle));

        Intent intent = new Intent();
        courier.passObjectViaIntent(intent, parcel, "page");
        assertSame(parcel, courier.obtainObjectFromIntent(intent));
    }

    @Test
    public void theActionManagerTellsEachObserverUntilItIsRemoved() {
        List<Action> heard = new ArrayList<>();
        com.sollario.reader_sdk.component.action.IActionListener observer = action -> heard.add(action);
        // The observer is both added and enabled before the first notify. It hears that action but
        // not the notify made after its removal, so one action is heard.
        host.readerManager.getActionManager().addObserver(observer);
        host.readerManager.getActionManager().enableObserver(observer);
        Action action = new Action(Action.ActionName.CLOSE_READER, "test");
        host.readerManager.getActionManager().notify(action);
        host.readerManager.getActionManager().removeObserver(observer);
        host.readerManager.getActionManager().notify(action);

        assertEquals(1, heard.size());
        assertSame(action, heard.get(0));

        // An observer added while the others are told hears that action and the later ones.
        List<Action> joined = new ArrayList<>();
        com.sollario.reader_sdk.component.action.IActionListener joiner = joined::add;
        // On the first notify this observer adds and enables the joiner while notifying is under
        // way. The joiner hears that action, then the second one after the inviter is removed, so
        // joined ends with two and the joiner is added only once.
        com.sollario.reader_sdk.component.action.IActionListener inviting = told -> {
            host.readerManager.getActionManager().addObserver(joiner);
            host.readerManager.getActionManager().enableObserver(joiner);
            return false;
        };
        host.readerManager.getActionManager().addObserver(inviting);
        host.readerManager.getActionManager().enableObserver(inviting);
        host.readerManager.getActionManager().notify(action);
        host.readerManager.getActionManager().removeObserver(inviting);
        host.readerManager.getActionManager().notify(action);
        assertEquals(2, joined.size());
    }

    @Test
    public void anUnsupportedConfigActionIsToldByItsOwnName() {
        PSConfigAction weather = new PSConfigAction();
        weather.name = "openWeather";
        PSConfigAction traffic = new PSConfigAction();
        traffic.name = "openTraffic";
        Action first = new Action(weather);
        // A second action is built from another config but never handled, so the toast has to name
        // the handled action's own config name, openWeather.
        new Action(traffic);
        // The debug flag is set for the handling and cleared in finally, so it does not carry past
        // this test even if handling throws.
        Consts.isDebug = true;
        try {
            host.readerManager.getActionManager().handleNotSupported(host.app, first);
            // Idling the main looper runs what the handler posted to the main thread, so the toast
            // exists before it is read.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Consts.isDebug = null;
        }
        assertEquals("openWeather not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShareOpensTheChooserWithTheTextAndLink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        host.readerManager.getSharingManager().share(activity, "News", "Read this", "https://share.example/p/1");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text puts title, body, a single space and the link each on its own line: News, Read
        // this, a space, then the URL.
        assertEquals("News\nRead this\n \nhttps://share.example/p/1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFontLoadsFromItsAddressAndIsKeptByName() throws Exception {
        // A real font file is copied to fonts/title.ttf under the folder root, the same relative
        // path the load address ends in.
        FileUtils.copyFile(new File("src/main/res/font/primary.ttf"), new File(folder.getRoot(), "fonts/title.ttf"));
        // A one-slot array lets the listener hand its outcome back, a Typeface on success or the
        // ContentException on failure, so the instanceof check tells which came.
        Object[] result = new Object[1];
        host.readerManager.getStylingManager().loadFont("title", PSEndpointManager.BASE_URL + "/fonts/title.ttf", new FontLoadListener() {
            @Override
            public void fontLoaded(Typeface typeface) {
                result[0] = typeface;
            }

            @Override
            public void failed(ContentException ex) {
                result[0] = ex;
            }
        });
        assertTrue(ReaderHost.waitFor(() -> result[0] != null));
        assertTrue(result[0] instanceof Typeface);
        // After loading, the font can be had by the name it was loaded under.
        assertNotNull(host.readerManager.getStylingManager().getFont("title"));
    }
}
