/*
 * Maps one pullout JSON object onto TemplatePullout with Gson, then stamps it with the
 * constructor's edition guid. The root is turned back into text and read by Gson. Which keys are
 * used therefore follows the pullout class's fields and their serialized names. Any failure is
 * reported and gives null.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import com.google.gson.Gson;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.parser.BasicParser;

/**
 * Parser of one item of a template edition's "pullouts", by the pullout's serialized names
 * (filtered, name, sectionid, thumbnail).
 */
public class TemplatePulloutsParser extends BasicParser<TemplatePullout> {
	private static final String TAG = TemplatePulloutsParser.class.getSimpleName();

	protected String mEditionGuid;

	public TemplatePulloutsParser(String editionGuid) {
		super();
		mEditionGuid = editionGuid;
	}

	@Override
	public TemplatePullout parse(Object objectToParse, int orderByIndex) {
		super.parse(objectToParse, orderByIndex);
		try
		{
			if (mRootJson != null)
			{
				// Gson builds the object from the root's text. Keys with no matching field are
				// dropped.
				mResult = new Gson().fromJson(mRootJson.toString(), TemplatePullout.class);
				// Set after mapping, so it overrides any edition guid that came from the JSON.
				mResult.setEditionGuid(mEditionGuid);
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
