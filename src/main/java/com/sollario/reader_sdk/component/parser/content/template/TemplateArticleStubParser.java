/*
 * Reads the lightweight article reference that a page lists: only the guid and the section name.
 * Unlike TemplateArticleParser, it returns the result field even when the root JSON is null or an
 * exception was reported.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticleStub;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.util.PSUtils;

public class TemplateArticleStubParser extends BasicParser<TemplateArticleStub> {
	private static final String TAG = TemplateSectionParser.class.getSimpleName();
	
	@Override
	public TemplateArticleStub parse(Object objectToParse)
	{
	    return parse(objectToParse, -1);
	}	
	
	@Override
	public TemplateArticleStub parse(Object objectToParse, int orderByIndex) {
		super.parse(objectToParse, orderByIndex);
		
		try
		{
			if(mRootJson != null)
			{
				mResult = new TemplateArticleStub();
				// The guid is stored without the verify step; TemplateEditionParser uses it as the
				// key into its map of full articles.
				mResult.setArticleGuid(mRootJson.optString("articleguid"));
				mResult.setSectionName(PSUtils.verify(mRootJson.optString("section")));
			}
		}
		catch(Exception e)
		{
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return mResult;
	}	
}
