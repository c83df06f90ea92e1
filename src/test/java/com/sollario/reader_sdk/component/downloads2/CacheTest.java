/*
 * Exercises the cache manager through the content manager against a local host that serves one
 * body, "hello", at URL. Each test first downloads through fetch, which blocks until the listener
 * hears bytes or a failure. It then queries the cache through lookUp, which turns the asynchronous
 * CacheDaoListener into a value or null. setUp serves the body only after the host has started, so
 * the first fetch finds it. Each test gets a new ReaderHost on its own temporary folder, which
 * tearDown stops.
 */
package com.sollario.reader_sdk.component.downloads2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;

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
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    /**
     * The same path setUp serves, under PSEndpointManager.BASE_URL.
     */
    private static final String URL = PSEndpointManager.BASE_URL + "/data/item.json";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;
    private IContentManager content;
    private ICacheManager cache;

    @Before
    public void setUp() throws Exception {
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
        content = host.readerManager.getContentManager();
        cache = host.readerManager.getCacheManager();
        host.serve("/data/item.json", "hello");
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private Object[] fetch(String url, ContentOptions options) {
        // One-slot array so the anonymous listener can write back; it ends holding either the
        // ByteContent or the ContentException, so callers check its type.
        Object[] result = new Object[1];
        content.getBytesFromUrl(url, options, new IContentManager.IContentListener<ByteContent>() {
            @Override
            public void deliverContent(ByteContent bytes) {
                result[0] = bytes;
            }

            @Override
            public void failed(ContentException ex) {
                result[0] = ex;
            }
        });
        // Blocks until either callback fires; if ReaderHost.waitFor gives false the test fails
        // here rather than returning an empty slot.
        assertTrue(ReaderHost.waitFor(() -> result[0] != null));
        return result;
    }

    /**
     * Turns any cache query that takes a value and a CacheDaoListener into a blocking call: a
     * method reference, or a lambda wrapping updateCache. A failure leaves the slot null, so
     * absence and error look the same to callers.
     */
    private CachedObject[] lookUp(java.util.function.BiConsumer<String, ICacheManager.CacheDaoListener> call, String value) {
        CachedObject[] found = new CachedObject[1];
        // A separate flag is needed because success may deliver a null object and failure sets
        // none; waiting on found[0] alone would never see either end.
        boolean[] done = new boolean[1];
        call.accept(value, new ICacheManager.CacheDaoListener() {
            @Override
            public void success(CachedObject cachedObject) {
                found[0] = cachedObject;
                done[0] = true;
            }

            @Override
            public void failure(String key, ContentException cEx) {
                done[0] = true;
            }
        });
        assertTrue(ReaderHost.waitFor(() -> done[0]));
        return found;
    }

    @Test
    public void aDownloadIsCachedAndFoundByUrlEtagAndKey() {
        Object downloaded = fetch(URL, new ContentOptions())[0];
        assertEquals("hello", new String(((ByteContent) downloaded).getContent(), StandardCharsets.UTF_8));

        // The URL record must carry an etag, and the same record must be reachable by that etag
        // and by its key.
        CachedObject byUrl = lookUp(cache::getCachedObjectByUrl, URL)[0];
        assertNotNull(byUrl);
        assertNotNull(byUrl.etag);
        assertNotNull(lookUp(cache::getCachedObjectByEtag, byUrl.etag)[0]);
        assertNotNull(lookUp(cache::getCachedObjectByKey, byUrl.getKey())[0]);
        // Reads the cached file back: it must hold the served bytes unchanged.
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), cache.getCachedBytesFromDisk(byUrl));
    }

    @Test
    public void aCachedFileIsMovedAndItsRecordFollows() {
        fetch(URL, new ContentOptions());
        CachedObject cached = lookUp(cache::getCachedObjectByUrl, URL)[0];
        File before = new File(cached.getFullPath());
        String kept = host.readerManager.getPathManager().getPersistentDirFor("P1", "E1");
        // updateCache takes the object, a directory and a listener, so the lambda passes kept
        // through as lookUp's value; the listener's object is the record after the move.
        CachedObject[] moved = lookUp((path, listener) -> cache.updateCache(cached, path, listener), kept);

        assertEquals(kept, moved[0].getDirPath());
        // The old file must be gone, not copied, and a fresh lookup by URL must resolve to the
        // moved file.
        assertTrue(!before.exists());
        CachedObject found = lookUp(cache::getCachedObjectByUrl, URL)[0];
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), cache.getCachedBytesFromDisk(found));
    }

    @Test
    public void offlineTheReadComesFromTheCache() {
        fetch(URL, new ContentOptions());
        // With the server stopped, a prefer_network read can only succeed through the copy cached
        // by the first fetch.
        host.server.stop();

        ContentOptions options = new ContentOptions();
        options.cacheStrategy = "prefer_network";
        Object offline = fetch(URL, options)[0];
        assertEquals("hello", new String(((ByteContent) offline).getContent(), StandardCharsets.UTF_8));
    }

    @Test
    public void aServerErrorReachesTheListener() {
        // Nothing is served at this path, so the listener must receive a ContentException rather
        // than bytes.
        Object result = fetch(PSEndpointManager.BASE_URL + "/data/missing.json", new ContentOptions())[0];
        assertTrue(result instanceof ContentException);
    }

    @Test
    public void deletedFilesAndAClearedCacheFolderLeaveNoRecords() throws Exception {
        fetch(URL, new ContentOptions());
        CachedObject cached = lookUp(cache::getCachedObjectByUrl, URL)[0];
        // Deletes by key with a null listener; the following lookup expects the record gone as
        // well as the file.
        cache.deleteCachedFile(cached.getKey(), null);
        assertEquals(null, lookUp(cache::getCachedObjectByUrl, URL)[0]);

        fetch(URL, new ContentOptions());
        CachedObject again = lookUp(cache::getCachedObjectByUrl, URL)[0];
        // Removes the cache directory without the manager, leaving a record that points at
        // nothing; dbCleanup must drop it.
        FileUtils.deleteDirectory(new File(again.getDirPath()));
        boolean[] cleaned = new boolean[1];
        // dbCleanup runs on a separate thread and reports through its callback; the wait needs it
        // to report true.
        Executors.newSingleThreadExecutor().submit(() -> cache.dbCleanup(result -> cleaned[0] = result));
        assertTrue(ReaderHost.waitFor(() -> cleaned[0]));
        assertEquals(null, lookUp(cache::getCachedObjectByUrl, URL)[0]);
    }
}
