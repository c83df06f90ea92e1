/*
 * Builds a TemplateEdition header from one edition JSON object: identifiers, flags, an image
 * address built from the edition guid and cache value, and three timestamps. Dates are read with
 * formatters created once in init and kept on the instance. lastupdated and lastprocessed use only
 * the primary GMT pattern, while pubdate falls back through two further patterns.
 * TemplateEditionParser extends this class and builds the full edition on the returned object.
 * Failures are reported, and null is returned.
 */
package com.sollario.reader_sdk.component.parser.content.template;

import android.text.TextUtils;
import android.util.Log;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.util.PSUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parser to transform JSONObject to TemplateEdition Object
 *
 */
public class TemplateEditionStubParser extends BasicParser<TemplateEdition> {
	private static final String TAG = TemplateEditionStubParser.class.getSimpleName();

	protected String mPublicationGuid;
	/**
	 * Created once in init and reused by every parse call on this instance.
	 */
	protected SimpleDateFormat mLastModifiedFormatter;
	protected SimpleDateFormat mFallbackLastModifiedFormatter;
	protected SimpleDateFormat mEditionDateFormatter;

	/**
	 * This form leaves the publication guid null until setPublicationGuid is called.
	 */
	public TemplateEditionStubParser() {
		init();
	}

	public TemplateEditionStubParser(String publicationGuid) {
		super();
		mPublicationGuid = publicationGuid;
		init();
	}
	
	protected void init() {
		try {
			// Primary pattern: whole seconds with a literal Z, read as GMT.
			mLastModifiedFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
			mLastModifiedFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	
			// Same pattern with milliseconds; only pubdate falls back to it.
			mFallbackLastModifiedFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
			mFallbackLastModifiedFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
			// Display format for the edition date, a full weekday and month name followed by day
			// and year; it uses the default locale and time zone.
			mEditionDateFormatter = new SimpleDateFormat("EEEE MMMM d yyyy");
		}
		catch(Throwable e)
		{
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
	}

    @Override
    public TemplateEdition parse(Object objectToParse)
    {
        return parse(objectToParse, -1);
    }

	@Override
	public TemplateEdition parse(Object objectToParse, int orderByIndex) {
		super.parse(objectToParse, orderByIndex);
		
		try
		{
			String tmpDateStr;
			Date date;
			
			if(mRootJson != null)
			{		
				mResult = new TemplateEdition();
				mResult.setCache(mRootJson.optString("cache"));
				mResult.setPublicationId(mPublicationGuid);
				mResult.setEditionGuid(mRootJson.optString("editionguid"));
				mResult.setFlow(mRootJson.optString("flow"));
				mResult.setApplicationGuid(mRootJson.optString("applicationguid"));
				mResult.setArticleMode(mRootJson.optString("articlemode"));
				mResult.setDateMode(mRootJson.optString("datemode"));
                // The image address is built from the edition guid and cache value set above, so
                // those setters must run first.
                mResult.setImage("https://image.editions.example/editions/" + mResult.getEditionGuid() + "/page/1/image?cache=" + mResult.getCache());
				
				mResult.setEditionGuid(mRootJson.optString("editionguid"));				
				mResult.setName(PSUtils.verify(mRootJson.optString("name")));
				mResult.setLive(mRootJson.optBoolean("islive"));
				mResult.setFinishedProcessing(mRootJson.optBoolean("finishedprocessing"));
				mResult.setSilentPushSent(mRootJson.optBoolean("silentpushsent"));			

				//Last updated
				tmpDateStr = mRootJson.optString("lastupdated");				
				// The raw string is stored even when it cannot be parsed; a parse failure only
				// logs a warning and leaves lastModified unset.
				mResult.setLastModifiedString(tmpDateStr);			
				if(!TextUtils.isEmpty(tmpDateStr)){
					try
					{
						mResult.setLastModified(mLastModifiedFormatter.parse(tmpDateStr).getTime());
					} catch (ParseException e)
					{
						Log.w(TAG, "Error - Unable to parse [" + tmpDateStr + "]");
					}
				}

				//Last processed
				tmpDateStr = mRootJson.optString("lastprocessed");
				// Unlike lastupdated, the raw lastprocessed string is not stored.
				if(!TextUtils.isEmpty(tmpDateStr)){						
					try
					{
						mResult.setLastProcessed(mLastModifiedFormatter.parse(tmpDateStr).getTime());
					} catch (ParseException e)
					{
						Log.w(TAG, "Error - Unable to parse [" + tmpDateStr + "]");
					}
				}
				
				//Publication date
				tmpDateStr = mRootJson.optString("pubdate");
	            if (!TextUtils.isEmpty(tmpDateStr)) {
	            	try {
	            		// A parsed pubdate sets both the formatted display date and the epoch
	            		// milliseconds.
	            		date = mLastModifiedFormatter.parse(tmpDateStr);
	            		if (date != null) {
	            			mResult.setDate(mEditionDateFormatter.format(date));
	            			mResult.setEpochPubDate(date.getTime());
	            		}
					} catch (ParseException e) {
						Log.w(TAG, "Error - Unable to parse [" + tmpDateStr + "]");
						
						try {
		            		// If the millisecond pattern also fails, a day/month/year pattern with
		            		// an AM/PM marker is tried. A failure there reaches the outer catch,
		            		// so the whole edition is reported and null is returned.
		            		date = mFallbackLastModifiedFormatter.parse(tmpDateStr);
						} catch (ParseException eInside) {
		            		date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss aa").parse(tmpDateStr);
						}

						if (date != null) {
	            			mResult.setDate(mEditionDateFormatter.format(date));
	            			mResult.setEpochPubDate(date.getTime());
	            		}
					}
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
	
    /**
     * Lets a reused parser target another publication before its next parse.
     */
    public void setPublicationGuid(String publicationGuid) {
    	mPublicationGuid = publicationGuid;
    }
}
