/*
 * Binds PageBrowserPage items into thumbnail cells of a RecyclerView, with a page number label
 * and, in popup mode, a headline under each image. Each bind sets the page number label straight
 * away. It then posts a Runnable to mHandler, with no delay or with 250 ms when mAddDelay is set,
 * and that Runnable loads the image and fills the headline. The pending Runnable is kept per
 * holder in mRunnables so that onViewRecycled can take it off the handler. Recycling also asks the
 * content manager to cancel the URL that loadImage stored on the ImageView, and then shows the
 * placeholder. Nearly every step catches its own exceptions and hands them to
 * ReaderManager.reportError, so a failing cell is reported rather than thrown.
 */
package com.sollario.reader_sdk.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageBrowserPage;
import com.sollario.reader_sdk.component.viewholders.BaseRecyclerViewVH;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.NetworkUtils;

import java.util.HashMap;

public class ImageCarouselAdapter extends BaseRecyclerViewAdapter<PageBrowserPage, RecyclerView.ViewHolder> {
    private static final String TAG = ImageCarouselAdapter.class.getSimpleName();
    /**
     * Base options for every image load; each bind builds a new ImageOptions from it, and
     * recycling reads its placeholder.
     */
    protected ImageOptions mImageOptions;
    protected boolean mShowPageNumbers = true;
    protected boolean mUsePageDisplayName = false;
    protected boolean mUsePageLabel = true;
    protected boolean mIsPopup = false;
    /**
     * When true, each bind posts its image load 250 ms later instead of immediately.
     */
    public boolean mAddDelay;
    /**
     * Position whose page number is drawn bold; -1 means no page is selected.
     */
    protected int mSelectedPage = -1;
    /**
     * When false, popup headlines keep whatever max lines they have instead of being cut to the
     * height available after layout.
     */
    protected boolean applyHeadlineResizing = true;
    /**
     * Holds the latest pending load Runnable for each holder; put replaces an older map entry for
     * the same holder, so only the newest one can be removed on recycle.
     */
    protected HashMap<RecyclerView.ViewHolder, Runnable> mRunnables = new HashMap<>();

    public ImageCarouselAdapter(ImageOptions imageOptions) {
        super();
        initImageOptions(imageOptions);
    }

    /**
     * @param imageOptions      The options used to display images
     * @param itemClickListener The OnClick listener to be added to each carousel item
     */
    public ImageCarouselAdapter(ImageOptions imageOptions, View.OnClickListener itemClickListener) {
        super(itemClickListener);
        initImageOptions(imageOptions);
    }

    /**
     * A null argument gives a fresh ImageOptions with the cover placeholder; otherwise the
     * caller's object is kept by reference, so later changes to it affect later loads.
     */
    protected void initImageOptions(ImageOptions imageOptions) {
        if (imageOptions == null) {
            mImageOptions = new ImageOptions();
            mImageOptions.placeholderResource = R.drawable.cover_placeholder;
        } else {
            mImageOptions = imageOptions;
        }
    }

    /**
     * Every position has the same type: 2 in popup mode, 1 otherwise, so mIsPopup decides the
     * layout and holder class for the whole list.
     */
    @Override
    public int getItemViewType(int position) {
        if (mIsPopup) {
            return 2;
        }
        return 1;
    }

