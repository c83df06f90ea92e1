/*
 * Exercises CacheDao and EditionDao, running every query through Background so that it happens off
 * the main thread. The cache test upserts CachedObject rows and checks three things: a second
 * upsert with the same key replaces the row, response headers survive a round trip, and the
 * deletes match patterns ending in "%". The edition test watches getDistinctEntries through a
 * sequence of changes: empty, two inserts, an update of one row and two deletions. It reads each
 * stage with Background.last and a condition that marks the state expected at that point.
 */
package com.sollario.reader_sdk.component.object.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.LiveData;

import com.android.volley.Header;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager.PSDownloadState;
import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.db.dao.CacheDao;
import com.sollario.reader_sdk.component.object.db.dao.EditionDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheAndEditionDatabaseTest {

    /**
     * The url is a fixed prefix plus file, so the lookup by url later finds the row made with
     * "1.pdf".
     */
    private static CachedObject cached(String key, String dir, String file) {
        CachedObject object = new CachedObject();
        object.setKey(key);
        object.setDirPath(dir);
        object.setFilename(file);
        object.setUrl("https://example.com/" + file);
        return object;
    }

    @Test
    public void cachedObjectsAreSavedFoundByKeyAndDeletedByPath() throws Exception {
        CacheDatabase db = CacheDatabase.initDb(RuntimeEnvironment.getApplication());
        // The database is one static instance: rows of earlier tests in this JVM go first.
        Background.run(() -> { db.clearAllTables(); return null; });
        CacheDao dao = db.cacheDao();
        CachedObject config = cached("config", "/cache/a", "config.json");
        // The etag and the header list are set before the first upsert; the later upsert changes
        // only the etag.
        config.etag = "\"v1\"";
        config.allResponseHeaders = Collections.singletonList(new Header("ETag", "\"v1\""));
        // config is upserted again below with only its etag changed. found.etag reading "v2" and a
        // count of 1 show that the second upsert replaced the row instead of adding one.
        Background.run(() -> { dao.upsert(config); dao.upsert(cached("page1", "/cache/b", "1.pdf")); return null; });
        config.etag = "\"v2\"";
        Background.run(() -> { dao.upsert(config); return null; });

        CachedObject found = Background.run(() -> dao.getCachedObjectByKey("config"));
        assertEquals("\"v2\"", found.etag);
        assertEquals("ETag", found.allResponseHeaders.get(0).getName());
        // getFullPath joins dir and filename with a slash: "/cache/a" and "config.json" give
        // "/cache/a/config.json".
        assertEquals("/cache/a/config.json", found.getFullPath());
        assertEquals(1, (int) Background.run(() -> dao.getCachedObjectCount(Collections.singletonList("config"))));

        // "/cache/b%" matches page1's dir "/cache/b", so that row is removed and the lookup by its
        // url then returns null.
        Background.run(() -> { dao.deleteByPathAndFilename("/cache/b%", "1.pdf"); return null; });
        assertNull(Background.run(() -> dao.getCachedObjectByUrl("https://example.com/1.pdf")));
        // "conf%" matches the key "config", the last remaining row, which leaves the table empty.
        Background.run(() -> { dao.deleteByKey("conf%"); return null; });
        assertEquals(0, Background.run(dao::getAllCachedObjects).size());
    }

    @Test
    public void downloadEntriesAreSavedObservedAndRemoved() throws Exception {
        // No tables are cleared here, and the first last() call waits for an empty list, so this
        // test needs the edition table to start empty.
        EditionDao dao = EditionDatabase.create(RuntimeEnvironment.getApplication()).editionDao();
        List<List<DownloadEntry>> seen = new ArrayList<>();
        LiveData<List<DownloadEntry>> live = dao.getDistinctEntries();
        // Attaches the observer and waits for the first empty delivery, so that later lists can be
        // told apart from the starting state.
        Background.last(live, seen, List::isEmpty);

        DownloadEntry older = new DownloadEntry();
        older.setEditionGuid("e1");
        older.setState(PSDownloadState.QUEUED);
        older.setTimestamp(100);
        older.setContentOptions(new ContentOptions());
        // The clone starts with older's state and content options. Only the guid and the timestamp
        // are changed, which makes e2 the newer entry.
        DownloadEntry newer = (DownloadEntry) older.clone();
        newer.setEditionGuid("e2");
        newer.setTimestamp(200);
        Background.run(() -> { dao.upsert(older); dao.upsert(newer); return null; });
        // Upserting older again with COMPLETED updates the e1 row in place; getAll still returns 2
        // rows.
        older.setState(PSDownloadState.COMPLETED);
        Background.run(() -> { dao.upsert(older); return null; });

        // Waits for both rows to be present with the second one completed. The result lists e2
        // (timestamp 200) before e1 (timestamp 100).
        List<DownloadEntry> entries = Background.last(live, seen, list -> list.size() == 2 && list.get(1).getState() == PSDownloadState.COMPLETED);
        assertEquals("e2", entries.get(0).getEditionGuid());
        assertEquals(PSDownloadState.COMPLETED, entries.get(1).getState());
        assertEquals(2, Background.run(dao::getAll).size());

        // Removes one row by entity and the other by guid, after which the observed list drains
        // back to empty.
        Background.run(() -> { dao.delete(newer); dao.deleteDownloadEntry("e1"); return null; });
        assertNull(Background.run(() -> dao.getDownloadEntry("e1")));
        assertEquals(0, Background.last(live, seen, List::isEmpty).size());
    }
}
