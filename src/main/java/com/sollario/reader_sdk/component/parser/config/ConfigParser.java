/*
 * Turns the config root into a PSConfig through ConfigGson, whose naming, colour and interface
 * rules cover the whole tree.
 */
package com.sollario.reader_sdk.component.parser.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.parser.BasicParser;

/**
 * Parser of the reader config (its screens, menus, navigation bars and edition rules).
 */
public class ConfigParser extends BasicParser<PSConfig> {
	private static final String TAG = ConfigParser.class.getSimpleName();

	@Override
	public PSConfig parse(Object objectToParse, int orderByIndex) {
		super.parse(objectToParse, orderByIndex);
		try {
			// A null root, from bad text or a wrong input type, returns null without reporting an
			// error.
			if (mRootJson != null) {
				mResult = ConfigGson.GSON.fromJson(mRootJson.toString(), PSConfig.class);
				return mResult;
			}
		} catch (Exception e) {
			// Reported with reason PARSE_FAILED, where the content parsers use EXCEPTION.
			ReaderManager.reportError(new ContentException(ContentException.Reason.PARSE_FAILED, TAG, e));
		}
		return null;
	}
}
