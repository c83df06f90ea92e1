package com.sollario.reader_sdk.component.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;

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
    public void tearDown() {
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
    public void aMissingEditionFails() {
        assertTrue(ReaderHost.<PageCollection>await(listener -> content.getEdition("E9", new ContentOptions(), listener)) instanceof ContentException);
    }
}
