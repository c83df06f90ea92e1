/*
 * Runs the page collection parse and then overlays what the feed knows. The feed's id becomes the
 * edition guid the base parser works with. A null feed leaves that guid null and skips the whole
 * feed step.
 */
package com.sollario.reader_sdk.component.parser.content;

import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.ArrayList;

/**
 * Parser of the edition manifest that a feed holds: what the manifest leaves out (the edition
 * guid, the last modified time) comes from the feed, and so do its url and cache flags.
 */
public class ReaderEditionParser extends PageCollectionParser {

	protected final Feed mFeed;

	public ReaderEditionParser(Feed feed) {
		mFeed = feed;
		mEditionGuid = feed != null ? feed.getId() : null;
	}

	@Override
	public ReaderEdition parse(Object objectToParse, int orderByIndex) {
		ReaderEdition edition = super.parse(objectToParse, orderByIndex);
		if (edition != null && mFeed != null) {
			// A nonzero time from the manifest is kept and only 0 is replaced. The url and the
			// cache flags below are always taken from the feed.
			if (edition.getLastModified() == 0) {
				edition.setLastModified(mFeed.getLastModified());
			}
			edition.setUrl(mFeed.getUrl());
			edition.setIsFromCache(mFeed.isFromCache());
			edition.setIsFromZip(mFeed.isFromZip());
		}
		if (edition != null && !mParsePages) {
			// Fetched without a page type (for the edition's own fields): an empty page list.
			edition.setPages(new ArrayList<>());
		}
		return edition;
	}
}
