/*
 * Fragment that shows one gallery Image. setupViews finds the zoomable image view and the optional
 * title and description views, and onViewCreated calls loadContent once the view exists.
 * loadContent fills the title from the display name and the description from the caption, then
 * hands the URL and the view to the shared image manager; the listener passed along only logs the
 * outcome.
 */
package com.sollario.reader_sdk.fragment.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.gallery.Image;
import com.sollario.reader_sdk.fragment.BaseContentFragment;
import com.sollario.reader_sdk.widget.TouchImageView;

public class ImageFragment extends BaseContentFragment<Image> {
    private static final String TAG = "PS_" + ImageFragment.class.getSimpleName();

    protected TouchImageView mImageView;
    protected ProgressBar mProgressBar;
    protected View mImageDetails;
    /**
     * Both stay null when the layout has no image_details block, and loadContent then skips them.
     */
    protected TextView mImageTitle, mImageDescription;

    @Override
    public void setupViews(View root) {
        super.setupViews(root);
        mImageView = root.findViewById(R.id.layout_imageview);

        // Get the other image details
        mImageDetails = root.findViewById(R.id.image_details);
        if (mImageDetails != null) {
            mImageTitle = mImageDetails.findViewById(R.id.image_title);
            mImageDescription = mImageDetails.findViewById(R.id.image_description);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try
        {
            loadContent();
        } catch (Exception ex) {
            ContentException ce =  new ContentException(ContentException.Reason.EXCEPTION, TAG, ex);
            ReaderManagerInstance.getInstance();
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public int getLayout(){
        return R.layout.image_fragment;
    }

    @Override
    public boolean decrypt() {
        return false;
    }

    @Override
    public void loadContent(){
        super.loadContent();
        // With no content, every view keeps whatever the layout gave it.
        if (mContent != null) {
            // Update various views
            if (mImageTitle != null) {
                String heading = mContent.getDisplayName();
                int visibility = View.VISIBLE;
                // A null or empty name hides the title completely instead of leaving a blank line.
                if (TextUtils.isEmpty(heading)) {
                    heading = "";
                    visibility = View.GONE;
                }
                mImageTitle.setText(heading);
                mImageTitle.setVisibility(visibility);
            }

            if (mImageDescription != null) {
                // Use the caption, or an empty string if there is none
                String detail = !TextUtils.isEmpty(mContent.getCaption()) ? mContent.getCaption() : "";
                mImageDescription.setText(detail);
                // LinkMovementMethod makes links inside the caption text respond to taps.
                mImageDescription.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Load the image
            if (mImageView != null) {
                String url = mContent.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // The URL is stored on the view under its own tag key before loading starts;
                    // an empty URL means nothing is loaded.
                    mImageView.setTag(R.id.tag_imageUrl, url);

                    // Attempt to load the image
                    ReaderManagerInstance.getInstance().getImageManager().loadImage(mImageView, url, new IContentManager.IContentListener<ByteContent>() {
                        @Override
                        public void deliverContent(ByteContent content) {
                            Log.d(TAG, "deliverContent: ");
                        }

                        @Override
                        public void failed(ContentException ex) {
                            Log.e(TAG, "failed: ",ex );
                        }
                    });

                }
            }
        }
    }
}
