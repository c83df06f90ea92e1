/*
 * Feeds literal JSON and PXML text, and files read through TemplateEditionTest.json or the app
 * assets, to PSParserManager.parse with concrete parsers, then checks the parsed objects. Some
 * values come from outside the text. A Feed supplies the edition guid or the url. A Bundle
 * supplies the popups' edition guid and zip flag and the publication id. setOrigin supplies page
 * zero's url. The third argument to parse is null everywhere here. The last test shows that blank
 * text makes parse throw NothingToParseException instead of returning a result.
 */
package com.sollario.reader_sdk.component.parser;

import static com.sollario.reader_sdk.component.parser.TemplateEditionTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.SearchResults;
import com.sollario.reader_sdk.component.object.content.gallery.ImageGallery;
import com.sollario.reader_sdk.component.parser.config.ConfigItemStateParser;
import com.sollario.reader_sdk.component.parser.config.ConfigParser;
import com.sollario.reader_sdk.component.parser.content.ImageGalleryParser;
import com.sollario.reader_sdk.component.parser.content.PageZeroParser;
import com.sollario.reader_sdk.component.parser.content.PopupContentParser;
import com.sollario.reader_sdk.component.parser.content.ReaderEditionParser;
import com.sollario.reader_sdk.component.parser.content.SearchResultsParser;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParserManagerTest {

    /**
     * Built with null; these tests use only parse and the parser factory methods.
     */
    private final PSParserManager parsers = new PSParserManager(null);

    @Test
    public void editionPopupListAndPublicationAreParsed() throws Exception {
        Feed feed = new Feed();
        feed.setId("ed-1");
        feed.setUrl("https://example.com/ed-1.json");
        // The JSON has no edition guid of its own. getEditionGuid returns the feed's id "ed-1",
        // and every parsed page carries it too.
        ReaderEditionParser editionParser = new ReaderEditionParser(feed);
        ReaderEdition edition = parsers.parse(editionParser, "{\"name\": \"Monday\", \"publicationguid\": \"pub\", "
                + "\"lastupdated\": \"2024-03-01T06:00:00Z\", \"sections\": [{\"name\": \"News\", \"startpage\": 1}], "
                + "\"pages\": [{\"pageguid\": \"p1\", \"pdfurl\": \"https://example.com/1.pdf\"}, {\"pageguid\": \"p2\", \"pagenumber\": 7}]}", null);
        assertEquals("ed-1", edition.getEditionGuid());
        // The lastupdated string ends in "Z", so it is read as UTC and stored as epoch
        // milliseconds.
        assertEquals(1709272800000L, edition.getLastModified());
        assertEquals("News", edition.getSections().get(0).name);
        List<BaseReaderPage> pages = edition.getPages();
        // pageCount equals the number of entries in the pages array, 2.
        assertEquals(2, edition.getPageCount());
        assertEquals("ed-1", pages.get(0).getEditionGuid());
        // p1 has no pagenumber field and reads 1, while p2 keeps its explicit 7.
        assertEquals(1, pages.get(0).getPageNum());
        assertEquals(7, pages.get(1).getPageNum());
        // pdfurl becomes the page's url.
        assertEquals("https://example.com/1.pdf", ((ReaderPage) pages.get(0)).getUrl());

        // The popups parser copies these Bundle values onto every popup it builds: editionguid to
        // the edition guid and is_from_zip to the zip flag.
        Bundle options = new Bundle();
        options.putString("editionguid", "ed-1");
        options.putBoolean("is_from_zip", true);
        List<BaseReaderPage> popups = parsers.parse(parsers.getPopupsParser(options),
                "{\"popovers\": [{\"popoverguid\": \"a1\", \"headline\": \"Story\", \"author\": \"Ann\", \"pagenumber\": 2}]}", null);
        PopupPage popup = (PopupPage) popups.get(0);
        // Popups get the page type "popup", which keeps them apart from "normal" reader pages.
        assertEquals("popup", popup.getPageType());
        assertEquals("ed-1", popup.getEditionGuid());
        assertEquals("Ann", popup.getAuthor());
        assertTrue(popup.isFromZip());

        // pub_guid is added to the same Bundle and passed to the publication parse.
        options.putString("pub_guid", "pub-9");
        ReaderPublication publication = parsers.parseReaderPublication(
                "{\"editions\": [{\"editionguid\": \"e1\", \"pages\": [{\"pageguid\": \"x\"}]}, {\"editionguid\": \"e2\"}]}", options, null);
        // The publication id, and each edition's publicationId, come from the Bundle's pub_guid,
        // not from the JSON.
        assertEquals("pub-9", publication.getId());
        assertEquals("pub-9", publication.getEditions().get(1).getPublicationId());
        // e1's nested pages array is not kept, so its getPages returns null.
        assertNull(publication.getEditions().get(0).getPages());
    }

    @Test
    public void configWithMenusBarsAndDefaultStateIsParsed() throws Exception {
        // config.json is read through TemplateEditionTest's json helper.
        PSConfig config = parsers.parse(new ConfigParser(), json("config.json"), null);
        assertTrue(config.isRightToLeft());
        assertEquals("Sport", config.getEditionRules().getExcludedSectionPages().get(0));
        assertEquals("reader-1", config.getParentId());
        assertTrue(config.getReader().getSettings().disableNativeShare);
        // Colours come back as int values and are compared directly with the expected literal.
        assertEquals(0xFF102030, config.getReader().getMenu().getSettings().backgroundColor);
        IConfigItem home = config.getReader().getMenu().getItems().get(0);
        assertEquals("Home", home.getCurrentConfigItemState().label);
        IConfigItem back = config.getReader().getHeader().getItems().left.get(0);
        // The first left item of the header resolves to the phone orientation option PORTRAITONLY.
        assertEquals(PSConfigItemState.DisplayOrientationOption.PORTRAITONLY, back.getCurrentConfigItemState().phoneDOO);
        // getCachableImages gathers the image URLs found while the config is parsed; this config
        // yields one.
        assertEquals("[https://example.com/home.png]", config.getCachableImages().toString());

        // Reads defaultState.json from the application's assets and parses it as a single item
        // state.
        String asset = IOUtils.toString(RuntimeEnvironment.getApplication().getAssets().open("defaultState.json"), StandardCharsets.UTF_8);
        PSConfigItemState state = parsers.parse(new ConfigItemStateParser(), asset, null);
        assertTrue(state.enabled);
        assertEquals(0xFF212121, state.textColor);
    }

    @Test
    public void pageZeroPopupContentSearchAndGalleryAreParsed() throws Exception {
        PageZeroParser zeroParser = new PageZeroParser("ed-1");
        zeroParser.setOrigin("https://example.com/zero.json");
        // The JSON's webviewurl is not used as the url: the page type is set to "advert" and the
        // url comes from setOrigin.
        PageZero zero = parsers.parse(zeroParser, "{\"webviewurl\": \"https://example.com/cover\", \"offlineimage\": \"cover.jpg\"}", null);
        assertEquals("advert", zero.getPageType());
        assertEquals("https://example.com/zero.json", zero.getUrl());
        assertEquals("cover.jpg", zero.getOfflineImage());

        Feed feed = new Feed();
        feed.setUrl("https://example.com/a1.json");
        // The article's url comes from the feed, as with the edition parser.
        PopupContentObject article = parsers.parse(new PopupContentParser(feed),
                "{\"headline\": \"Story\", \"body\": \"<p>Text</p>\", \"sharelink\": \"https://example.com/s\"}", null);
        assertEquals("<p>Text</p>", article.getBody());
        assertEquals("https://example.com/a1.json", article.getUrl());

        // pagenumber in each result becomes the result's pageNum field.
        SearchResults results = parsers.parse(new SearchResultsParser(), "{\"results\": [{\"pageguid\": \"p4\", \"pagenumber\": 4, \"text\": \"match\"}]}", null);
        assertEquals(4, results.results.get(0).pageNum);

        // An entry without an image URL is dropped, so of the two entries only one counts and the
        // size is 1.
        ImageGallery gallery = parsers.parse(new ImageGalleryParser(), "{\"images\": [{\"image\": \"https://example.com/1.jpg\"}, {\"imagecaption\": \"no url\"}]}", null);
        assertEquals(1, gallery.getGallerySize());
    }

    @Test
    public void overlaysAreParsedFromPxmlAndJson() throws Exception {
        // PXML: each object element becomes a MediaObject whose page number comes from the
        // enclosing page element; width "30" is read as the double 30.0.
        List<MediaObject> pxml = parsers.parse(parsers.getPXMLParser(new Bundle()),
                "<pxml><page number=\"3\"><object type=\"OLINK\" target=\"https://example.com\" x=\"10\" y=\"20\" width=\"30\" height=\"5\"/></page></pxml>", null);
        assertEquals(3, pxml.get(0).getPageNumber());
        assertEquals(30.0, pxml.get(0).getWidth(), 0);
        // JSON overlays: type becomes the media type, and borderalpha is kept as the string "0.5"
        // rather than converted to a number.
        List<MediaObject> json = parsers.parse(parsers.getMediaObjectsParser(null),
                "[{\"type\": \"VIDEO\", \"target\": \"https://example.com/v.mp4\", \"page\": 2, \"borderalpha\": \"0.5\"}]", null);
        assertEquals("VIDEO", json.get(0).getMediaType());
        assertEquals("0.5", json.get(0).getBorderAlpha());
    }

    @Test
    public void emptyContentIsNothingToParse() {
        // A single space counts as empty text. fail() is reached only if parse returns instead of
        // throwing.
        try {
            parsers.parse(parsers.getMediaObjectsParser(null), " ", null);
            fail();
        } catch (NothingToParseException expected) {
            // the overlays caller delivers an empty list for this
        }
    }
}
