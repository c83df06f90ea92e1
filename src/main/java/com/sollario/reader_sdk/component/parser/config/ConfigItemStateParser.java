/*
 * Reads one item state by re-serialising the org.json root and handing it to ConfigGson, so colour
 * strings and field names follow the same rules as in the full config.
 */
package com.sollario.reader_sdk.component.parser.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.BasicParser;

/**
 * Parser of one config item state (such as the bundled default state, defaultState.json).
 */
public class ConfigItemStateParser extends BasicParser<PSConfigItemState> {
	private static final String TAG = ConfigItemStateParser.class.getSimpleName();

	@Override
	public PSConfigItemState parse(Object objectToParse, int orderByIndex) {
		super.parse(objectToParse, orderByIndex);
		try {
			if (mRootJson != null) {
				// toString turns the already parsed root back into text for Gson.
				mResult = ConfigGson.GSON.fromJson(mRootJson.toString(), PSConfigItemState.class);
				return mResult;
			}
		} catch (Exception e) {
			// Any failure, Gson's included, is reported and null is returned; mResult stays null.
			ReaderManager.reportError(new ContentException(ContentException.Reason.PARSE_FAILED, TAG, e));
		}
		return null;
	}
}
