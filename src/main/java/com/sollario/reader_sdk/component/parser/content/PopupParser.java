/*
 * Turns one popover JSON object into a popup page with page type "popup" and content type "html".
 * Fields come from the JSON, and the context the caller passes in a Bundle is added to them. The
 * base parse runs first. Only when mRootJson is set afterwards are the fields copied onto a fresh
 * result. Otherwise, or when any step throws, a content exception is reported through the reader
 * manager and null is returned.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.util.PSUtils;

/**
 * Parser of one item of a popup list's "popovers": popoverguid, pagenumber, headline, url,
 * thumbnailurl, author, customuniqueid. The edition and publication guids, the cache flags and
 * the last modified time come from the options (editionguid, pub_guid, is_from_cache,
 * is_from_zip, last_modified).
 */
public class PopupParser extends BasicParser<PopupPage> {
	private static final String TAG = PopupParser.class.getSimpleName();

	protected final Bundle mOptions;

	public PopupParser(Bundle options) {
		// A null bundle becomes an empty one. The getters below then give null for the guids,
		// false for the flags and 0 for the time, instead of failing on a null bundle.
		mOptions = options != null ? options : new Bundle();
	}

	@Override
	public PopupPage parse(Object objectToParse, int orderByIndex) {
		// The base parse is what fills mRootJson. The null check below depends on it running
		// first.
		super.parse(objectToParse, orderByIndex);
		try {
			if (mRootJson != null) {
				mResult = new PopupPage();
				mResult.setId(mRootJson.optString("popoverguid"));
				mResult.setEditionGuid(mOptions.getString("editionguid"));
				mResult.setPubGuid(mOptions.getString("pub_guid"));
				mResult.setPageType("popup");
				mResult.setContentType("html");
				// A missing pagenumber gives 0 here, whereas the page parser falls back to the
				// item's list position.
				mResult.setPageNum(mRootJson.optInt("pagenumber"));
				mResult.setName(PSUtils.verify(mRootJson.optString("headline")));
				// The display name is read back from the name just set, so this order must stay.
				mResult.setDisplayName(mResult.getName());
				mResult.setUrl(PSUtils.verify(mRootJson.optString("url")));
				mResult.setThumbnailUrl(PSUtils.verify(mRootJson.optString("thumbnailurl")));
				mResult.setAuthor(PSUtils.verify(mRootJson.optString("author")));
				mResult.setCustomUniqueId(PSUtils.verify(mRootJson.optString("customuniqueid")));
				mResult.setIsFromCache(mOptions.getBoolean("is_from_cache"));
				mResult.setIsFromZip(mOptions.getBoolean("is_from_zip"));
				mResult.setLastModified(mOptions.getLong("last_modified"));
				return mResult;
			}
		} catch (Exception e) {
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return null;
	}
}
