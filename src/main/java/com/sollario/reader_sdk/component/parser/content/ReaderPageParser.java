/*
 * Builds a PDF page record of type "normal" from one page JSON object, tagged with the edition and
 * publication guids given to the constructor. The base parse runs first, and a fresh result is
 * filled only when mRootJson is set. Any exception is reported and gives null.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.util.PSUtils;

/**
 * Parser of one item of an edition's "pages": pageguid, pagenumber (else its place in the list
 * plus 1), name, pdfurl, thumbnailurl, overlayurl, viewid, iospid, preview and encrypted (an
 * encrypted page's URL is its encrypted PDF endpoint).
 */
public class ReaderPageParser extends BasicParser<ReaderPage> {
	private static final String TAG = ReaderPageParser.class.getSimpleName();

	protected String mEditionGuid;
	protected String mPubGuid;

	public ReaderPageParser(String editionGuid, String pubGuid) {
		mEditionGuid = editionGuid;
		mPubGuid = pubGuid;
	}

	@Override
	public ReaderPage parse(Object objectToParse, int orderByIndex) {
		super.parse(objectToParse, orderByIndex);
		try {
			if (mRootJson != null) {
				mResult = new ReaderPage();
				mResult.setId(mRootJson.optString("pageguid"));
				mResult.setEditionGuid(mEditionGuid);
				mResult.setPubGuid(mPubGuid);
				mResult.setPageType("normal");
				mResult.setContentType("pdf");
				// orderByIndex is zero-based. Without a pagenumber, the item at index 2 becomes
				// page 3.
				mResult.setPageNum(mRootJson.optInt("pagenumber", orderByIndex + 1));
				mResult.setName(PSUtils.verify(mRootJson.optString("name")));
				// The display name mirrors the name just set.
				mResult.setDisplayName(mResult.getName());
				// The encrypted flag is stored before the URL because the URL choice reads it back
				// from the result.
				mResult.setIsEncrypted(mRootJson.optBoolean("encrypted"));
				// For an encrypted page the JSON's pdfurl is ignored. The endpoint manager
				// receives the page as built so far, with the id, guids, number and flag already
				// set above.
				mResult.setUrl(mResult.isEncrypted() ? ReaderManagerInstance.getInstance().getEndpointManager().getPdfEndpoint(mResult, 0).toString()
						: PSUtils.verify(mRootJson.optString("pdfurl")));
				mResult.setThumbnailUrl(PSUtils.verify(mRootJson.optString("thumbnailurl")));
				mResult.setMediaObjectsUrl(PSUtils.verify(mRootJson.optString("overlayurl")));
				mResult.setViewId(PSUtils.verify(mRootJson.optString("viewid")));
				mResult.setIosPid(PSUtils.verify(mRootJson.optString("iospid")));
				mResult.setPreview(mRootJson.optBoolean("preview"));
				return mResult;
			}
		} catch (Exception e) {
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return null;
	}
}
