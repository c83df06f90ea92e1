package com.sollario.reader_sdk.component.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.SearchResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditionTest {
    private static final String MANIFEST = "{\"editionguid\": \"E1\", \"name\": \"Morning\", \"publicationguid\": \"P1\","
            + " \"pages\": [{\"pageguid\": \"pg1\", \"pagenumber\": 1, \"pdfurl\": \"https://pages.example/pg1.pdf\"},"
            + " {\"pageguid\": \"pg2\", \"pagenumber\": 2, \"pdfurl\": \"https://pages.example/pg2.pdf\"}]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;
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
        host.serve("/edition/E1/pages", MANIFEST);

        Object fetched = ReaderHost.<PageCollection>await(listener -> content.getEdition("E1", new ContentOptions(), listener));
        PageCollection edition = (PageCollection) fetched;
        assertEquals("Morning", edition.getName());
        assertEquals(2, edition.getPages().size());

        PageCollection stored = (PageCollection) ReaderHost.<PageCollection>await(listener -> content.hasEdition("E1", listener));
        assertEquals("E1", stored.getEditionGuid());
    }

    @Test
    public void aPublicationListsItsEditions() throws Exception {
        host.serve("/publication/P1/editions/list", "{\"publicationguid\": \"P1\", \"editions\": ["
                + "{\"editionguid\": \"E1\", \"name\": \"Morning\"}, {\"editionguid\": \"E2\", \"name\": \"Evening\"}]}");
        ContentOptions options = new ContentOptions();
        options.uniqueId = "P1";
        options.addToBackStack = true;

        ReaderPublication publication = (ReaderPublication) ReaderHost.<ReaderPublication>await(listener -> content.getPublication(options, listener));
        assertEquals(2, publication.getEditions().size());
        assertEquals("Evening", publication.getEditions().get(1).getName());
    }

    @Test
    public void aPublicationsZonesForADayAreListed() throws Exception {
        host.serve("/publications/P1/zones/date=2020-03-05", "[{\"publicationguid\": \"Z1\"}, {\"publicationguid\": \"Z2\"}]");
        List<List<ReaderPublication>> zones = new ArrayList<>();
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
        assertEquals("Z2", zones.get(0).get(1).getId());
    }

    @Test
    public void aSearchInAnEditionListsItsHits() throws Exception {
        host.serve("/html5/searchjson.aspx/q=harbour&t=e&eid=E1",
                "{\"results\": [{\"editionguid\": \"E1\", \"pageguid\": \"pg2\", \"pagenumber\": 2, \"text\": \"the harbour\"}]}");
        List<List<SearchResult>> hits = new ArrayList<>();
        content.getSearchResults("harbour", "E1", true, new IContentManager.IContentListListener<List<SearchResult>>() {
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
        assertEquals(2, hits.get(0).get(0).pageNum);
    }

    @Test
    public void aMissingEditionFails() {
        assertTrue(ReaderHost.<PageCollection>await(listener -> content.getEdition("E9", new ContentOptions(), listener)) instanceof ContentException);
    }
}
