/*
 * Turns a page's overlay list into MediaObjects, one per object entry, keeping every field as text
 * except the page number and the four geometry values. It takes either text or already-parsed
 * org.json values, and reads neither the parser manager nor the index.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.util.PSUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser of a page's overlays in JSON: an array, or an object with "objects", of {type, target,
 * page, x, y, width, height (in percent of the page), bordercolour, borderalpha, bgcolour,
 * bgalpha, fileext, file, source, param3, param5}.
 */
public class MediaObjectsParser implements IParser<List<MediaObject>> {
	private static final String TAG = MediaObjectsParser.class.getSimpleName();

	@Override
	public List<MediaObject> parse(Object objectToParse) {
		return parse(objectToParse, -1);
	}

	@Override
	public List<MediaObject> parse(Object objectToParse, int orderByIndex) {
		try {
			// nextValue reads whatever value the text starts with: "[...]" gives a JSONArray and
			// "{...}" a JSONObject.
			Object root = objectToParse instanceof String ? new JSONTokener((String) objectToParse).nextValue() : objectToParse;
			// An object without "objects" gives a null array and so an empty list; a root of any
			// other type fails this cast and is reported.
			JSONArray array = root instanceof JSONObject ? ((JSONObject) root).optJSONArray("objects") : (JSONArray) root;
			List<MediaObject> objects = new ArrayList<>();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// Entries that are not objects are skipped.
				if (item != null) {
					MediaObject object = new MediaObject();
					object.setMediaType(PSUtils.verify(item.optString("type")));
					object.setTarget(PSUtils.verify(item.optString("target")));
					// A missing page gives 0.
					object.setPageNumber(item.optInt("page"));
					// Geometry defaults to 0 when absent; optDouble also reads numeric strings, so
					// "12.5" gives 12.5.
					object.setX(item.optDouble("x", 0));
					object.setY(item.optDouble("y", 0));
					object.setWidth(item.optDouble("width", 0));
					object.setHeight(item.optDouble("height", 0));
					// Colours and alphas stay as the strings given; nothing here converts them.
					object.setBorderColour(PSUtils.verify(item.optString("bordercolour")));
					object.setBorderAlpha(PSUtils.verify(item.optString("borderalpha")));
					object.setBgColour(PSUtils.verify(item.optString("bgcolour")));
					object.setBgAlpha(PSUtils.verify(item.optString("bgalpha")));
					object.setFileExt(PSUtils.verify(item.optString("fileext")));
					object.setFile(PSUtils.verify(item.optString("file")));
					object.setSource(PSUtils.verify(item.optString("source")));
					object.setParam3(PSUtils.verify(item.optString("param3")));
					object.setParam5(PSUtils.verify(item.optString("param5")));
					objects.add(object);
				}
			}
			return objects;
		} catch (Exception e) {
			// One bad entry drops the whole list: the error is reported and null is returned
			// rather than the objects read so far.
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return null;
	}

	/**
	 * Overlays have no nested parts, so the manager is not kept.
	 */
	@Override
	public void setParserManager(IParserManager parserManager) {
	}
}
