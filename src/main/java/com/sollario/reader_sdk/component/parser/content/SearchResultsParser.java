/*
 * Turns a search answer into a SearchResults holding one SearchResult per object in its results
 * array, in array order. The results list is always created, so an answer without results still
 * yields an empty list rather than null. Null comes only when there is no root JSON or an
 * exception is reported.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.reader_sdk.component.object.content.SearchResults;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.util.PSUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parser of a search answer: its "results", each {editionguid, pageguid, pagenumber, text}.
 */
public class SearchResultsParser extends BasicParser<SearchResults> {
	private static final String TAG = SearchResultsParser.class.getSimpleName();

	@Override
	public SearchResults parse(Object objectToParse, int orderByIndex) {
		super.parse(objectToParse, orderByIndex);
		try {
			if (mRootJson != null) {
				mResult = new SearchResults();
				mResult.results = new ArrayList<>();
				JSONArray results = mRootJson.optJSONArray("results");
				// The null check sits in the loop condition, so a missing array just runs zero
				// times.
				for (int i = 0; results != null && i < results.length(); i++) {
					JSONObject item = results.optJSONObject(i);
					// Entries that are not JSON objects are skipped, so the result count can be
					// smaller than the array length.
					if (item != null) {
						SearchResult result = new SearchResult();
						result.editionGuid = PSUtils.verify(item.optString("editionguid"));
						result.pageGuid = PSUtils.verify(item.optString("pageguid"));
						// A missing pagenumber gives 0.
						result.pageNum = item.optInt("pagenumber");
						result.text = PSUtils.verify(item.optString("text"));
						mResult.results.add(result);
					}
				}
				return mResult;
			}
		} catch (Exception e) {
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return null;
	}
}