    /**
     * The default label falls through to case 1, so any type other than 2 gets an ImageViewHolder.
     * PopupImageVH extends ImageViewHolder, so both kinds go through the same bind path.
     */
    @Override
    protected RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
        RecyclerView.ViewHolder toReturn;
        switch (viewType) {
            default:
            case 1:
                toReturn = new ImageViewHolder(view, mItemClickListener);
                break;
            case 2:
                toReturn = new PopupImageVH(view, mItemClickListener);
                break;
        }
        return toReturn;
    }

    /**
     * Type 2 maps to item_popup; every other type maps to item_image.
     */
    @Override
    public int getLayout(int viewType) {
        int toReturn = R.layout.item_image;
        switch (viewType) {
            default:
            case 1:
                toReturn = R.layout.item_image;
                break;
            case 2:
                toReturn = R.layout.item_popup;
        }
        return toReturn;
    }

    /**
     * With a null mList nothing is bound. Any exception, including an out-of-range position, is
     * reported instead of crashing the list.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            if (mList != null) {
                doBindForViewHolder(holder, position, mList.get(position));
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Only ImageViewHolder and its subclass are bound. The label is set synchronously, while the
     * image and headline wait for the posted Runnable.
     */
    protected void doBindForViewHolder(RecyclerView.ViewHolder holder, final int position, final PageBrowserPage page) {
        try {
            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
            if (holder instanceof ImageViewHolder) {
                final ImageViewHolder viewHolder = (ImageViewHolder) holder;

                bindPageNumber(viewHolder, position, translations, page);
                // Stores the page on the item view so code holding only the view can get the bound
                // page back.
                holder.itemView.setTag(R.id.tag_itemConfig, page);
                Runnable loadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (page != null && holder != null) {
                                if (viewHolder.imageView != null) {
                                    // The encryption flag is set on a new object built from
                                    // mImageOptions, so one page's flag is not written into the
                                    // shared options.
                                    final ImageOptions options = new ImageOptions(mImageOptions);
                                    options.isEncrypted = page.isEncrypted;

                                    loadImage(viewHolder.imageView, page.url, options,
                                            new IContentManager.IContentListener<ByteContent>() {
                                                @Override
                                                public void deliverContent(ByteContent bContent) {
                                                }

                                                @Override
                                                public void failed(ContentException contentException) {
                                                    try {
                                                        if (!NetworkUtils.isConnected(ReaderManagerInstance.getInstance().getApplicationContext())) {
                                                            // offline: retry with the last-modified part stripped from the url
                                                            if (page.url.contains("lm")) {
                                                                // The date string is built from page.lastModified
                                                                // and then removed from the URL to form the fallback
                                                                // address.
                                                                String lastmodified = PSUtils.convertTimeStampToDate(page.lastModified);
                                                                String urlLessLastMod = PSUtils.stripLastModified(page.url, lastmodified);
                                                                loadImage(viewHolder.imageView, urlLessLastMod, options, null);
                                                            }
                                                        }
                                                    } catch (Throwable throwable) {
                                                        // An exception thrown during the retry is reported
                                                        // with the original load failure as its internal
                                                        // exception, not with the throwable that was caught.
                                                        ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                        ce.setInternalException(contentException);
                                                        ReaderManager.reportError(ce);
                                                    }
                                                }
                                            });
                                }
                                // The headline part runs only for popup cells, and only when
                                // page.name is non-empty.
                                if (holder instanceof PopupImageVH) {
                                    final PopupImageVH vh = (PopupImageVH) holder;
                                    String headline = page.name;
                                    if (!TextUtils.isEmpty(headline)) {
                                        // limit headline lines to what fits in the view's height
                                        if (applyHeadlineResizing) {
                                            // The listener is added before setText so that it
                                            // fires after the next layout pass, when the
                                            // headline's real height is known.
                                            vh.headline.getViewTreeObserver().addOnGlobalLayoutListener(
                                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                                        @Override
                                                        public void onGlobalLayout() {
                                                            try {
                                                                if (vh.headline != null && !TextUtils.isEmpty(vh.headline.getText())) {
                                                                    int headlineViewHeight = vh.headline.getHeight();
                                                                    int lineHeight = vh.headline.getLineHeight();
                                                                    int availableSpace = headlineViewHeight - (vh.headline.getPaddingTop() + vh.headline.getPaddingBottom());
                                                                    // Integer division gives the number of whole lines
                                                                    // that fit. For example, height 60, padding 10+10
                                                                    // and line height 20 give 40/20 = 2 lines, so max
                                                                    // lines becomes 2. Height 100 gives 80/20 = 4, which
                                                                    // is left alone because only values under 3 are
                                                                    // applied. A line height of 0 makes the division
                                                                    // throw, and that is caught and reported.
                                                                    int lines = availableSpace / lineHeight;
                                                                    if (lines < 3) {
                                                                        vh.headline.setMaxLines(lines);
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                                ce.setInternalException(e);
                                                                ReaderManager.reportError(ce);
                                                            }

                                                            try {
                                                                // Removal sits in its own try so the listener is
                                                                // taken off even when the measuring failed. This
                                                                // makes it run once per bind instead of on every
                                                                // layout.
                                                                vh.headline.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                            } catch (Exception e) {
                                                                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                                ce.setInternalException(e);
                                                                ReaderManager.reportError(ce);
                                                            }
                                                        }
                                                    });
                                        }

                                        if (vh.headline != null) {
                                            vh.headline.setText(headline);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                };
                // Recorded before posting so onViewRecycled can find and remove it if the holder
                // is recycled before the Runnable runs.
                mRunnables.put(holder, loadRunnable);
                int delay = 0;
                if (mAddDelay) {
                    delay = 250;
                }
                mHandler.postDelayed(loadRunnable, delay);
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Builds the text "label number". For example, position 4 with no display name gives "Page 05"
     * (or the translated word), and position 11 gives "Page 12". Only numbers below 10 are
     * zero-padded.
     */
    protected void bindPageNumber(RecyclerView.ViewHolder holder, final int position, PSLanguageTranslations psTranslations, PageBrowserPage page) {
        try {
            if (holder instanceof ImageViewHolder) {
                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                if (imageHolder.pageNumber != null) {
                    if (mShowPageNumbers) {
                        // The resources are reached through imageView, so a layout without an
                        // imageView ends up in the catch below and shows no label.
                        String pageLabel = imageHolder.imageView.getContext().getResources().getString(R.string.Page);
                        if (mIsPopup) {
                            pageLabel = imageHolder.imageView.getContext().getResources().getString(R.string.Article);
                        }

                        // A valid translated page word replaces the resource string, even in popup
                        // mode. In popup mode a valid article translation then overrides it. So a
                        // popup that has only a page translation shows the page word, not
                        // R.string.Article.
                        if (psTranslations != null) {
                            if (PSUtils.isValidString(psTranslations.page)) {
                                pageLabel = psTranslations.page;
                            }
                            if (mIsPopup) {
                                if (PSUtils.isValidString(psTranslations.article)) {
                                    pageLabel = psTranslations.article;
                                }
                            }
                        }

                        String pageNumber = "";
                        // The display name is used only when enabled. A null or empty name falls
                        // back to the position-based number.
                        if (mUsePageDisplayName) {
                            pageNumber = page.displayName;
                        }

                        if (TextUtils.isEmpty(pageNumber)) {
                            int pageNumInt = position + 1;
                            pageNumber = Integer.toString(pageNumInt);
                            if (pageNumInt < 10) {
                                pageNumber = "0" + pageNumber;
                            }
                        }

                        // With labels off, only the number is shown, with no leading space.
                        if (mUsePageLabel) {
                            pageLabel = pageLabel + " ";
                        } else {
                            pageLabel = "";
                        }
                        imageHolder.pageNumber.setText(pageLabel + pageNumber);
                        imageHolder.pageNumber.setVisibility(View.VISIBLE);

                        // Bold marks mSelectedPage. Every other row is reset to normal because
                        // holders are reused.
                        if (mSelectedPage == position) {
                            imageHolder.pageNumber.setTypeface(mSecondaryFont, Typeface.BOLD);
                        } else {
                            imageHolder.pageNumber.setTypeface(mSecondaryFont, Typeface.NORMAL);
                        }

                    } else {
                        // Hidden here; the show branch makes the view visible again.
                        if (imageHolder.pageNumber.getVisibility() != View.GONE) {
                            imageHolder.pageNumber.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Looks up the image, label and card views by id; each of them may be null in a layout that
     * lacks it, and the bind and recycle code checks for that. In flat design the card corners are
     * set to radius 0.
     */
    public class ImageViewHolder extends BaseRecyclerViewVH {
        public ImageView imageView;
        public TextView pageNumber;
        public CardView cardView;

        public ImageViewHolder(View itemView, View.OnClickListener itemClickListener) {
            super(itemView, itemClickListener);
            try {
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
                pageNumber = (TextView) itemView.findViewById(R.id.pageNumber);
                if (pageNumber != null && mSecondaryFont != null) {
                    pageNumber.setTypeface(mSecondaryFont);
                }
                cardView = (CardView) itemView.findViewById(R.id.cardView);
                if (cardView != null && isFlatDesign()) {
                    cardView.setRadius(0f);
                }
            } catch (Throwable e) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(e);
                ReaderManager.reportError(ce);
            }
        }

        /**
         * Clears the image, asks the content manager to cancel the request for the URL that
         * loadImage tagged, and clears that tag. It then shows the placeholder: the options
         * drawable comes first, then the options resource, then cover_placeholder when there are
         * no options. The page number text is cleared only while page numbers are shown.
         */
        @Override
        public void recycleViewHolder() {
            super.recycleViewHolder();
            try {
                if (imageView != null) {
                    imageView.setImageResource(0);
                    imageView.setImageDrawable(null);
                    imageView.setImageBitmap(null);
                    String lastUrl = (String) imageView.getTag(R.id.tag_imageUrl);
                    if (lastUrl != null) {
                        if (!lastUrl.isEmpty()) {
                            ReaderManagerInstance.getInstance().getContentManager().cancel(lastUrl);
                        }
                        imageView.setTag(R.id.tag_imageUrl, null);
                    }

                    if (mImageOptions != null) {
                        if (mImageOptions.placeholder != null) {
                            imageView.setImageDrawable(mImageOptions.placeholder);
                        } else {
                            imageView.setImageResource(mImageOptions.placeholderResource);
                        }
                    } else {
                        imageView.setImageResource(R.drawable.cover_placeholder);
                    }
                }
                if (pageNumber != null && mShowPageNumbers) {
                    pageNumber.setText("");
                    pageNumber.setTypeface(null, Typeface.NORMAL);
                }
            } catch (Throwable e) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(e);
                ReaderManager.reportError(ce);
            }
        }

        /**
         * Returns false when the manager, config, reader or settings are missing, or when reading
         * them throws.
         */
        protected boolean isFlatDesign() {
            try {
                if (ReaderManagerInstance.getInstance() != null) {
                    PSConfig currentConfig = ReaderManagerInstance.getInstance().getConfigManager().getConfig();
                    if(currentConfig !=null && currentConfig.getReader()!=null && currentConfig.getReader().getSettings()!=null){
                        return currentConfig.getReader().getSettings().isFlatDesign;
                    }
                }
            } catch (Throwable e) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(e);
                ReaderManager.reportError(ce);
            }
            return false;
        }
    }

    /**
     * The popup variant of the cell, with an extra headline text view that uses the secondary font
     * when one is set.
     */
    public class PopupImageVH extends ImageViewHolder {

        public TextView headline;

        public PopupImageVH(View itemView, View.OnClickListener itemClickListener) {
            super(itemView, itemClickListener);
            try {
                headline = (TextView) itemView.findViewById(R.id.headline);
                if (headline != null && mSecondaryFont != null) {
                    headline.setTypeface(mSecondaryFont);
                }
            } catch (Throwable e) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(e);
                ReaderManager.reportError(ce);
            }
        }

        /**
         * Resets max lines to 3, which undoes any smaller limit set by the layout listener in an
         * earlier bind.
         */
        @Override
        public void recycleViewHolder() {
            super.recycleViewHolder();
            try {
                if (headline != null) {
                    headline.setText("");
                    headline.setMaxLines(3);
                }
            } catch (Throwable e) {
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(e);
                ReaderManager.reportError(ce);
            }
        }
    }

    /*
        INTERFACE METHODS
    */

    public boolean isPopup() {
        return mIsPopup;
    }

    public void setPopup(boolean mIsPopup) {
        this.mIsPopup = mIsPopup;
    }

    public boolean isShowPageNumbers() {
        return mShowPageNumbers;
    }

    public void setShowPageNumbers(final boolean showPageNumbers) {
        this.mShowPageNumbers = showPageNumbers;
    }

    /**
     * Notifies both the old and the new position, so the old label goes back to normal and the new
     * one turns bold. Passing -1 only clears the old one. Setting the same value notifies that
     * position twice.
     */
    public void setSelectedPage(int selectedPage) {
        try {
            int previousSelected = this.mSelectedPage;
            this.mSelectedPage = selectedPage;
            if (previousSelected != -1) {
                notifyItemChanged(previousSelected);
            }
            if (this.mSelectedPage != -1) {
                notifyItemChanged(this.mSelectedPage);
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }

    }

    /**
     * The refresh is posted to mHandler instead of running inside this call.
     */
    public void setImageOptions(ImageOptions options) {
        mImageOptions = options;
        mHandler.post(this::notifyDataSetChanged);
    }

    public void setUsePageDisplayName(boolean b) {
        mUsePageDisplayName = b;
        mHandler.post(this::notifyDataSetChanged);
    }

    /**
     * No notify is sent here, so the change only shows on rows bound afterwards. The same holds
     * for the popup, page-number and headline-resizing setters.
     */
    public void setUsePageLabel(boolean b) {
        mUsePageLabel = b;
    }

    public void setApplyHeadlineResizing(boolean headlineResizing){
        applyHeadlineResizing = headlineResizing;
    }
    /*
        HELPER METHODS
    */

    public void loadImage(final ImageView imageView, final String url, final ImageOptions imageOptions, IContentManager.IContentListener<ByteContent> listener) {
        try {
            if (PSUtils.isValidUrl(url)) {
                if (imageView != null) {
                    imageView.setTag(R.id.tag_imageUrl, url);
                    ReaderManagerInstance.getInstance().getImageManager().loadImage(imageView, url, imageOptions, listener);
                }
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Recycles the holder, then removes its pending Runnable so a delayed load cannot put an old
     * page into a reused holder. The map entry is removed only when a Runnable was found and
     * mHandler is non-null.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try {
            if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).recycleViewHolder();
                Runnable r = mRunnables.get(holder);
                if (r != null && mHandler != null) {
                    mHandler.removeCallbacks(r);
                    mRunnables.remove(holder);
                }
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }
}
