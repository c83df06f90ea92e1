/*
 * Reads a JSON array directly into a SparseArray of section names keyed by page number. Unlike the
 * other parsers it implements IParser itself and keeps no base-class state. It accepts a
 * JSONArray, or any object whose string form is JSON array text.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import android.util.SparseArray;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.parser.IParserManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser of a template edition's "pageBrowserSections": an array of {"pagenumber", "name"} items,
 * read into the section name by page number that the page browser shows.
 */
public class TemplatePageBrowserSectionsParser implements IParser<SparseArray<String>> {
	private static final String TAG = TemplatePageBrowserSectionsParser.class.getSimpleName();

	protected String mEditionGuid;

	public TemplatePageBrowserSectionsParser(String editionGuid) {
		mEditionGuid = editionGuid;
	}

	@Override
	public SparseArray<String> parse(Object objectToParse) {
		// The one-argument form delegates with -1, which the parsing never reads.
		return parse(objectToParse, -1);
	}

	@Override
	public SparseArray<String> parse(Object objectToParse, int orderByIndex) {
		try
		{
			// Any other object is reparsed from its toString. Text that is not an array, or a null
			// object, throws into the catch and gives null once the error is reported.
			JSONArray array = objectToParse instanceof JSONArray ? (JSONArray) objectToParse : new JSONArray(objectToParse.toString());
			SparseArray<String> sections = new SparseArray<>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				// has() keeps items without a pagenumber out, rather than letting them land under
				// key 0. A later item with the same page number replaces the earlier name.
				if (item != null && item.has("pagenumber")) {
					sections.put(item.optInt("pagenumber"), item.optString("name"));
				}
			}
			return sections;
		}
		catch (Exception e)
		{
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return null;
	}

	/**
	 * Nothing nested is parsed, so no manager is kept.
	 */
	@Override
	public void setParserManager(IParserManager parserManager) {
	}
}
