/*
 * Builds a publication and its list of editions from one publication JSON object. The editions
 * array goes through the parser manager, using a list parser around a page collection parser with
 * page parsing off. Each edition without a publication id then inherits the publication's. The
 * edition count comes from the JSON when present, else from how many editions were parsed.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;
import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser of a publication: publicationguid (else the pub_guid option), editioncount and its
 * "editions", each an edition manifest read without its pages.
 */
public class ReaderPublicationParser extends BasicParser<ReaderPublication> {
	private static final String TAG = ReaderPublicationParser.class.getSimpleName();

	protected final Bundle mOptions;

	public ReaderPublicationParser(Bundle options) {
		mOptions = options != null ? options : new Bundle();
	}

	@Override
	public ReaderPublication parse(Object objectToParse, int orderByIndex) {
		super.parse(objectToParse, orderByIndex);
		try {
			if (mRootJson != null) {
				mResult = new ReaderPublication();
				String id = mRootJson.optString("publicationguid");
				// optString gives "" for a missing key, so an absent or empty publicationguid
				// falls back to the pub_guid option. That option is itself null when the bundle
				// lacks it.
				mResult.setId(TextUtils.isEmpty(id) ? mOptions.getString("pub_guid") : id);
				List<ReaderEdition> editions = new ArrayList<>();
				JSONArray array = mRootJson.optJSONArray("editions");
				if (array != null) {
					PageCollectionParser editionParser = new PageCollectionParser();
					// Editions here are read for their own fields only, without page lists.
					editionParser.setParsePages(false);
					editions = mParserManager.parse(new ListParser<>(editionParser), array, null);
					// This runs after setId, so the id copied onto editions is the resolved one,
					// option fallback included.
					for (ReaderEdition edition : editions) {
						if (TextUtils.isEmpty(edition.getPublicationId())) {
							edition.setPublicationId(mResult.getId());
						}
					}
				}
				mResult.setEditions(editions);
				// With no editioncount key and 4 editions parsed, the count is 4. With no editions
				// array at all it is 0.
				mResult.setEditionCount(mRootJson.optInt("editioncount", editions.size()));
				return mResult;
			}
		} catch (Exception e) {
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return null;
	}
}
