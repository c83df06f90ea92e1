/*
 * Builds one popup's content object from its JSON and, when a feed was given, copies the feed's
 * url and content onto it.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.util.PSUtils;

/**
 * Parser of a popup's article: popoverguid, headline, body (HTML) and sharelink; the url and the
 * raw text are the feed's.
 */
public class PopupContentParser extends BasicParser<PopupContentObject> {
	private static final String TAG = PopupContentParser.class.getSimpleName();

	/**
	 * May be null; then the url and content stay unset.
	 */
	protected final Feed mFeed;

	public PopupContentParser(Feed feed) {
		mFeed = feed;
	}

	@Override
	public PopupContentObject parse(Object objectToParse, int orderByIndex) {
		super.parse(objectToParse, orderByIndex);
		try {
			if (mRootJson != null) {
				mResult = new PopupContentObject();
				// The id comes from popoverguid.
				mResult.setId(PSUtils.verify(mRootJson.optString("popoverguid")));
				mResult.setHeadline(PSUtils.verify(mRootJson.optString("headline")));
				mResult.setBody(PSUtils.verify(mRootJson.optString("body")));
				mResult.setShareLink(PSUtils.verify(mRootJson.optString("sharelink")));
				if (mFeed != null) {
					mResult.setUrl(mFeed.getUrl());
					mResult.setContent(mFeed.getContent());
				}
				return mResult;
			}
		} catch (Exception e) {
			// Any exception is reported and null is returned.
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return null;
	}
}
