/*
 * Walks a PXML document with a pull parser, remembering the number of the latest page element and
 * turning each object start tag into a MediaObject. Element names match in any case and attributes
 * are read without a namespace. The parser manager and the index are not read.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.util.Xml;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.parser.IParserManager;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Parser of a page's overlays in PXML: each &lt;object&gt; element, with the attributes of the JSON
 * form (type, target, x, y, width, height, bordercolour, borderalpha, bgcolour, bgalpha, fileext, file, source, param3, param5),
 * on the page of its own "page" attribute or of the "number" of the &lt;page&gt; around it.
 */
public class PXMLParser implements IParser<List<MediaObject>> {
	private static final String TAG = PXMLParser.class.getSimpleName();

	@Override
	public List<MediaObject> parse(Object objectToParse) {
		return parse(objectToParse, -1);
	}

	@Override
	public List<MediaObject> parse(Object objectToParse, int orderByIndex) {
		try {
			XmlPullParser xml = Xml.newPullParser();
			// Any input is read through toString; a null input throws, which is reported and gives
			// null.
			xml.setInput(new StringReader(objectToParse.toString()));
			List<MediaObject> objects = new ArrayList<>();
			// Objects that come before any page element get page 0.
			int pageNumber = 0;
			// Only start tags are acted on, so an end tag does not reset pageNumber: an object
			// after a page element closes keeps that page's number until the next page element.
			for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				if ("page".equalsIgnoreCase(xml.getName())) {
					// A page element without a number attribute resets the page to 0.
					pageNumber = number(xml.getAttributeValue(null, "number"), 0);
				} else if ("object".equalsIgnoreCase(xml.getName())) {
					MediaObject object = new MediaObject();
					object.setMediaType(xml.getAttributeValue(null, "type"));
					object.setTarget(xml.getAttributeValue(null, "target"));
					// An object's own page attribute wins: object page="5" inside page number="3"
					// gives 5, and without it the object gets 3.
					object.setPageNumber(number(xml.getAttributeValue(null, "page"), pageNumber));
					// Missing geometry attributes give 0.
					object.setX(number(xml.getAttributeValue(null, "x")));
					object.setY(number(xml.getAttributeValue(null, "y")));
					object.setWidth(number(xml.getAttributeValue(null, "width")));
					object.setHeight(number(xml.getAttributeValue(null, "height")));
					// Absent text attributes stay null.
					object.setBorderColour(xml.getAttributeValue(null, "bordercolour"));
					object.setBorderAlpha(xml.getAttributeValue(null, "borderalpha"));
					object.setBgColour(xml.getAttributeValue(null, "bgcolour"));
					object.setBgAlpha(xml.getAttributeValue(null, "bgalpha"));
					object.setFileExt(xml.getAttributeValue(null, "fileext"));
					object.setFile(xml.getAttributeValue(null, "file"));
					object.setSource(xml.getAttributeValue(null, "source"));
					object.setParam3(xml.getAttributeValue(null, "param3"));
					object.setParam5(xml.getAttributeValue(null, "param5"));
					objects.add(object);
				}
			}
			return objects;
		} catch (Exception e) {
			// A malformed document or a non-numeric number attribute drops the whole list, with
			// the error reported.
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return null;
	}

	/**
	 * The value is truncated toward zero: "2.9" gives 2 and "-1.5" gives -1.
	 */
	private static int number(String value, int fallback) {
		return value == null ? fallback : (int) number(value);
	}

	private static double number(String value) {
		// Text such as "abc" makes parseDouble throw NumberFormatException, which ends in parse's
		// catch.
		return value == null ? 0 : Double.parseDouble(value);
	}

	@Override
	public void setParserManager(IParserManager parserManager) {
	}
}
