/*
 * Checks ContentDatabase's DAOs through Background, so every Room call runs on a worker thread.
 * The first test covers ReaderPageDao: how upsertPage either merges or overwrites, queries by
 * edition, a LiveData of all pages, and per-page distinct LiveData that holds back equal results.
 * The second checks that lookups of a template edition's publication go only to the template
 * table. The third writes a version 1 database file by hand and opens it with
 * ContentDatabase.create, which must migrate it. After that, edition and page rows keep their
 * values, popup rows move out of ReaderPage into the popup DAO, and the template table exists but
 * is empty.
 */
package com.sollario.reader_sdk.component.object.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import androidx.lifecycle.LiveData;

import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.db.dao.ReaderPageDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentDatabaseTest {

    /**
     * Every page shares edition "e1" and type "normal", so lookups by edition and type see all of
     * them; only the id and the page number differ.
     */
    private static ReaderPage page(String id, int pageNum) {
        ReaderPage page = new ReaderPage();
        page.setId(id);
        page.setEditionGuid("e1");
        page.setPageType("normal");
        page.setPageNum(pageNum);
        return page;
    }

    @Test
    public void pagesAreSavedMergedQueriedObservedAndDeleted() throws Exception {
        ReaderPageDao dao = ContentDatabase.create(RuntimeEnvironment.getApplication()).getReaderPageDao();
        ReaderPage first = page("p1", 1);
        first.setThumbnailUrl("https://example.com/t1.jpg");
        // Only p1 is given a thumbnail URL; the merge check below depends on it.
        Background.run(() -> { dao.insertPages(Arrays.asList(first, page("p2", 2))); return null; });

        // A page without content whose row exists is merged into the stored row: the stored
        // thumbnail stays and the new view id is added.
        ReaderPage update = page("p1", 1);
        update.setViewId("v1");
        // update has no thumbnail, so a plain overwrite would clear it. The stored thumbnail still
        // being present afterwards shows that a merge happened.
        Background.run(() -> { dao.upsertPage(update); return null; });
        ReaderPage stored = Background.run(() -> dao.getPage("e1", "normal", "p1"));
        assertEquals("v1", stored.getViewId());
        assertEquals("https://example.com/t1.jpg", stored.getThumbnailUrl());

        // A page that carries content overwrites the row.
        ReaderPage withContent = page("p2", 2);
        // Giving the page content makes upsertPage overwrite the row. The bookmark set next is
        // what the two queries below read back.
        withContent.setPageContent(new SimpleContent<String>());
        ((SimpleContent<String>) withContent.getPageContent()).setContent("<pdf/>");
        withContent.setIsBookmarked(true);
        Background.run(() -> { dao.upsertPage(withContent); return null; });
        // Only p2, the one page that has content and a bookmark, comes back from getPages with
        // true.
        assertEquals(Arrays.asList("p2"), ids(Background.run(() -> dao.getPages("e1", true))));
        assertTrue(Background.run(() -> dao.isBookmarked("p2", -1, "e1")));

        List<List<ReaderPage>> seen = new ArrayList<>();
        LiveData<List<ReaderPage>> live = dao.getLivePages("e1");
        // The condition always passes, so this returns after the first delivery, with both pages
        // in the order p1, p2.
        assertEquals(Arrays.asList("p1", "p2"), ids(Background.last(live, seen, list -> true)));

        // Page p1's distinct LiveData passes on a new p1 only: a write to p2 re-runs p1's query,
        // but the equal result is held back.
        List<LiveData<ReaderPage>> distinct = Background.run(() -> dao.getDistinctPages("e1", "normal"));
        List<ReaderPage> distinctSeen = new ArrayList<>();
        // Records p1's first value, so distinctSeen starts with one entry.
        Background.last(distinct.get(0), distinctSeen, p -> true);
        // Overwrites p2 with a fresh page whose bookmark flag is false. This write to p2 must not
        // reach distinctSeen.
        Background.run(() -> { dao.update(page("p2", 2)); return null; });
        // Waits on the full list until p2 reads as unbookmarked, so the p2 write has landed before
        // p1's distinct stream is counted.
        assertEquals(false, Background.last(live, seen, list -> !list.get(1).isBookmarked()).get(1).isBookmarked());
        ReaderPage renamed = Background.run(() -> dao.getPage("p1"));
        renamed.setName("Front");
        // Renaming p1 is a real change to its row, so its distinct stream emits a second value.
        Background.run(() -> { dao.update(renamed); return null; });
        assertEquals("Front", Background.last(distinct.get(0), distinctSeen, p -> "Front".equals(p.getName())).getName());
        // Two entries: the first load and the rename. The write to p2 added none.
        assertEquals(2, distinctSeen.size());

        // Removes p1 from edition e1, leaving only p2.
        Background.run(() -> { dao.deletePages("e1", null, "p1", -1); return null; });
        assertEquals(Arrays.asList("p2"), ids(Background.run(() -> dao.getPages("e1"))));
    }

    @Test
    public void templateEditionLookupsReadTheTemplateTable() throws Exception {
        ContentDatabase db = ContentDatabase.create(RuntimeEnvironment.getApplication());
        TemplateEdition edition = new TemplateEdition();
        edition.setEditionGuid("t1");
        edition.setPublicationId("pub");
        Background.run(() -> { db.getTemplateEditionDao().upsert(edition); return null; });
        assertEquals("pub", Background.run(() -> db.getTemplateEditionDao().getPubGuidForEditionGuid("t1")));
        // The reader edition DAO finds nothing for "t1", so the two DAOs read separate tables.
        assertNull(Background.run(() -> db.getReaderEditionDao().getPubGuidForEditionGuid("t1")));
    }

    @Test
    public void version1DatabaseIsMigratedToVersion7() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test relies on this file name being the one ContentDatabase opens, so that create
        // finds an existing version 1 file and migrates it.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("contentDatabase.db"), null);
        // The version 1 schema has only these two tables. Popup pages live in ReaderPage, told
        // apart by pageType.
        v1.execSQL("CREATE TABLE `ReaderEdition` (`id` TEXT NOT NULL, `date` TEXT, `lastModified` INTEGER NOT NULL, `lastModifiedString` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `popupListFileName` TEXT, `popupListUrl` TEXT, `publicationId` TEXT, `publicationName` TEXT, `sections` TEXT, `zipUrl` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        v1.execSQL("CREATE TABLE `ReaderPage` (`id` TEXT NOT NULL, `loadedSafely` INTEGER NOT NULL, `mediaObjects` TEXT, `mediaObjectsFileName` TEXT, `mediaObjectsUrl` TEXT, `pageFileName` TEXT, `preview` INTEGER NOT NULL, `suggestDoublePageMode` INTEGER NOT NULL, `thumbnailFileName` TEXT, `thumbnailUrl` TEXT, `viewId` TEXT, `editionGuid` TEXT, `name` TEXT, `pageCount` INTEGER NOT NULL, `pageNum` INTEGER NOT NULL, `parentPage` INTEGER NOT NULL, `uniqueId` TEXT, `iosPid` TEXT, `displayName` TEXT, `contentDir` TEXT, `contentType` TEXT, `fileName` TEXT, `isBookmarked` INTEGER NOT NULL, `isDownloaded` INTEGER NOT NULL, `pageType` TEXT, `url` TEXT, `key` TEXT, `isFromZip` INTEGER NOT NULL, `isEncrypted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        v1.execSQL("INSERT INTO ReaderEdition (id, name, lastModified, pageCount, publicationId, isBookmarked, isDownloaded, isFromZip, isEncrypted) VALUES ('e1', 'Monday', 5, 2, 'pub', 0, 1, 0, 0)");
        // The placeholders are id, pageType, pageNum and isBookmarked. Every other NOT NULL column
        // gets 0, except pageCount, which gets 2.
        String page = "INSERT INTO ReaderPage (id, editionGuid, pageType, pageNum, loadedSafely, preview, suggestDoublePageMode, pageCount, parentPage, isBookmarked, isDownloaded, isFromZip, isEncrypted) VALUES (?, 'e1', ?, ?, 0, 0, 0, 2, 0, ?, 0, 0, 0)";
        v1.execSQL(page, new Object[]{"p1", "normal", 1, 1});
        // The popup row "a1" starts in ReaderPage. After migration only the popup DAO may find it.
        v1.execSQL(page, new Object[]{"a1", "popup", 0, 0});
        // The version stored here is what Room compares on open to choose the migrations. Closing
        // releases the file before Room opens it.
        v1.setVersion(1);
        v1.close();

        ContentDatabase db = ContentDatabase.create(app);
        ReaderEdition edition = Background.run(() -> db.getReaderEditionDao().getEdition("e1"));
        assertEquals("Monday", edition.getName());
        // isDownloaded was stored as 1 and must come back as true after migration. p1's
        // isBookmarked, also stored as 1, is checked the same way.
        assertTrue(edition.isDownloaded());
        ReaderPage normal = Background.run(() -> db.getReaderPageDao().getPage("p1"));
        assertTrue(normal.isBookmarked());
        assertNull(Background.run(() -> db.getReaderPageDao().getPage("a1")));
        PopupPage popup = Background.run(() -> db.getPopupDao().getPage("a1"));
        assertEquals("e1", popup.getEditionGuid());
        // The template edition table exists after migration but holds no rows.
        assertFalse(Background.run(() -> db.getTemplateEditionDao().getEditions()).iterator().hasNext());
    }

    /**
     * Collects page ids in list order, so whole result lists can be compared with one assertion.
     */
    private static List<String> ids(List<? extends ReaderPage> pages) {
        List<String> ids = new ArrayList<>();
        for (ReaderPage page : pages) ids.add(page.getId());
        return ids;
    }
}
