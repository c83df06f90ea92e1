/*
 * Reads the root's popovers array through a ListParser of PopupParser, passes its own manager
 * down, and widens the result to a list of BaseReaderPage.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.os.Bundle;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser of an edition's popup list: the "popovers" of its root object, each read by PopupParser
 * with the given options.
 */
public class PopupListParser extends BasicParser<List<BaseReaderPage>> {

	protected final Bundle mOptions;

	public PopupListParser(Bundle options) {
		mOptions = options;
	}

	@Override
	public List<BaseReaderPage> parse(Object objectToParse, int orderByIndex) {
		super.parse(objectToParse, orderByIndex);
		if (mRootJson == null)
			return null;
		ListParser<PopupPage> listParser = new ListParser<>(new PopupParser(mOptions));
		// This is null unless setParserManager was called before parse; PSParserManager.parse sets
		// it.
		listParser.setParserManager(mParserManager);
		// A missing popovers array passes null, and ListParser returns null for it.
		List<PopupPage> popups = listParser.parse(mRootJson.optJSONArray("popovers"));
		// The copy is needed because a List of PopupPage is not a List of BaseReaderPage in Java's
		// generics.
		return popups != null ? new ArrayList<>(popups) : null;
	}
}
