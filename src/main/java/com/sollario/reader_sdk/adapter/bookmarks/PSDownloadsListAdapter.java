/*
 * Shows downloaded content items in a RecyclerView, using the same BookmarkVH row holder and
 * normal bookmark layout as the bookmarks list. Every non-null item gets view type 1 and that
 * layout. A null item or a failed lookup gives 100 and the plain text layout. Binding sets the
 * title from the item's display name, loads a page image and tags the row with its position and
 * item. getViewHolder applies the configured text colour and font, and each step reports
 * exceptions through ReaderManager.reportError instead of throwing.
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
import com.sollario.reader_sdk.component.viewholders.BookmarkVH;

public class PSDownloadsListAdapter extends BaseRecyclerViewAdapter<IContent,BookmarkVH> {

    private static final String TAG = "PS_" + PSDownloadsListAdapter.class.getSimpleName();

    /**
     * The shared image options for all rows, set to the cover placeholder drawable in the
     * constructor.
     */
    protected ImageOptions mOptions;

    public PSDownloadsListAdapter(View.OnClickListener onClick, View.OnLongClickListener onLongClick) {
        super(onClick,onLongClick);
        mOptions = new ImageOptions();
        mOptions.placeholderResource = R.drawable.cover_placeholder;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            IContent page = mList.get(position);
            if (page != null) {
                return 1;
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
        } else {
            return R.layout.view_simple_text;
        }
    }

    @Override
    public void onBindViewHolder(BookmarkVH holder, int position) {

        try {
            IContent item = mList.get(position);

            // A null item, or a layout without a title view, skips the title, the image and the
            // tags, but the selection background below is still applied.
            if(item != null && holder.mTitle != null) {

                holder.mTitle.setText(item.getDisplayName());

                if(holder.mImageView != null) {
                    IContentManager.IContentListener listener = new IContentManager.IContentListener<ByteContent>() {

                        @Override
                        public void deliverContent(ByteContent data) {
                        }

                        @Override
                        public void failed(ContentException reason) {

                        }
                    };
                    // These defaults serve items that are not pages: page 1, with the item's own
                    // id as the edition id. A BaseReaderPage supplies its real page number and
                    // edition GUID instead; for example, page 7 gives the endpoint the arguments
                    // (its GUID, "7").
                    int pnum = 1;
                    String editionId = item.getId();
                    if(item instanceof BaseReaderPage){
                        pnum = ((BaseReaderPage)item).getPageNum();
                        editionId = ((BaseReaderPage)item).getEditionGuid();
                    }


                    // This is the same endpoint call as in the bookmarks list, and the URL is kept
                    // on the image view under tag_imageUrl before loading.
                    String imageUri = ReaderManagerInstance.getInstance().getEndpointManager().getImageByPnumEndpoint(editionId, String.valueOf(pnum), "400", 0l).toString();
                    holder.mImageView.setTag(R.id.tag_imageUrl, imageUri);
                    ReaderManagerInstance.getInstance().getImageManager().loadImage(holder.mImageView, imageUri, mOptions, listener);
                }

                holder.itemView.setTag(R.id.tag_metaPosition,position);
                holder.itemView.setTag(R.id.tag_metaItem, item);
            }
            // Selected positions get mSelectionColour; every other row is set back to transparent
            // so a recycled holder does not keep a stale highlight.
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
        BookmarkVH viewHolder = new BookmarkVH(v, mItemClickListener);
        try {
            // A text colour of 0 is treated as not configured, so the layout's own colour is kept.
            if(mTextColour != 0) {
                viewHolder.mTitle.setTextColor(mTextColour);
            }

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
