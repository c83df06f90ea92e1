/*
 * Checks the template-edition path end to end with Robolectric supplying the Android classes. A
 * JSON fixture is parsed into an edition whose pages are checked for order, section flags and
 * articles. One page is then round-tripped through an Android Parcel. Finally the edition and its
 * parts are written to a ContentDatabase built on the test application, read back and deleted,
 * with every database call wrapped in Background.run. Later steps reuse earlier results, so the
 * read and delete checks only hold after the inserts above them.
 */
package com.sollario.reader_sdk.component.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.object.db.Background;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateEditionTest {

    /**
     * Reads a fixture from the classpath under /reader/ as UTF-8, so the name
     * "template_edition.json" resolves to /reader/template_edition.json; a missing resource makes
     * the test fail with an exception.
     */
    public static String json(String name) throws Exception {
        return IOUtils.resourceToString("/reader/" + name, StandardCharsets.UTF_8);
    }

    @Test
    public void templateEditionIsParsedGroupedStoredAndReadBack() throws Exception {
        PSParserManager parsers = new PSParserManager(null);
        TemplateEdition edition = parsers.parse(parsers.getTemplateEditionParser(), json("template_edition.json"), null);

        assertEquals("t-ed-1", edition.getEditionGuid());
        assertTrue(edition.isLive());
        assertEquals("https://image.editions.example/editions/t-ed-1/page/1/image?cache=42", edition.getImage());
        List<BaseReaderPage> pages = edition.getPages();
        List<String> order = new ArrayList<>();
        // Joining id and page number, such as "p1#1", lets one assertion check both the order of
        // the pages and the numbers given to them.
        for (BaseReaderPage page : pages) order.add(page.getId() + "#" + page.getPageNum());
        assertEquals("[p1#1, p2#2, p3#3]", order.toString());
        TemplatePage first = (TemplatePage) pages.get(0);
        // Section flags follow the order of the JSON (p3 came first), page numbers the sorted order.
        assertEquals(TemplatePage.SECTION_PAGE.FIRST_IN_SECTION, first.getIsSectionPage());
        assertEquals("200,0,0", first.getSectionColour());
        assertEquals("a1", first.getFullArticles().get(0).getArticleGuid());   // section order, not stub order
        assertEquals(TemplatePage.SECTION_PAGE.FIRST_EVER, ((TemplatePage) pages.get(2)).getIsSectionPage());
        assertEquals("Weekend", edition.getTemplatePullouts().get(0).getName());
        assertEquals("Sport", edition.getPageBrowserSections().get(3));

        // A page written to a parcel (as a reader saves its current page) comes back whole.
        Parcel parcel = Parcel.obtain();
        first.writeToParcel(parcel, 0);
        // Rewinds the parcel after writing; without this, createFromParcel would start reading
        // where the write ended.
        parcel.setDataPosition(0);
        TemplatePage copy = TemplatePage.CREATOR.createFromParcel(parcel);
        // Recycling is done only after the copy has been built, since the copy is read from this
        // parcel.
        parcel.recycle();
        // A compareTo result of 0 is taken as the copy matching the original page.
        assertEquals(0, copy.compareTo(first));
        assertEquals(TemplatePage.SECTION_PAGE.FIRST_IN_SECTION, copy.getIsSectionPage());
        assertEquals("a1", copy.getFullArticles().get(0).getArticleGuid());

        ContentDatabase db = ContentDatabase.create(RuntimeEnvironment.getApplication());
        TemplatePageDao pageDao = db.getTemplatePageDao();
        // The article DAO is set on the page DAO before any page is stored or read. The stored
        // pages' getFullArticles results checked below come from articles inserted through that
        // DAO.
        pageDao.setArticleDao(db.getTemplateArticleDao());
        // All writes run in a single Background call that returns null. The edition is upserted
        // first, then its sections, each section's articles, its pullouts and finally its pages.
        Background.run(() -> {
            db.getTemplateEditionDao().upsert(edition);
            db.getTemplateSectionDao().insert(edition.getTemplateSections());
            for (TemplateSection section : edition.getTemplateSections()) db.getTemplateArticleDao().insert(section.getArticles());
            db.getTemplatePulloutDao().insert(edition.getTemplatePullouts());
            List<TemplatePage> templatePages = new ArrayList<>();
            // getPages returns BaseReaderPage, so each page is cast because insertPages takes a
            // list of TemplatePage.
            for (BaseReaderPage page : pages) templatePages.add((TemplatePage) page);
            pageDao.insertPages(templatePages);
            return null;
        });

        TemplateEdition stored = Background.run(() -> db.getTemplateEditionDao().getEdition("t-ed-1"));
        assertEquals("Morning", stored.getName());
        assertEquals("News", stored.getPageBrowserSections().get(1));
        List<TemplatePage> storedPages = Background.run(() -> pageDao.getPages("t-ed-1", "template"));
        assertEquals(3, storedPages.size());
        List<TemplateArticle> articles = storedPages.get(0).getFullArticles();
        assertEquals("Cap", articles.get(0).getImages().get(0).getImageCaption());
        assertEquals("v9", articles.get(1).getVideos().get(0).getVideoId());
        TemplateSection news = Background.run(() -> db.getTemplateSectionDao().getTemplateSectionsByEditionGuid("t-ed-1")).get(0);
        // Adverts are nested maps, first keyed by "top" and then by "phone", ending in a list
        // whose first entry is "ad1".
        assertEquals("ad1", news.getAdverts().get("top").get("phone").get(0));
        assertTrue(Background.run(() -> db.getTemplatePulloutDao().getTemplatePulloutsByEditionGuid("t-ed-1")).get(0).isFiltered());

        // Deleting the edition takes its sections, articles and pullouts with it.
        Background.run(() -> { db.getTemplateEditionDao().delete(stored); return null; });
        assertTrue(Background.run(() -> db.getTemplateSectionDao().getTemplateSectionsByEditionGuid("t-ed-1")).isEmpty());
        // Looking up the guids "a1" and "a3" after the delete returns nothing, which shows the
        // articles went with the edition.
        assertTrue(Background.run(() -> db.getTemplateArticleDao().getArticlesByGuid(Arrays.asList("a1", "a3"))).isEmpty());
    }
}
