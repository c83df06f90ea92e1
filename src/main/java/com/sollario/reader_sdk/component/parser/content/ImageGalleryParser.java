/*
 * Builds an ImageGallery from the root's images array, turning each entry that yields a non-empty
 * url into an Image whose id and url are both that url.
 */
package com.sollario.reader_sdk.component.parser.content;

import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.gallery.Image;
import com.sollario.reader_sdk.component.object.content.gallery.ImageGallery;
import com.sollario.reader_sdk.component.parser.BasicParser;
import com.sollario.reader_sdk.util.PSUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parser of an image gallery: its "images", each {image, imagecaption} as in a
 * template article; items without an image url are left out.
 */
public class ImageGalleryParser extends BasicParser<ImageGallery> {
	private static final String TAG = ImageGalleryParser.class.getSimpleName();

	@Override
	public ImageGallery parse(Object objectToParse, int orderByIndex) {
		super.parse(objectToParse, orderByIndex);
		try {
			if (mRootJson != null) {
				mResult = new ImageGallery();
				JSONArray images = mRootJson.optJSONArray("images");
				// With no images array the loop never runs, and an empty gallery is returned, not
				// null.
				for (int i = 0; images != null && i < images.length(); i++) {
					JSONObject item = images.optJSONObject(i);
					// Entries that are not objects get a null url and are skipped just like
					// entries without one.
					String url = item != null ? PSUtils.verify(item.optString("image")) : null;
					if (!TextUtils.isEmpty(url)) {
						Image image = new Image();
						// The id is the url, so two entries with the same image url produce images
						// with the same id.
						image.setId(url);
						image.setUrl(url);
						image.setContentType("image");
						image.setCaption(PSUtils.verify(item.optString("imagecaption")));
						mResult.getImages().add(image);
					}
				}
				return mResult;
			}
		} catch (Exception e) {
			// Any exception drops the whole gallery: the error is reported and null is returned.
			ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
		}
		return null;
	}
}
