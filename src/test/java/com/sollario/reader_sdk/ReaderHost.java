/*
 * Sets a reader SDK test up against local files. A ContentServer serves a folder, and its URL is
 * stored in the content-server system property that the request queue reads. The SDK singleton is
 * then started through initManagers and completeInitialization, with a listener that records
 * success and failure reasons. Asynchronous results are waited for by repeatedly idling the main
 * looper and sleeping, in waitFor and await. stop() destroys the SDK and the server, and empties
 * the cache tables, because those persist between tests.
 */
package com.sollario.reader_sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.sollario.contentserver.ContentServer;
import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.db.Background;
import com.sollario.reader_sdk.component.object.db.CacheDatabase;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Test helper: the stand-in content server on a folder of the test's files (the content-server
 * setting points at it), and the reader SDK from behind its licence check: the managers as
 * initManagers makes them, then completeInitialization.
 */
public final class ReaderHost {
    public final File root;
    public final ContentServer server;
    public final Application app = RuntimeEnvironment.getApplication();
    public final ReaderManager readerManager;
    /**
     * Set by the listener's initComplete and polled by startBehindCheck.
     */
    public boolean initComplete;

    public ReaderHost(File root) throws IOException {
        this.root = root;
        // The URL stored in the setting is read from the server after it has started.
        server = new ContentServer(root, 0).start();
        System.setProperty(RequestQueueSingleton.CONTENT_SERVER_SETTING, server.getUrl());
        // The instance comes from a shared accessor, which is why stop() destroys it at the end.
        readerManager = ReaderManagerInstance.getInstance();
        // Glide is one instance for the whole run: bound afresh to this test's app, so that an
        // image load left running by the test before never starts Glide between tests (it fails
        // there, and a failed start leaves Glide refusing every later load).
        com.bumptech.glide.Glide.init(app, new com.bumptech.glide.GlideBuilder());
    }

    /** Writes a file that the server serves at the path (the endpoint's path, its query a file beside). */
    public void serve(String path, String text) throws IOException {
        // The path is relative to the served root, and missing parent folders are created. The
        // text is written as UTF-8.
        FileUtils.writeStringToFile(new File(root, path), text, StandardCharsets.UTF_8);
    }

    /** What start-up tells the SDK's own init listener: its end, and the reasons of its failures. */
    public final List<Integer> failures = new ArrayList<>();
    public final ReaderManager.InitListener listener = new ReaderManager.InitListener() {
        @Override
        public void initComplete(ReaderManager manager, boolean success) {
            initComplete = success;
            // As init's own listener does after a good key: the screens' start checks pass.
            manager.mIsInitialized = success;
        }

        @Override
        public void postInitSetup() {
        }

        @Override
        public void managersReady(ReaderManager manager) {
        }

        @Override
        public void apiKeyVerified(ReaderManager manager) {
        }

        @Override
        public void failed(Context context, int reason, String extraMessage) {
            failures.add(reason);
        }
    };

    /** The managers as initManagers makes them, then completeInitialization, as after a good key. */
    public ReaderHost startBehindCheck() {
        // ReaderPreferences receives the application context before the managers are created.
        com.sollario.reader_sdk.component.preferences.ReaderPreferences.setContext(app);
        readerManager.initManagers(readerManager, listener);
        readerManager.completeInitialization(app, "", readerManager, listener);
        // waitFor's result is ignored. If start-up does not finish in time, this returns with
        // initComplete still false.
        waitFor(() -> initComplete);
        return this;
    }

    /** Tears the SDK down and empties the cache database, whose one instance outlives the test. */
    public void stop() throws Exception {
        // The SDK is destroyed first, then the server. The tables are cleared last, through
        // Background.run.
        readerManager.destroy();
        server.stop();
        Background.run(() -> {
            CacheDatabase.initDb(app).clearAllTables();
            return null;
        });
    }

    /** What a content call delivers: its content, or the exception it failed with. */
    public static <T extends IContent> Object await(Consumer<IContentManager.IContentListener<T>> call) {
        // A one-slot array carries the result out of the listener. Whichever of delivery or
        // failure comes first fills it.
        Object[] result = new Object[1];
        call.accept(new IContentManager.IContentListener<T>() {
            @Override
            public void deliverContent(T content) {
                result[0] = content;
            }

            @Override
            public void failed(ContentException ex) {
                result[0] = ex;
            }
        });
        // Returns null if neither callback fills the slot before waitFor gives up, including when
        // content is delivered as null.
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** The actions that the action manager sends from now on, in order. */
    public java.util.List<com.sollario.reader_sdk.component.action.Action> recordActions() {
        java.util.List<com.sollario.reader_sdk.component.action.Action> sent = new java.util.ArrayList<>();
        // The list's add method is the observer, so actions are recorded in the order they are
        // sent. It is both added and enabled.
        com.sollario.reader_sdk.component.action.IActionListener listener = sent::add;
        readerManager.getActionManager().addObserver(listener);
        readerManager.getActionManager().enableObserver(listener);
        return sent;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        // The condition is checked before each round, so one that already holds returns without
        // idling. Each round runs the queued main-looper work, then sleeps 20 ms so background
        // threads can post more. The loop stops after 1500 rounds.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked one last time, so the result is false only if it still does not
        // hold after the last round.
        return condition.getAsBoolean();
    }
}
