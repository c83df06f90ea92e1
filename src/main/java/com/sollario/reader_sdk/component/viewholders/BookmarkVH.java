/*
 * Holds a bookmark row's title text and image view, styling the title with the primary font from
 * the shared styling manager and giving the image a placeholder resource id. The view lookups
 * happen in init, which the base constructor already reaches through the override. Recycling
 * clears the image view's URL tag and its image so a reused row starts without the previous
 * bookmark's picture.
 */
package com.sollario.reader_sdk.component.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class BookmarkVH  extends BaseRecyclerViewVH
{
    private static final String TAG = BookmarkVH.class.getSimpleName();

    public TextView mTitle;
    public ImageView mImageView;

    public int mPlaceholder;

    public BookmarkVH(View itemView)
    {
        super(itemView);

        // The base constructor already dispatched to this override, so init runs a second time
        // here and repeats the same view lookups and typeface assignment.
        init(itemView);

    }

    public BookmarkVH(View itemView, View.OnClickListener onClickListener)
    {
        super(itemView, onClickListener);

        init(itemView);
    }

    @Override
    protected void init(final View v)
    {
        // The base init must run first because it loads mPrimaryFont, which the title styling
        // below reads.
        super.init(v);

        try
        {
            mTitle = (TextView) v.findViewById(R.id.textView);

            if(mTitle != null && mPrimaryFont != null)
            {
                mTitle.setTypeface(mPrimaryFont);
            }

            mImageView = (ImageView) v.findViewById(R.id.imageView);
            mPlaceholder = R.drawable.cover_placeholder;
        }
        catch (Throwable ex)
        {
            ContentException exceptionWrapper = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exceptionWrapper.setInternalException(ex);

            ReaderManager.reportError(exceptionWrapper);
        }
    }

    @Override
    public void recycleViewHolder() {
        super.recycleViewHolder();

        try
        {
            if(mImageView != null)
            {
                // The URL tag is cleared before the image, so no image URL from the previous
                // binding stays attached to the reused view.
                mImageView.setTag(R.id.tag_imageUrl, null);
                mImageView.setImageDrawable(null);
                mImageView.setImageResource(mPlaceholder);
                mImageView.setImageBitmap(null);
            }
        }
        catch (Throwable ex)
        {
            ContentException exceptionWrapper = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exceptionWrapper.setInternalException(ex);

            ReaderManager.reportError(exceptionWrapper);
        }
    }
}
