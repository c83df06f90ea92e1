package com.sollario.feedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sollario.feedapp.activities.FlutterPopupsReaderContainerActivity;
import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment;
import com.sollario.reader_sdk.fragment.reader.IReader;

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

import java.lang.reflect.Field;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/** The popup article reader as Dart opens it through ReaderPluginLauncher, from behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class PopupReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost reader;
    private AppHost app;
    private ActivityController<FlutterPopupsReaderContainerActivity> controller;

    @Before
    public void setUp() throws Exception {
        reader = new ReaderHost(folder.getRoot()).startBehindCheck();
        reader.serve("/edition/E1/pages", "{\"editionguid\": \"E1\", \"name\": \"Morning\", \"publicationguid\": \"P1\","
                + " \"popoverurl\": \"https://api.example/edition/E1/articles\", \"pages\": [{\"pageguid\": \"pg1\", \"pagenumber\": 1}]}");
        reader.serve("/edition/E1/articles", "{\"popovers\": ["
                + "{\"popoverguid\": \"a1\", \"headline\": \"Storm\", \"pagenumber\": 1},"
                + "{\"popoverguid\": \"a2\", \"headline\": \"Harbour\", \"pagenumber\": 1}]}");
        app = AppHost.start();
    }

    @After
    public void tearDown() throws Exception {
        reader.stop();
    }

    /** Dart's openArticleReader call, then the container that the launcher starts. */
    private FlutterPopupsReaderContainerActivity open() {
        AppHost.Reply reply = app.call("ReaderPluginLauncher", "openArticleReader",
                Map.of("editionGuid", "E1", "articleId", "a1", "hasFixNavBars", true));
        assertTrue(ReaderHost.waitFor(() -> reply.answered));
        assertEquals(true, reply.value);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FlutterPopupsReaderContainerActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(FlutterPopupsReaderContainerActivity.class, started).setup();
        FlutterPopupsReaderContainerActivity activity = controller.get();
        assertTrue(ReaderHost.waitFor(() -> readerOf(activity) != null && readerOf(activity).getPagesAdapter().getCount() == 2));
        return activity;
    }

    private static IReader<?> readerOf(FlutterPopupsReaderContainerActivity activity) {
        try {
            Field field = com.sollario.reader_sdk.activity.reader.ReaderContainerActivity.class.getDeclaredField("mReaderFragment");
            field.setAccessible(true);
            return (IReader<?>) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void dartOpensTheEditionsArticlesInThePopupReader() {
        FlutterPopupsReaderContainerActivity activity = open();
        IReader<?> popups = readerOf(activity);
        assertEquals(0, popups.getCurrentPageIndex());
        assertTrue(popups.getPagesAdapter().getItem(0) instanceof PopupPageFragment);
        assertEquals(2, activity.getTotalPageCount());
    }

    @Test
    public void theFooterNextButtonTurnsToTheNextArticleAndTellsDart() {
        FlutterPopupsReaderContainerActivity activity = open();
        activity.onNextButtonClick();
        assertTrue(ReaderHost.waitFor(() -> readerOf(activity).getCurrentPageIndex() == 1));
        assertTrue(app.toDart.toString(), ReaderHost.waitFor(() -> app.toDart.contains("ReaderPluginLauncher pageChanged")));
    }

    @Test
    public void closingTheReaderTellsDartWithTheMeteringFlagAndEdition() {
        open();
        controller.pause().stop().destroy();
        MethodCall close = app.toDartCalls.get(app.toDart.indexOf("ReaderPluginLauncher closeArticleReader"));
        assertEquals(false, close.argument("isMetering"));
        assertEquals("E1", close.argument("editionguid"));
    }

}
