/*
 * Extends the edition stub parse with the edition's content: sections with their articles, pages,
 * pullouts and page-browser sections. Sections are parsed first, so that their articles fill a
 * guid-to-article map and their names fill a name-to-section map, which is handed to the page
 * parser. Pages are then sorted and renumbered, and each gets a template name according to the
 * excluded-section rules. A multi-article page absorbs the following pages of its section, and
 * each page receives full articles looked up from the map. Any exception is reported, and the
 * edition built up to that point is returned.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import android.text.TextUtils;
import android.util.SparseArray;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigEditionRules;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.component.parser.ListParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Parser to transform JSONObject to TemplateEdition Object
 *
 */
public class TemplateEditionParser extends TemplateEditionStubParser {
	private static final String TAG = TemplateEditionParser.class.getSimpleName();
	
	/**
	 * Set only by the second constructor; its content is added into the newly parsed edition.
	 */
	protected TemplateEdition mExistingEdition;
	/**
	 * Set only by the first constructor; its excluded sections decide which pages are turned into
	 * placeholders or merged multi-article pages.
	 */
	protected PSConfigEditionRules mEditionRules;
	
	public TemplateEditionParser(PSConfigEditionRules editionRules) {
		super();
		mEditionRules = editionRules;
	}	
	
	public TemplateEditionParser(TemplateEdition existingEdition) {
		super();
		mExistingEdition = existingEdition;
	}
	
