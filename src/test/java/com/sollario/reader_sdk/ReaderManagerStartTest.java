/*
 * Checks how ReaderManager starts: the shared instance when no key is given, an init whose key the
 * server refuses, and a later start that finds its cache marker file gone. Each test builds a
 * ReaderHost on a fresh temporary folder and stops it afterwards, so neither the server nor its
 * files carry over between tests.
 */
package com.sollario.reader_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderManagerStartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;

    @Before
    public void setUp() throws Exception {
        // The host works inside the rule's folder, which JUnit creates before @Before runs and
        // deletes after the test.
        host = new ReaderHost(folder.getRoot());
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void appStartWithoutKeyMakesTheManagerButStartsNothing() {
        // Only the shared instance is fetched here, so no key is supplied and init is never
        // called.
        ReaderManager manager = ReaderManagerInstance.getInstance();
        assertNotNull(manager);
        assertFalse(manager.isInitialized());
        assertFalse(manager.isInitInProgress());
        assertNull(manager.getContentManager());
    }

    @Test
    public void refusedKeyEndsInFalseWithTheInvalidKeyMessageAndNoManagers() {
        List<Boolean> verdicts = new ArrayList<>();
        // The callback fills the verdict list off the test thread, so the test polls the list
        // below.
        host.readerManager.init("a-key", verdicts::add);

        assertTrue(ReaderHost.waitFor(() -> !verdicts.isEmpty()));
        // Its result is not asserted; the call only gives the toast time to appear before its text
        // is checked.
        ReaderHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(List.of(false), verdicts);
        // The refusal shows the invalid-key string with "#6 " in front of it.
        assertEquals("#6 " + host.app.getString(R.string.error_apiinvalid), ShadowToast.getTextOfLatestToast());
        assertFalse(host.readerManager.isInitialized());
        assertNull(host.readerManager.getContentManager());
        assertNull(host.readerManager.getDownloadsManager());
    }

    @Test
    public void aClearedCacheFoundAtALaterStartCleansTheDatabasesBeforeTheKeyIsRefused() throws Exception {
        // Starts the manager so that a content manager exists, then stores E1 so the database
        // holds something to clean.
        host.startBehindCheck();
        ReaderEdition edition = new ReaderEdition();
        edition.setEditionGuid("E1");
        ReaderHost.<PageCollection>await(listener -> host.readerManager.getContentManager().insertEdition(edition, listener));
        // Marks the first init as done, so the call below runs as a later start.
        ReaderPreferences.addInternalPref("firstInit", false);
        File marker = host.readerManager.getCacheCheckFile();
        // Removing the marker is what makes this start treat the cache as cleared.
        marker.delete();
        host.readerManager.continueInitialization(host.app, "a-key", host.readerManager, host.listener);

        assertTrue(ReaderHost.waitFor(() -> !host.failures.isEmpty()));
        assertEquals(List.of(R.string.error_apiinvalid), host.failures);
        // The marker is written again even though the key is refused afterwards.
        assertTrue(marker.exists());
        // await yields whatever the listener received, so a ContentException here means E1 is no
        // longer in the database.
        assertTrue(ReaderHost.<PageCollection>await(l -> host.readerManager.getContentManager().hasEdition("E1", l)) instanceof ContentException);
    }
}
