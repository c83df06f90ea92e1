/*
 * Shows bookmarked pages in a RecyclerView, using the list, selection state, click listeners and
 * primary font kept by BaseRecyclerViewAdapter. getItemViewType turns each item's page type into a
 * view type, getLayout maps that view type to a row layout, and getViewHolder builds a BookmarkVH
 * and applies the font. onBindViewHolder fills the title, starts the page image load and tags the
 * row with its position and page. Each step wraps any Throwable in a ContentException and reports
 * it through ReaderManager.reportError, so a bad item is reported rather than thrown.
 */
package com.sollario.reader_sdk.adapter.bookmarks;

import android.graphics.Color;
import android.view.View;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.viewholders.BookmarkVH;

public class PSBookmarksListAdapter extends BaseRecyclerViewAdapter<IContent,BookmarkVH> {
    private static final String TAG = "PS_" + PSBookmarksListAdapter.class.getSimpleName();

    /**
     * One ImageOptions instance, carrying the cover placeholder drawable, is reused for every
     * row's image load.
     */
    protected ImageOptions mOptions;

    public PSBookmarksListAdapter(View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
        super(onClick,onLongClick);
        mOptions = new ImageOptions();
        mOptions.placeholderResource = R.drawable.cover_placeholder;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            IContent page = mList.get(position);
            if (page instanceof BaseReaderPage) {
                BaseReaderPage baseReaderPage = (BaseReaderPage) page;

                // A page type of "normal" gives view type 1 and "popup" gives 2. Any other type,
                // an item that is not a BaseReaderPage, or an exception (a null page type throws
                // here) falls through to 100, which getLayout maps to the plain text layout.
                if (baseReaderPage.getPageType().equals("normal")) {
                    return 1;
                } else if (baseReaderPage.getPageType().equals("popup")) {
                    return 2;
                }


            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

        return 100;
    }

    @Override
    public int getLayout(int viewType) {

        if (viewType == 1) {
            return R.layout.bookmarks_normal_item;
        } else if (viewType == 2){
            return R.layout.bookmarks_popup_item;
        } else {
            return R.layout.view_simple_text;
        }
    }

    @Override
    public void onBindViewHolder(BookmarkVH holder, int position) {

        try {
            IContent iContent = mList.get(position);

            // Only ReaderPage items get a title, an image and tags; other items are left unfilled
            // here, while the selection background below is still set for every row.
            if(iContent instanceof ReaderPage) {
                ReaderPage readerPage = (ReaderPage)iContent;

                holder.mTitle.setText(readerPage.getDisplayName());

                // A holder whose layout has no image view skips the image load.
                if(holder.mImageView != null) {
                    // This listener is passed to loadImage but ignores both the delivered bytes
                    // and failures.
                    IContentManager.IContentListener listener = new IContentManager.IContentListener<ByteContent>() {

                        @Override
                        public void deliverContent(ByteContent data) {
                        }

                        @Override
                        public void failed(ContentException reason) {

                        }
                    };
                    // The URL comes from the page's edition GUID and its page number as a string,
                    // with the fixed arguments "400" and 0. It is stored on the image view under
                    // tag_imageUrl before the load starts.
                    String imageUri = ReaderManagerInstance.getInstance().getEndpointManager().getImageByPnumEndpoint(readerPage.getEditionGuid(), String.valueOf(readerPage.getPageNum()), "400", 0l).toString();
                    holder.mImageView.setTag(R.id.tag_imageUrl, imageUri);
                    ReaderManagerInstance.getInstance().getImageManager().loadImage(holder.mImageView, imageUri, mOptions, listener);
                }


                // Position and page are stored on the row view itself, so code that only holds the
                // view can recover which item it shows.
                holder.itemView.setTag(R.id.tag_metaPosition,position);
                holder.itemView.setTag(R.id.tag_metaItem, readerPage);
            }
            // mSelectedItems is looked up by position. Selected rows get mSelectionColour and all
            // others are reset to transparent, which also clears a colour left on a recycled
            // holder.
            if(mSelectedItems.get(position)){
                holder.itemView.setBackgroundColor(mSelectionColour);
            } else {
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    protected BookmarkVH getViewHolder(View v, int viewType) {
        // The holder gets the base adapter's item click listener, and the primary font is applied
        // only when one has been set.
        BookmarkVH viewHolder = new BookmarkVH(v, mItemClickListener);
        try {
            if(mPrimaryFont != null) {
                viewHolder.mTitle.setTypeface(mPrimaryFont);
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
        return viewHolder;
    }
}
