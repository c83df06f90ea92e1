/*
 * Checks the content manager against canned responses: each test registers bodies on the reader
 * host for request paths, calls a content manager method and waits for its listener. Edition
 * manifests, publication edition lists, zones, search, page bytes, popup articles, PXML overlays
 * and page zero are fetched and parsed. Several tests then read the stored copy back through
 * hasEdition or the database. Template editions are fetched after the config's edition rules are
 * replaced, so section exclusions shape their pages. Many results come through ReaderHost.await,
 * which hands back either the delivered content or the ContentException.
 */
package com.sollario.reader_sdk.component.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.parser.TemplateEditionTest;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.SearchResult;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditionTest {
    /**
     * A two-page manifest for edition E1, named Morning, in publication P1; pages pg1 and pg2
     * carry numbers 1 and 2 and PDF addresses.
     */
    private static final String MANIFEST = "{\"editionguid\": \"E1\", \"name\": \"Morning\", \"publicationguid\": \"P1\","
            + " \"pages\": [{\"pageguid\": \"pg1\", \"pagenumber\": 1, \"pdfurl\": \"https://pages.example/pg1.pdf\"},"
            + " {\"pageguid\": \"pg2\", \"pagenumber\": 2, \"pdfurl\": \"https://pages.example/pg2.pdf\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;
    /**
     * The content manager of the running host, fetched once per test in setUp.
     */
    private IContentManager content;

    @Before
    public void setUp() throws Exception {
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
        content = host.readerManager.getContentManager();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void anEditionManifestIsFetchedAndStored() throws Exception {
        // The body is served at the path the E1 manifest is asked for, and getEdition turns its
        // two listed pages into a two-page collection.
        host.serve("/edition/E1/pages", MANIFEST);

        // await hands back whatever reached the listener, so the cast assumes success; a failure
        // would give a ContentException and the cast would throw.
        Object fetched = ReaderHost.<PageCollection>await(listener -> content.getEdition("E1", new ContentOptions(), listener));
        PageCollection edition = (PageCollection) fetched;
        assertEquals("Morning", edition.getName());
        assertEquals(2, edition.getPages().size());

        // hasEdition reads the stored copy, so this confirms the fetch also saved the edition
        // under E1.
        PageCollection stored = (PageCollection) ReaderHost.<PageCollection>await(listener -> content.hasEdition("E1", listener));
        assertEquals("E1", stored.getEditionGuid());
    }

    @Test
    public void aPublicationListsItsEditions() throws Exception {
        host.serve("/publication/P1/editions/list", "{\"publicationguid\": \"P1\", \"editions\": ["
                + "{\"editionguid\": \"E1\", \"name\": \"Morning\"}, {\"editionguid\": \"E2\", \"name\": \"Evening\"}]}");
        ReaderEdition downloaded = new ReaderEdition();
        downloaded.setEditionGuid("E2");
        downloaded.setIsDownloaded(true);
        // E2 is stored first as downloaded, with no pages and type normal, so the listing can find
        // it in the store.
        ReaderHost.<PageCollection>await(listener -> content.insertEditionIfNeeded(downloaded, new ArrayList<ReaderPage>(), "normal", listener));

        ReaderPublication publication = publicationOn(null);
        assertEquals(2, publication.getEditions().size());
        assertEquals("Evening", publication.getEditions().get(1).getName());
        // The stored copy tells which listed edition is downloaded.
        assertTrue(publication.getEditions().get(1).isDownloaded());
        assertFalse(publication.getEditions().get(0).isDownloaded());
        // The stored E2 is cleared here so it does not carry into the next test.
        com.sollario.reader_sdk.component.object.db.Background.run(() -> {
            com.sollario.reader_sdk.component.object.db.ContentDatabase.getInstance().clearAllTables();
            return null;
        });
    }

    @Test
    public void aPublicationListsTheEditionsOfTheYearAskedFor() throws Exception {
        // The served key writes the query after a slash, year=2021 here, and the endpoint built
        // for the same publication and year carries it as the year parameter.
        host.serve("/publication/P1/editions/list/year=2021", "{\"publicationguid\": \"P1\", \"editions\": [{\"editionguid\": \"E21\"}]}");

        ReaderPublication publication = publicationOn("2021");
        assertEquals("E21", publication.getEditions().get(0).getEditionGuid());
        assertEquals("2021", host.readerManager.getEndpointManager().getEditionsForYearEndpoint(publication, "2021", false).getQueryParameter("year"));
    }

    @Test
    public void aPublicationListsTheEditionsOfTheMonthAskedFor() throws Exception {
        // The month 06/2021 has its slash encoded as %2F in the request key, while the endpoint's
        // month parameter reads back decoded as 06/2021.
        host.serve("/publication/P1/editions/list/month=06%2F2021", "{\"publicationguid\": \"P1\", \"editions\": [{\"editionguid\": \"E6\"}]}");

        ReaderPublication publication = publicationOn("06/2021");
        assertEquals("E6", publication.getEditions().get(0).getEditionGuid());
        assertEquals("06/2021", host.readerManager.getEndpointManager().getEditionsForMonthsEndpoint(publication, "06/2021", false).getQueryParameter("month"));
    }

    /**
     * Asks for publication P1 with the given date: in these tests null reaches the plain list,
     * "2021" the year list and "06/2021" the month list.
     */
    private ReaderPublication publicationOn(String date) {
        ContentOptions options = new ContentOptions();
        options.uniqueId = "P1";
        options.date = date;
        return (ReaderPublication) ReaderHost.<ReaderPublication>await(listener -> content.getPublication(options, listener));
    }

    @Test
    public void aPublicationsZonesForADayAreListed() throws Exception {
        // Calendar months are zero-based, so Calendar.MARCH with day 5 of 2020 gives the
        // date=2020-03-05 in the served path.
        host.serve("/publications/P1/zones/date=2020-03-05", "[{\"publicationguid\": \"Z1\"}, {\"publicationguid\": \"Z2\"}]");
        List<List<ReaderPublication>> zones = new ArrayList<>();
        // Failure adds null so that the wait below ends either way.
        content.getZones("P1", new GregorianCalendar(2020, Calendar.MARCH, 5).getTime(), new IContentManager.IContentListListener<List<ReaderPublication>>() {
            @Override
            public void deliverContent(List<ReaderPublication> publications) {
                zones.add(publications);
            }

            @Override
            public void failed(ContentException ex) {
                zones.add(null);
            }
        });

        assertTrue(ReaderHost.waitFor(() -> !zones.isEmpty()));
        // Each zone's publicationguid becomes its id, so the second zone listed is Z2.
        assertEquals("Z2", zones.get(0).get(1).getId());
    }

    @Test
    public void aSearchInAnEditionListsItsHits() throws Exception {
        // The space in "high water" is sent as %20, and the query also carries t=e and eid=E1 for
        // edition E1.
        host.serve("/html5/searchjson.aspx/q=high%20water&t=e&eid=E1",
                "{\"results\": [{\"editionguid\": \"E1\", \"pageguid\": \"pg2\", \"pagenumber\": 2, \"text\": \"the high water\"}]}");
        List<List<SearchResult>> hits = new ArrayList<>();
        content.getSearchResults("high water", "E1", true, new IContentManager.IContentListListener<List<SearchResult>>() {
            @Override
            public void deliverContent(List<SearchResult> results) {
                hits.add(results);
            }

            @Override
            public void failed(ContentException ex) {
                hits.add(null);
            }
        });

        assertTrue(ReaderHost.waitFor(() -> !hits.isEmpty()));
        // The hit keeps the page number 2 from the result row.
        assertEquals(2, hits.get(0).get(0).pageNum);
        // Exactly one request reached the server, with its query after a question mark, unlike the
        // slash form of the served key.
        assertEquals(List.of("/html5/searchjson.aspx?q=high%20water&t=e&eid=E1"), host.server.received);
    }

    @Test
    public void aMissingEditionFails() {
        // Nothing is served for E9, so the fetch ends in a ContentException.
        assertTrue(ReaderHost.<PageCollection>await(listener -> content.getEdition("E9", new ContentOptions(), listener)) instanceof ContentException);
    }

    @Test
    public void aPopupEditionIsStoredWithItsArticles() throws Exception {
        host.serve("/edition/E1/pages", "{\"editionguid\": \"E1\", \"name\": \"Morning\", \"publicationguid\": \"P1\","
                + " \"popoverurl\": \"https://api.example/edition/E1/articles\", \"pages\": [{\"pageguid\": \"pg1\", \"pagenumber\": 1}]}");
        host.serve("/edition/E1/articles", "{\"popovers\": [{\"popoverguid\": \"a1\", \"headline\": \"Story\", \"pagenumber\": 1}]}");
        ContentOptions options = new ContentOptions();
        // Page type popup makes the fetch follow the manifest's popoverurl to load articles, and
        // each popover's popoverguid becomes the article's id.
        options.pageType = "popup";

        ReaderEdition edition = (ReaderEdition) ReaderHost.<PageCollection>await(listener -> content.getEdition("E1", options, listener));
        assertEquals("a1", edition.getArticles().getPageList().get(0).getId());
        ReaderEdition stored = (ReaderEdition) ReaderHost.<PageCollection>await(listener -> content.hasEdition("E1", listener));
        // The stored edition keeps the popover address as its popup list URL.
        assertEquals("https://api.example/edition/E1/articles", stored.getPopupListUrl());
    }

    @Test
    public void aTemplateEditionIsStoredWithoutTheSectionsTheConfigExcludes() throws Exception {
        // The fixtures come from TemplateEditionTest's JSON files: the config excludes Sport, and
        // the third page uses the multi-article template.
        TemplateEdition edition = templateEdition(TemplateEditionTest.json("template_edition.json"), TemplateEditionTest.json("config.json"));
        assertEquals("Sport", edition.getEditionRules().getExcludedSectionPages().get(0));
        assertEquals("templateMultiArticles", ((TemplatePage) edition.getPages().get(2)).getTemplateName());
        List<List<?>> sections = new ArrayList<>();
        content.getTemplateSectionsFromDb("t-ed-1", new ContentOptions(), listOf(sections));
        assertTrue(ReaderHost.waitFor(() -> !sections.isEmpty()));
        // Two sections come back from the database for t-ed-1 once the edition has been stored.
        assertEquals(2, sections.get(0).size());
    }

    @Test
    public void eachExcludedSectionsMultiArticlePageTakesTheArticlesOfTheSectionsPagesAfterIt() throws Exception {
        // Both sections are excluded, and each has two single-article pages.
        TemplateEdition edition = templateEdition("{\"editionguid\": \"t-ed-1\", \"sections\": ["
                + "{\"name\": \"News\", \"articles\": [{\"articleguid\": \"a1\"}, {\"articleguid\": \"a2\"}]},"
                + " {\"name\": \"Sport\", \"articles\": [{\"articleguid\": \"a3\"}, {\"articleguid\": \"a4\"}]}], \"pages\": ["
                + "{\"pageguid\": \"p1\", \"section\": \"News\", \"articles\": [{\"articleguid\": \"a1\"}]},"
                + " {\"pageguid\": \"p2\", \"section\": \"News\", \"articles\": [{\"articleguid\": \"a2\"}]},"
                + " {\"pageguid\": \"p3\", \"section\": \"Sport\", \"articles\": [{\"articleguid\": \"a3\"}]},"
                + " {\"pageguid\": \"p4\", \"section\": \"Sport\", \"articles\": [{\"articleguid\": \"a4\"}]}]}",
                "{\"editionRules\": {\"excludedSectionPages\": [\"News\", \"Sport\"]}}");

        List<String> shown = new ArrayList<>();
        for (BaseReaderPage page : edition.getPages()) {
            shown.add(page.getId() + " " + ((TemplatePage) page).getFullArticles().stream().map(TemplateArticle::getArticleGuid).collect(Collectors.toList()));
        }
        // Trace: News' first page p1 takes a1 and a2 from itself and p2, and p2 is dropped;
        // Sport's p3 likewise takes a3 and a4, and p4 goes.
        assertEquals(List.of("p1 [a1, a2]", "p3 [a3, a4]"), shown);
    }

    /** The template edition t-ed-1 as served, fetched under the edition rules of the config. */
    private TemplateEdition templateEdition(String json, String config) throws Exception {
        host.serve("/prod/edition/t-ed-1/fulls3/platform/2", json);
        // The rules are set on the live config before the fetch, so the exclusions apply as the
        // edition is built and stored; parsing goes through the parser manager with ConfigParser.
        host.readerManager.getConfigManager().getConfig().setEditionRules(
                host.readerManager.getParserManager().parse(new com.sollario.reader_sdk.component.parser.config.ConfigParser(), config, null).getEditionRules());
        ContentOptions options = new ContentOptions();
        options.pageType = "template";
        return (TemplateEdition) ReaderHost.<PageCollection>await(listener -> content.getEdition("t-ed-1", options, listener));
    }

    @Test
    public void aPagesContentIsDownloadedFromItsUrl() throws Exception {
        // The body is registered by path alone, and the page's address names its own host but ends
        // in the same path.
        host.serve("/pages/pg1.pdf", "%PDF-1.4");
        ReaderPage page = new ReaderPage();
        page.setId("pg1");
        page.setEditionGuid("E1");
        page.setUrl("https://pages.example/pages/pg1.pdf");

        ByteContent pdf = (ByteContent) ReaderHost.<SimpleContent<?>>await(listener -> content.getPageContent(page, "normal", listener));
        // The PDF bytes come back unchanged, so decoding them as UTF-8 gives the served text.
        assertEquals("%PDF-1.4", new String(pdf.getContent(), StandardCharsets.UTF_8));
    }

    @Test
    public void aPopupsContentIsParsed() throws Exception {
        host.serve("/articles/a1.json", "{\"headline\": \"Story\", \"body\": \"<p>Text</p>\"}");
        PopupPage popup = new PopupPage();
        popup.setId("a1");
        popup.setEditionGuid("E1");
        popup.setUrl("https://api.example/articles/a1.json");

        PopupContentObject article = (PopupContentObject) ReaderHost.<SimpleContent<?>>await(listener -> content.getPageContent(popup, "popup", listener));
        assertEquals("<p>Text</p>", article.getBody());
        // The served JSON has no id, so a1 comes from the popup page the content was asked for.
        assertEquals("a1", article.getId());
    }

    @Test
    public void aPagesOverlaysAreReadFromItsPxml() throws Exception {
        // The PXML is asked for by edition guid and page number, edid=E1 and pnum=3, taken from
        // the page set up below.
        host.serve("/reader6/get_pxml.aspx/edid=E1&pnum=3",
                "<pxml><page number=\"3\"><object type=\"OLINK\" target=\"https://example.com\" x=\"10\" y=\"20\" width=\"30\" height=\"5\"/></page></pxml>");
        ReaderPage page = new ReaderPage();
        page.setId("pg3");
        page.setEditionGuid("E1");
        page.setPageNum(3);
        List<List<?>> overlays = new ArrayList<>();
        content.getOverlays(page, listOf(overlays));

        assertTrue(ReaderHost.waitFor(() -> !overlays.isEmpty()));
        // The OLINK object's target attribute becomes the first overlay's target.
        assertEquals("https://example.com", ((MediaObject) overlays.get(0).get(0)).getTarget());
    }

    @Test
    public void anEditionsPageZeroIsRead() throws Exception {
        host.serve("/edition_contents_ios.aspx/editionguid=E1", "{\"webviewurl\": \"https://example.com/cover\", \"offlineimage\": \"cover.jpg\"}");

        PageZero zero = (PageZero) ReaderHost.<PageZero>await(listener -> content.getPageZero("E1", listener));
        // webviewurl in the body becomes the page zero's web view URL.
        assertEquals("https://example.com/cover", zero.getWebviewUrl());
        // An "advert" page is kept in page zero's own table.
        assertEquals(zero, ReaderHost.<BaseReaderPage>await(listener -> content.insertPage(zero, listener)));

        host.serve("/edition_contents_ios.aspx/editionguid=E2", "not a page zero");
        // A body that is not page zero JSON makes the read fail with a ContentException.
        assertTrue(ReaderHost.<PageZero>await(listener -> content.getPageZero("E2", listener)) instanceof ContentException);
    }

    /**
     * Collects each delivered list into the given list, or null on failure, so waitFor on it ends
     * whether the call succeeds or fails.
     */
    private static <T extends List<?>> IContentManager.IContentListListener<T> listOf(List<List<?>> into) {
        return new IContentManager.IContentListListener<T>() {
            @Override
            public void deliverContent(T list) {
                into.add(list);
            }

            @Override
            public void failed(ContentException ex) {
                into.add(null);
            }
        };
    }
}
