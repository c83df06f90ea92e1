/*
 * Builds the PageZero of one edition, taking its id, guid and types from the edition guid and
 * fixed values rather than from the JSON, and its url from the origin.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.util.PSUtils;

/**
 * Parser of an edition's page zero (the "advert" page before page 1): webviewurl, offlineimage
 * and "sections" ({name, startpage}). Its url is where it was read from (the origin).
 */
public class PageZeroParser extends BasicParser<PageZero> {
	private static final String TAG = PageZeroParser.class.getSimpleName();

	protected final String mEditionGuid;

	/**
	 * The guid forms the id: "abc" gives "pagezero_abc", and null gives "pagezero_null".
	 */
	public PageZeroParser(String editionGuid) {
		mEditionGuid = editionGuid;
	}

	@Override
	public PageZero parse(Object objectToParse, int orderByIndex) {
		super.parse(objectToParse, orderByIndex);
		try {
			if (mRootJson != null) {
				mResult = new PageZero();
				mResult.setId("pagezero_" + mEditionGuid);
				mResult.setEditionGuid(mEditionGuid);
				mResult.setPageType("advert");
				mResult.setContentType("html");
				// setOrigin must be called before parse or the url is null; the origin is not
				// reset between calls.
				mResult.setUrl(mOrigin);
				mResult.setWebviewUrl(PSUtils.verify(mRootJson.optString("webviewurl")));
				mResult.setOfflineImage(PSUtils.verify(mRootJson.optString("offlineimage")));
				// With no sections array the page's sections are null.
				mResult.setSections(PageCollectionParser.parseSections(mRootJson.optJSONArray("sections")));
				return mResult;
			}
		} catch (Exception e) {
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return null;
	}
}
