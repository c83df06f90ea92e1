/*
 * Builds a template section from one sections item. Plain fields are copied as they are. The
 * adverts object is mapped by Gson into nested maps. The articles array goes to the parser manager
 * through a list parser around an article parser that shares this edition guid. Missing adverts or
 * articles leave those fields unset rather than empty, and any exception is reported and gives
 * null.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;
import com.sollario.reader_sdk.util.PSUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser of one item of a template edition's "sections": name, color, logourl, sectionguid,
 * adverts (an object of objects of string lists) and its "articles", each numbered by its place
 * in the section.
 */
public class TemplateSectionParser extends BasicParser<TemplateSection> {
	private static final String TAG = TemplateSectionParser.class.getSimpleName();

	protected String mEditionGuid;

	public TemplateSectionParser(String editionGuid) {
		super();
		mEditionGuid = editionGuid;
	}

	@Override
	public TemplateSection parse(Object objectToParse, int orderByIndex) {
		super.parse(objectToParse, orderByIndex);
		try
		{
			if (mRootJson != null)
			{
				mResult = new TemplateSection();
				mResult.setEditionGuid(mEditionGuid);
				mResult.setName(PSUtils.verify(mRootJson.optString("name")));
				// The JSON key is "color" while the setter is setColour.
				mResult.setColour(PSUtils.verify(mRootJson.optString("color")));
				mResult.setLogoUrl(PSUtils.verify(mRootJson.optString("logourl")));
				mResult.setSectionGuid(PSUtils.verify(mRootJson.optString("sectionguid")));

				JSONObject adverts = mRootJson.optJSONObject("adverts");
				if (adverts != null) {
					// The type token makes Gson build a map of string to map of string to list of
					// strings, as in {"a": {"b": ["c"]}}. An adverts object of another shape fails
					// here, and through the catch the whole section then gives null.
					mResult.setAdverts(new Gson().fromJson(adverts.toString(), new TypeToken<java.util.HashMap<String, java.util.HashMap<String, List<String>>>>() {}.getType()));
				}

				JSONArray itemArray = mRootJson.optJSONArray("articles");
				if (itemArray != null) {
					// The manager's result is checked with instanceof, so a null or non-list
					// result leaves articles unset. A list is copied into a new ArrayList before
					// being stored.
					Object parsedItem = mParserManager.parse(new ListParser<>(new TemplateArticleParser(mEditionGuid)), itemArray, null);
					if (parsedItem instanceof List) {
						mResult.setArticles(new ArrayList<>((List<TemplateArticle>) parsedItem));
					}
				}
				return mResult;
			}
		}
		catch (Exception e)
		{
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return null;
	}
}
