/*
 * Loads reader configs through the content manager from a URL, from a local file and from its
 * default address. It then caches the images the config names, saves the config by name and reads
 * it back. CONFIG is the shared body: right-to-left, screenshots allowed and one menu item whose
 * DEFAULT state points at an image. Results arrive through ReaderHost.await or through flags
 * polled with ReaderHost.waitFor.
 */
package com.sollario.reader_sdk.component.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.utilities.Listeners;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    /**
     * The menu image URL here is the one the third test expects cacheConfigResources to fetch and
     * store.
     */
    private static final String CONFIG = "{\"allowScreenshots\": true, \"isRightToLeft\": true,"
            + " \"reader\": {\"uniqueId\": \"reader-1\", \"menu\": {\"itemMap\": {\"\": [{\"guid\": \"m1\","
            + " \"type\": \"button\", \"states\": {\"DEFAULT\": {\"label\": \"Home\","
            + " \"url\": \"https://images.example/menu/home.png\"}}}]}}}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;
    private IContentManager content;

    @Before
    public void setUp() throws Exception {
        // The host gets its own subfolder, so the config.json written later into the temporary
        // folder's root sits outside it.
        host = new ReaderHost(folder.newFolder("server")).startBehindCheck();
        content = host.readerManager.getContentManager();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void aConfigLoadsFromAUrlAndFromAFile() throws Exception {
        host.serve("/configs/reader.json", CONFIG);
        // Bodies are served by path: the request goes to cdn.example, and the test expects the
        // body stored under /configs/reader.json.
        PSConfig fromUrl = (PSConfig) ReaderHost.<PSConfig>await(listener -> content.getConfig("https://cdn.example/configs/reader.json", listener));
        assertTrue(fromUrl.isRightToLeft());

        File file = folder.newFile("config.json");
        FileUtils.writeStringToFile(file, CONFIG, StandardCharsets.UTF_8);
        PSConfig fromFile = (PSConfig) ReaderHost.<PSConfig>await(listener -> content.getConfig(Uri.fromFile(file), listener));
        assertTrue(fromFile.allowScreenshots());
    }

    @Test
    public void aMissingConfigFails() {
        // Nothing is served at none.json, so await yields the ContentException passed to the
        // failure callback rather than a config.
        assertTrue(ReaderHost.<PSConfig>await(listener -> content.getConfig("https://cdn.example/configs/none.json", listener)) instanceof ContentException);
    }

    @Test
    public void theConfigsImagesAreCachedAndTheConfigSavedAndReadBack() throws Exception {
        host.serve("/v1/config", CONFIG);
        host.serve("/menu/home.png", "png");
        // With no address given, getConfig is expected to fetch /v1/config.
        PSConfig config = (PSConfig) ReaderHost.<PSConfig>await(content::getConfig);

        // done[0] marks complete and done[1] marks failed, so waiting on either and then asserting
        // done[0] ends promptly on an error instead of waiting out the poll.
        boolean[] done = new boolean[2];
        content.cacheConfigResources(config, new Listeners.CompleteFailedListener() {
            @Override
            public void complete() {
                done[0] = true;
            }

            @Override
            public void failed() {
                done[1] = true;
            }
        });
        assertTrue(ReaderHost.waitFor(() -> done[0] || done[1]));
        assertTrue(done[0]);
        boolean[] cached = new boolean[2];
        // success sets both flags and failure sets only cached[1], so the wait ends on either
        // result and cached[0] tells whether the image was found in the cache.
        host.readerManager.getCacheManager().getCachedObjectByUrl("https://images.example/menu/home.png", new ICacheManager.CacheDaoListener() {
            @Override
            public void success(CachedObject cachedObject) {
                cached[0] = cached[1] = true;
            }

            @Override
            public void failure(String key, ContentException cEx) {
                cached[1] = true;
            }
        });
        assertTrue(ReaderHost.waitFor(() -> cached[1]));
        assertTrue(cached[0]);

        ReaderManager.saveReaderConfig(config, "reader_config");
        PSConfig saved = (PSConfig) host.readerManager.getSavedConfig("reader_config");
        assertTrue(saved.isRightToLeft());
        // No config was ever saved under the name none, so the lookup gives null.
        assertFalse(host.readerManager.getSavedConfig("none") != null);
    }
}
