/*
 * Builds a ReaderEdition from a manifest object and, when page parsing is on and a pages array
 * exists, its pages through a ListParser of ReaderPageParser run by the parser manager. Sections
 * are read by the static parseSections, which PageZeroParser shares. The manager has to be set
 * before parse whenever pages are read, which PSParserManager.parse does.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;
import com.sollario.reader_sdk.util.PSUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parser of an edition manifest: editionguid, name, date, lastupdated (UTC, as
 * "2020-01-02T03:04:05Z"), publicationguid, publicationname, zipurl, popoverurl, pagecount,
 * "sections" ({name, startpage}) and, unless told not to, "pages".
 */
public class PageCollectionParser extends BasicParser<ReaderEdition> {
	private static final String TAG = PageCollectionParser.class.getSimpleName();

	/**
	 * Set false to read only the edition's own fields; then pages are never set.
	 */
	protected boolean mParsePages = true;
	/** The edition guid when the manifest gives none. */
	protected String mEditionGuid;

	public void setParsePages(boolean parsePages) {
		mParsePages = parsePages;
	}

	/**
	 * The {name, startpage} items of a "sections" array, or null without one.
	 */
	static List<ReaderSection> parseSections(JSONArray sections) {
		// A missing array gives null sections, which is not the same as an empty list.
		if (sections == null)
			return null;
		List<ReaderSection> sectionList = new ArrayList<>();
		for (int i = 0; i < sections.length(); i++) {
			JSONObject item = sections.optJSONObject(i);
			// Entries that are not objects are skipped.
			if (item != null) {
				ReaderSection section = new ReaderSection();
				section.name = PSUtils.verify(item.optString("name"));
				// A missing startpage gives 0.
				section.startPage = item.optInt("startpage");
				sectionList.add(section);
			}
		}
		return sectionList;
	}

	@Override
	public ReaderEdition parse(Object objectToParse, int orderByIndex) {
		super.parse(objectToParse, orderByIndex);
		try {
			if (mRootJson != null) {
				mResult = new ReaderEdition();
				String editionGuid = PSUtils.verify(mRootJson.optString("editionguid"));
				// The fallback applies only when the manifest's guid is empty.
				mResult.setEditionGuid(TextUtils.isEmpty(editionGuid) ? mEditionGuid : editionGuid);
				mResult.setName(PSUtils.verify(mRootJson.optString("name")));
				// The display name starts out equal to the name.
				mResult.setDisplayName(mResult.getName());
				mResult.setDate(PSUtils.verify(mRootJson.optString("date")));
				mResult.setPublicationId(PSUtils.verify(mRootJson.optString("publicationguid")));
				mResult.setPublicationName(PSUtils.verify(mRootJson.optString("publicationname")));
				mResult.setZipUrl(PSUtils.verify(mRootJson.optString("zipurl")));
				mResult.setPopupListUrl(PSUtils.verify(mRootJson.optString("popoverurl")));
				mResult.setPageCount(mRootJson.optInt("pagecount"));
				mResult.setPageType("normal");

				String lastUpdated = PSUtils.verify(mRootJson.optString("lastupdated"));
				// The raw text is kept even when it cannot be parsed as a date.
				mResult.setLastModifiedString(lastUpdated);
				if (!TextUtils.isEmpty(lastUpdated)) {
					// A new format per call keeps SimpleDateFormat, which is not thread-safe, out
					// of shared state; Locale.US fixes how the digits are read.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
					// In GMT, "2020-01-02T03:04:05Z" gives 1577934245000 ms.
					format.setTimeZone(TimeZone.getTimeZone("GMT"));
					try {
						mResult.setLastModified(format.parse(lastUpdated).getTime());
					} catch (ParseException e) {
						// an unreadable date leaves lastModified unset
					}
				}

				mResult.setSections(parseSections(mRootJson.optJSONArray("sections")));

				JSONArray pages = mRootJson.optJSONArray("pages");
				if (mParsePages && pages != null) {
					// Pages get the guid after the fallback above; pageList is never null here,
					// because ListParser returns null only for input that is not an array.
					List<ReaderPage> pageList = mParserManager.parse(new ListParser<>(new ReaderPageParser(mResult.getEditionGuid(), mResult.getPublicationId())), pages, null);
					// A missing or zero pagecount takes the count of parsed pages, so 12 pages
					// with no pagecount give 12; a pagecount that is given wins even when it
					// differs.
					if (mResult.getPageCount() == 0) {
						mResult.setPageCount(pageList.size());
					}
					for (ReaderPage page : pageList) {
						// Every page carries the edition's count, not its own.
						page.setPageCount(mResult.getPageCount());
					}
					mResult.setPages(pageList);
				}
				return mResult;
			}
		} catch (Exception e) {
			// A failure anywhere, in the pages included, drops the whole edition: it is reported
			// and null is returned.
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return null;
	}
}
