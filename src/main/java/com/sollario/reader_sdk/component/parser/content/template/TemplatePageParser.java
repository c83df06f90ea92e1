/*
 * Builds one TemplatePage from a page JSON object, including its article stubs, which are parsed
 * with TemplateArticleStubParser. The parser keeps state across calls: it remembers the previous
 * page's section so it can flag the first page of the edition and the first page of each new
 * section. It also carries the current section forward so that later pages take its colour. It
 * therefore expects one call per page, in page order, on an instance that is not shared between
 * editions.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Parser to transform JSONObject to TemplatePage Object
 *
 */
public class TemplatePageParser extends BasicParser<TemplatePage> {
	private static final String TAG = TemplatePageParser.class.getSimpleName();
	
	protected String mEditionGuid;
	/**
	 * An empty string means no page has been parsed yet and marks the next page as the first ever.
	 */
	protected String mPreviousSection = "";
	protected HashMap<String, TemplateSection> mSectionsMap;
	/**
	 * Updated only when a section change finds the new name in the map; while it is null, pages
	 * get the colour "0,0,0".
	 */
	protected TemplateSection mCurrentSection;
	protected PSConfigEditionRules mEditionRules; 
	
	public TemplatePageParser(String editionGuid, HashMap<String, TemplateSection> sections, PSConfigEditionRules editionRules) {
		super();
		mEditionGuid = editionGuid;
		mSectionsMap = sections;
		mEditionRules = editionRules;
	}
	
	@Override
	public TemplatePage parse(Object objectToParse)
	{
	    return parse(objectToParse, -1);
	}	
	
	@Override
	public TemplatePage parse(Object objectToParse, int orderByIndex)
	{
		super.parse(objectToParse, orderByIndex);
		try
		{			
			if(mRootJson != null)
			{
				mResult = new TemplatePage();
				mResult.setId(mRootJson.optString("pageguid"));
				mResult.setEditionGuid(mEditionGuid);
				mResult.setPageType("template");
				mResult.setOriginalTemplateName(mRootJson.optString("type"));
				mResult.setContentType("html");
				mResult.setLevel(mRootJson.optString("level"));
				mResult.setSection(PSUtils.verify(mRootJson.optString("section")));
				String currentSection = mResult.getSection();
				// A new section starts when none has been seen or when the name differs ignoring
				// case; for example, sections "News", "news" and "Sport" flag only the first and
				// third pages.
				if (TextUtils.isEmpty(mPreviousSection) || mPreviousSection.equalsIgnoreCase(currentSection) == false)
				{
					if ("".equalsIgnoreCase(mPreviousSection)) {
						mResult.setIsSectionPage(TemplatePage.SECTION_PAGE.FIRST_EVER);	
					}
					else
					{
						mResult.setIsSectionPage(TemplatePage.SECTION_PAGE.FIRST_IN_SECTION);					
					}
					
					mPreviousSection = mResult.getSection();			
					// If the new section is not in the map, mCurrentSection keeps the earlier
					// section, and the page takes that section's colour.
					if (mSectionsMap != null && mSectionsMap.containsKey(currentSection)) {
						// The lookup uses mPreviousSection, which has just been set to this page's
						// section.
						mCurrentSection = mSectionsMap.get(mPreviousSection);
					}
				}
										
				// The template name starts as the original, and TemplateEditionParser may change
				// it later according to the edition rules.
				mResult.setTemplateName(mResult.getOriginalTemplateName());
			
				if (mCurrentSection != null) {				
					mResult.setSectionColour(mCurrentSection.getColour());
				}
				else
				{
					mResult.setSectionColour("0,0,0");
				}
				
				mResult.setUrl(mRootJson.optString("contenturl"));
				mResult.setThumbnailUrl(PSUtils.verify(mRootJson.optString("screenshoturl")));
				// pageNumber is used when present; otherwise it is orderof plus one, so orderof 0
				// gives page 1.
				mResult.setPageNum(mRootJson.optInt("pageNumber", mRootJson.optInt("orderof") + 1));
				mResult.setPlatformId(mRootJson.optInt("platformid"));
				mResult.setFullPage(mRootJson.optBoolean("isfullpage"));		
				mResult.setOrderBy(mRootJson.optInt("orderof"));
				
			    JSONArray itemArray = mRootJson.optJSONArray("articles");
				if(itemArray != null)
				{					
					// A missing articles array leaves the page without stubs.
					parseArticles(itemArray);					
				}

				return mResult;
			}
		}
		catch(Exception e)
		{
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return null;
	}
	
	
	protected void parseArticles(JSONArray itemArray)
	{
	    Object parsedItem;
		// Errors in stub parsing are reported here, so the page itself is still returned.
		try
		{						
			// A new stub parser is created for each page, wrapped in ListParser and run through
			// mParserManager.
			parsedItem =  mParserManager.parse(new ListParser(new TemplateArticleStubParser()), itemArray, null);					
			if(parsedItem instanceof List)
			{
				ArrayList<TemplateArticleStub> articles = new ArrayList<>((List<TemplateArticleStub>) parsedItem);
				mResult.setArticles(articles);
			}
		}
		catch(Exception e)
		{
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
	}
}
