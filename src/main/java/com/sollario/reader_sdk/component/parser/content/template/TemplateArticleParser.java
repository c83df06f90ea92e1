/*
 * Builds a TemplateArticle from one article JSON object: it copies the article's text fields,
 * stamps the edition guid given at construction and the position passed in as orderByIndex, and
 * then collects its image and video entries. Images with no "image" value and videos with no
 * "videoid" are skipped. An images or videos list is set only when the JSON array is present and
 * non-empty. Any exception is reported through ReaderManager, and null is returned instead of a
 * partial article.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateImage;
import com.sollario.reader_sdk.component.object.content.template.TemplateVideo;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser to transform JSONObject to TemplateArticle Object
 *
 */
public class TemplateArticleParser extends BasicParser<TemplateArticle> {
	private static final String TAG = TemplateSectionParser.class.getSimpleName();
	
	/**
	 * Edition guid copied onto every article this parser produces; the article JSON is never read
	 * for it.
	 */
	protected String mEditionGuid;
	
	public TemplateArticleParser(String editionGuid) {
		super();
		mEditionGuid = editionGuid;
	}	
	
	@Override
	public TemplateArticle parse(Object objectToParse)
	{
	    // Without a position, the article's order in section becomes -1.
	    return parse(objectToParse, -1);
	}	
	
	@Override
	public TemplateArticle parse(Object objectToParse, int orderByIndex) {
		// The base parse runs first, and everything below reads mRootJson; when the root is null,
		// the method falls through to the final null return.
		super.parse(objectToParse, orderByIndex);
		try
		{
			if(mRootJson != null)
			{
				JSONArray contentsArray;
				JSONObject obj;
				// A fresh result is created on each call, so the fields never carry over from a
				// previous article.
				mResult = new TemplateArticle();
				mResult.setArticleGuid(PSUtils.verify(mRootJson.optString("articleguid")));
				mResult.setEditionGuid(mEditionGuid);
				mResult.setSectionName(PSUtils.verify(mRootJson.optString("section")));
				mResult.setArticleTemplate(PSUtils.verify(mRootJson.optString("articletemplate")));
				mResult.setByline(PSUtils.verify(mRootJson.optString("byline")));
				mResult.setHeadline(PSUtils.verify(mRootJson.optString("headline")));
				mResult.setUniqueId(PSUtils.verify(mRootJson.optString("uniqueid")));
				mResult.setShareLink(PSUtils.verify(mRootJson.optString("sharelink")));
				mResult.setDateCreated(PSUtils.verify(mRootJson.optString("datecreated")));
				mResult.setDescription(PSUtils.verify(mRootJson.optString("description")));
				mResult.setSubHeadline(PSUtils.verify(mRootJson.optString("subheadline")));
				mResult.setShortHeadline(PSUtils.verify(mRootJson.optString("shortheadline")));
				mResult.setArticleTemplate(PSUtils.verify(mRootJson.optString("articletemplate")));
				mResult.setTextDescription(PSUtils.verify(mRootJson.optString("textdescription")));
				mResult.setDescriptionNoScript(PSUtils.verify(mRootJson.optString("descriptionscript")));
				mResult.setSectionColour(PSUtils.verify(mRootJson.optString("sectioncolor")));
				// TemplateEditionParser later uses this value as the sort key when it places full
				// articles on a page, so it decides the order in which articles appear there.
				mResult.setOrderInSection(orderByIndex);

			    // contentsArray and obj are reused, first for the images pass and then for the
			    // videos pass.
			    contentsArray = mRootJson.optJSONArray("images");
				if(contentsArray != null)
				{
					int contentSize = contentsArray.length();
					// An empty array leaves images unset rather than setting an empty list.
					if (contentSize > 0)
					{						
						ArrayList<TemplateImage> images = new ArrayList<>();
						
						TemplateImage image;
						for (int contentArrayCounter = 0; contentArrayCounter < contentSize; contentArrayCounter++) 
						{
							obj = contentsArray.optJSONObject(contentArrayCounter);
							image = new TemplateImage();
							// The image value is stored without the verify step the other fields
							// get, and it alone decides whether the entry is kept.
							image.setImage(obj.optString("image"));
							if (!TextUtils.isEmpty(image.getImage())) {
								JSONObject propertiesObj = obj.optJSONObject("properties");
								// Without a properties object, the size, type and unit fields keep
								// whatever TemplateImage starts with.
								if (propertiesObj != null) {
									image.setMime(PSUtils.verify(propertiesObj.optString("mime")));
									image.setType(PSUtils.verify(propertiesObj.optString("type")));
									// optInt gives 0 when width, height or length is missing or
									// not numeric.
									image.setWidth(propertiesObj.optInt("width"));
									image.setHeight(propertiesObj.optInt("height"));
									image.sethUnits(PSUtils.verify(propertiesObj.optString("hunits")));
									image.setLength(propertiesObj.optInt("length"));
									image.setwUnits(PSUtils.verify(propertiesObj.optString("wunits")));
								}
		
								image.setImageCaption(PSUtils.verify(obj.optString("imagecaption")));
								// The lookup key contains a space and must match the JSON key
								// exactly.
								image.setImageCopyright(PSUtils.verify(obj.optString("image copyright")));
								image.setLeadAsset(obj.optBoolean("isLeadAsset"));
								image.setLink(obj.optString("link"));
		
								images.add(image);
							}
						}
						
						// If every entry lacks an image, this still sets an empty list; for
						// example, 5 entries with 2 lacking an image give a list of 3.
						images.trimToSize();
						mResult.setImages(images);
					}
				}
				
				contentsArray = mRootJson.optJSONArray("videos");
				if(contentsArray != null)
				{
					int contentSize = contentsArray.length();
					if (contentSize > 0)
					{
						ArrayList<TemplateVideo> videos = new ArrayList<>();					
						TemplateVideo video;
						
						for (int contentArrayCounter = 0; contentArrayCounter < contentSize; contentArrayCounter++) 
						{
							obj = contentsArray.optJSONObject(contentArrayCounter);
							video = new TemplateVideo();
							video.setVideoId(PSUtils.verify(obj.optString("videoid")));
							
							// Entries with an empty video id are dropped, and the result is
							// trimmed the same way as the images.
							if (!TextUtils.isEmpty(video.getVideoId())) {
								video.setVideoCaption(PSUtils.verify(obj.optString("videocaption")));
								video.setVideoImageUrl(PSUtils.verify(obj.optString("videoimageurl")));
								video.setVideoAccountId(PSUtils.verify(obj.optString("videoaccountid")));
								video.setVideoAccountPolicy(PSUtils.verify(obj.optString("videoaccountpolicy")));
								
								videos.add(video);
							}
						}
						
						videos.trimToSize();
						mResult.setVideos(videos);
					}
				}
				
				return mResult;
			}
		}
		catch(Exception e)
		{
			// Any exception during parsing is reported rather than thrown, and the method then
			// returns null.
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return null;
	}	
}