	@Override
	public TemplateEdition parse(Object objectToParse, int orderByIndex) {
		// The stub parse creates mResult and fills the header fields this method builds on, such
		// as the edition guid passed to each child parser.
		super.parse(objectToParse, orderByIndex);
		
		try
		{
			JSONArray itemArray;
		    Object parsedItem;
			
			if(mExistingEdition != null) {
				mResult.addContent(mExistingEdition);
			}
			
			if (mEditionRules != null) {
				mResult.setEditionRules(mEditionRules);	
			}
			
			//article lookup map
		    HashMap<String, TemplateArticle> articles = new HashMap<>();
			
			//Sections
			HashMap<String,TemplateSection> sections = null;
			// itemArray and parsedItem are reused for each of the four arrays in turn.
			itemArray = mRootJson.optJSONArray("sections");
			if(itemArray != null)
			{											
				// Sections are parsed before pages because the page parser needs the name map and
				// the page step needs the article map.
				parsedItem = mParserManager.parse(new ListParser(new TemplateSectionParser(mResult.getEditionGuid())), itemArray, null);
				if(parsedItem instanceof List)
				{
					ArrayList<TemplateSection> sectionsList = new ArrayList<>((List<TemplateSection>) parsedItem);
					mResult.setTemplateSections(sectionsList);
					
					List<TemplateArticle> sectionArticles;
					int size = sectionsList.size();
					if (size > 0) {
						sections = new HashMap<>();
						TemplateSection currentSection;
						for (int i = 0; i < size; i++) {
							currentSection = sectionsList.get(i);
							// When two sections share a name, the later one replaces the earlier
							// one in the map.
							sections.put(currentSection.getName(), currentSection);
							
							sectionArticles = currentSection.getArticles();
							if (sectionArticles != null) {
								int articlesSize = sectionArticles.size();
								if (articlesSize > 0) {
									for (int j = 0; j < articlesSize; j++) {
										// Articles are keyed by guid, and a guid found in two
										// sections keeps the article from the later section.
										articles.put(sectionArticles.get(j).getArticleGuid(), sectionArticles.get(j));
									}
								}
							}
						}
					}
				}
			}
			
			//pages
			itemArray = mRootJson.optJSONArray("pages");
			if(itemArray != null)
			{				
				// sections stays null when there are none, and TemplatePageParser then gives every
				// page the colour "0,0,0".
				parsedItem = mParserManager.parse(new ListParser(getPageParser(mResult.getEditionGuid(), sections, mEditionRules)), itemArray, null);								
				if(parsedItem instanceof List)
				{
				    List<TemplatePage> pages = (List<TemplatePage>) parsedItem;
					// The parsed list is copied before sorting, and the sort uses TemplatePage's
					// own ordering.
					pages = new ArrayList<>(pages);					
					Collections.sort(pages);
					
					int pageArticlesCount;
										
					TemplateArticle article;
					TemplatePage page;
					
					int size = pages.size();
					
					ArrayList<TemplatePage> pagesRemoved = new ArrayList<>();
					
					List<TemplateArticleStub> stubs;
					HashMap<String, TemplatePage> placeHolderPages = new HashMap<>();
					TemplatePage placeHolderPage; 
					for (int i = 0; i < size; i++)
					{
						page = pages.get(i);	
						// Page numbers are reassigned from the sorted order, starting at 1, and
						// replace the number read from JSON.
						page.setPageNum(i + 1);
						
						// In an excluded section, a page of type "templateSection" becomes a
						// placeholder and any other page becomes a multi-article page; pages in
						// other sections get their original template back.
						if (!TextUtils.isEmpty(page.getSection()) && mEditionRules != null && mEditionRules.getExcludedSectionPages() != null && mEditionRules.getExcludedSectionPages().size() > 0 && mEditionRules.getExcludedSectionPages().contains(page.getSection())) {
							if ("templateSection".equalsIgnoreCase(page.getOriginalTemplateName())) {
								page.setTemplateName("templateMultiArticlesPlaceHolder");
							}
							else
							{
								page.setTemplateName("templateMultiArticles");
							}
						}
						else
						{
							page.setTemplateName(page.getOriginalTemplateName());	
						}		
						
						// Only the first placeholder page of each section is remembered; its URL
						// is later handed to the merged page of that section.
						if (!placeHolderPages.containsKey(page.getSection()))
						{
							if ("templateMultiArticlesPlaceHolder".equalsIgnoreCase(page.getTemplateName())) {
								placeHolderPages.put(page.getSection(), page);
							}		
						}
										
						// Lookahead merge: each following page in the same section that has stubs
						// is marked "delete", queued for removal, and gives its first stub to this
						// page. For example, if page 3 has 2 stubs and pages 4 and 5 in the same
						// section have one each, page 3 ends with 4 stubs.
						if ("templateMultiArticles".equalsIgnoreCase(page.getTemplateName()))
						{							
							//Read additional pages via lookahead
							ArrayList<TemplateArticleStub> consumedStubs = new ArrayList<>();
							if (page.getArticles() != null) {
								consumedStubs.addAll(page.getArticles());
							}
							// Merging is detected by comparing against this count, so a page whose
							// lookahead finds nothing keeps its own stub list.
							int ownStubsCount = consumedStubs.size();
							int ii = 1;
							boolean moreTemplates = true;
							TemplatePage lookAheadPage = null;
							while (moreTemplates)
							{		
								lookAheadPage = i + ii < size ? pages.get(i + ii) : null;
								// The lookahead stops at the end of the list, at a page without
								// stubs, or at the first page of another section, compared
								// ignoring case.
								if (lookAheadPage != null && lookAheadPage.getArticles() != null && lookAheadPage.getArticles().size() > 0 && size >= i + ii && lookAheadPage.getSection().equalsIgnoreCase(page.getSection()))
								{									
									lookAheadPage.setTemplateName("delete");
									pagesRemoved.add(lookAheadPage);
									consumedStubs.add(lookAheadPage.getArticles().get(0));
									ii++;
								}
								else
								{
									moreTemplates = false;
								}
								
								if (consumedStubs.size() > ownStubsCount) {
									//Switch entity with current Entity
									page.setArticles(consumedStubs);
									
									// When the section has a placeholder page, the merged page
									// takes over that page's URL.
									placeHolderPage = placeHolderPages.get(page.getSection());
									if (placeHolderPage != null) {
										page.setUrl(placeHolderPage.getUrl());
									}																
								}								
							}
						}
					}
					
					//Swap out full articles on page
					for (TemplatePage existingPage : pages)
					{
						// Placeholder pages are dropped from the result here; only their URL
						// survives, in the merged page.
						if ("templateMultiArticlesPlaceHolder".equalsIgnoreCase(existingPage.getTemplateName()))
						{
							pagesRemoved.add(existingPage);
						}
						else
						{
							stubs = existingPage.getArticles();
							if (stubs != null) {
								pageArticlesCount = stubs.size();							
								if (pageArticlesCount > 0) {
									// A SparseArray keyed by each article's order in section sets
									// the order of full articles independently of stub order.
									// Stubs whose guid is not in the map are skipped, and of two
									// articles with the same order the later one replaces the
									// earlier.
									SparseArray<TemplateArticle> templateArticles = new SparseArray<>();			
									for (TemplateArticleStub stub : stubs)
									{
										article = articles.get(stub.getArticleGuid());
										if (article != null) {
											templateArticles.append(article.getOrderInSection(), article);
										}
									}
									
									pageArticlesCount = templateArticles.size();
									
									if (pageArticlesCount > 0) {
										ArrayList<TemplateArticle> fullArticles = new ArrayList<>();												
										for (int i = 0; i < pageArticlesCount; i++) {
											// keyAt walks the keys in ascending order, so articles
											// with orders 4, 1 and 2 come out in the order 1, 2,
											// 4.
											fullArticles.add(templateArticles.get(templateArticles.keyAt(i)));
										}									
										existingPage.setFullArticles(fullArticles);								
									}
								}
							}					
						}
					}
					
					// Pages are removed only after both passes, so the indexes used by the
					// lookahead stay valid while it runs.
					pages.removeAll(pagesRemoved);					
					// PageGroups receives a new list holding the remaining pages.
					mResult.setPageGroups(new PageGroups(new ArrayList<>(pages)));
				}
			}
			
			//Pullouts
			itemArray = mRootJson.optJSONArray("pullouts");
			if(itemArray != null)
			{		
				parsedItem = mParserManager.parse(new ListParser(new TemplatePulloutsParser(mResult.getEditionGuid())), itemArray, null);				
				if(parsedItem != null)
				{
					// Unlike sections and pages, any non-null result is accepted and copied as a
					// raw Collection.
					ArrayList pullouts = new ArrayList<>((Collection) parsedItem);
					mResult.setTemplatePullouts(pullouts);
				}
			}
			
			//Page Browser Sections
			itemArray = mRootJson.optJSONArray("pageBrowserSections");
			if(itemArray != null)
			{				
				parsedItem = mParserManager.parse(new TemplatePageBrowserSectionsParser(mResult.getEditionGuid()), itemArray, null);				
				// Page-browser sections use their own parser directly, without ListParser, and are
				// kept only when the result is a SparseArray.
				if(parsedItem instanceof SparseArray)
				    mResult.setPageBrowserSections((SparseArray) parsedItem);
			}
		}
		catch(Exception e)
		{
			// A reported error does not discard the edition; the fields set before the failure are
			// returned.
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
				
		return mResult;
	}
	
	/**
	 * Supplies the page parser; a subclass can override it to return another TemplatePage parser
	 * that receives the same guid, section map and rules.
	 */
	protected BasicParser<TemplatePage> getPageParser(String editionGuid, HashMap<String,TemplateSection> sections, PSConfigEditionRules editionRules)
	{
		return new TemplatePageParser(editionGuid, sections, editionRules);
	}
}
