/*
 * Shows a horizontal strip of page thumbnails through an ImageCarouselAdapter and reports which
 * page sits in the middle of the visible range. init builds the adapter, a horizontal layout
 * manager, a snap-to-start smooth scroller, a scroll listener and an edge-margin item decoration.
 * The scroll listener keeps three flags (user dragging, user click, scroller moving); they decide
 * whether a position change is reported as user-driven and whether the adapter's mAddDelay is set.
 * The layout manager sizes each child from the view's height-to-screen ratio, capped at a
 * percentage of the view's width. Several setters store their value in a field and forward it to
 * the adapter, reporting any Throwable through ReaderManager.reportError instead of throwing.
 */
package com.sollario.reader_sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.adapter.ImageCarouselAdapter;
import com.sollario.reader_sdk.component.images.ImageOptions;
import com.sollario.reader_sdk.component.listener.OnClickedIndexListener;
import com.sollario.reader_sdk.component.listener.OnMainImageChangedListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageBrowserPage;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageCarouselView extends RecyclerView {

    private static final String TAG = ImageCarouselView.class.getSimpleName();
    /**
     * Base spacing unit in pixels: inner item gaps use it once, the outer edges of the first and
     * last item and the bottom of every item use four times it.
     */
    protected int mDividerMargin;
    protected OnMainImageChangedListener mOnMainImageChangedListener;
    protected ImageCarouselAdapter mImageCarouselAdapter;
    protected ImageOptions mImageOptions;
    protected LinearLayoutManager mLayoutManager;
    protected boolean mAutoWidth;
    /**
     * Upper bound for a child's width, recomputed from the view width on every checkLayoutParams
     * call.
     */
    protected int mMaxImageWidth = -1;
    /**
     * Page last passed to setCurrentPage; the click wrapper compares against it to tell a click on
     * a different page.
     */
    protected int mCurrentPage = -1;
    protected boolean mIsUserScrolling;
    protected boolean mIsUserClick;
    protected boolean mIsPopup = false;
    protected boolean mUsePageDisplayName = false;
    protected boolean mUsePageLabel = true;
    protected RecyclerView.ItemDecoration mItemDecoration;
    protected boolean addItemDecoration = true;
    protected boolean mIsScrollerMoving;
    protected RecyclerView.SmoothScroller smoothScroller;

    public ImageCarouselView(final Context context) {
        super(context);
        init(context);
    }

    public ImageCarouselView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageCarouselView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(final Context context) {
        try {
            ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_carousel_view, this, true);
            mAutoWidth = false;
            // mImageOptions has not been assigned yet in this class at this point, so the adapter
            // starts with the null value and receives real options later through setImageOptions.
            mImageCarouselAdapter = getCarouselAdapter(mImageOptions);
            mImageCarouselAdapter.setUsePageDisplayName(mUsePageDisplayName);
            mImageCarouselAdapter.setUsePageLabel(mUsePageLabel);
            mDividerMargin = context.getResources().getDimensionPixelOffset(R.dimen.offset);
            // Tells RecyclerView that adapter content changes do not change this view's own size,
            // so item updates do not force it to re-measure itself.
            setHasFixedSize(true);
            setAdapter(mImageCarouselAdapter);
            mLayoutManager = createLayoutManager(context);
            // One scroller instance is reused by every smooth scrollToSelectedChild call;
            // SNAP_TO_START brings the target item's left edge to the start of the strip.
            smoothScroller = new LinearSmoothScroller(context) {
                @Override
                protected int getHorizontalSnapPreference() {
                    return SNAP_TO_START;
                }
            };
            setLayoutManager(mLayoutManager);

            // Flag lifecycle: DRAGGING marks a user drag, SETTLING marks any motion after release
            // or from a smooth scroll, and IDLE clears all three flags, including the click flag
            // set in setImageClickListener.
            addOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        mIsUserScrolling = true;
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        mIsScrollerMoving = false;
                        mIsUserScrolling = false;
                        mIsUserClick = false;
                    } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        mIsScrollerMoving = true;
                    }
                    // True only while settling without a drag having started. A fling after a drag
                    // gives false, since the drag flag stays set until IDLE, while a programmatic
                    // smooth scroll gives true.
                    mImageCarouselAdapter.mAddDelay = mIsScrollerMoving && !mIsUserScrolling;
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Runs on every scroll step, so the main-image listener can receive the same
                    // position many times during one gesture.
                    updateScrolledPosition();
                }
            });
            mItemDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);

                    if (parent == null || view == null) {
                        return;
                    }

                    try {
                        // First and last items get a wider outer margin.
                        final int pos = parent.getChildAdapterPosition(view);
                        final int count = parent.getAdapter().getItemCount();

                        // With a margin of 8px, middle items get 8px on each side, the first item
                        // gets 32px on the left, the last 32px on the right, and every item gets
                        // 32px below.
                        outRect.bottom = mDividerMargin * 4;
                        int left = mDividerMargin;
                        int right = mDividerMargin;
                        // A single-item list takes this branch, so its right side keeps the normal
                        // margin.
                        if (pos == 0) {
                            left = mDividerMargin * 4;
                        } else if (pos == count - 1) {
                            right = mDividerMargin * 4;
                        }
                        outRect.left = left;
                        outRect.right = right;
                    } catch (Throwable ex) {
                        final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(ex);
                        ReaderManager.reportError(contentException);
                    }
                }
            };

            // setAddItemDecoration(false) later removes the decoration if it was added here.
            if (addItemDecoration) {
                addItemDecoration(mItemDecoration);
            }
        } catch (Throwable ex) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    protected LinearLayoutManager createLayoutManager(Context context) {
        // Horizontal, not reversed. checkLayoutParams is overridden to rewrite each child's width
        // and always return true, so RecyclerView keeps the params it was given.
        return new LinearLayoutManager(context, HORIZONTAL, false) {
            @Override
            public boolean checkLayoutParams(final LayoutParams lp) {
                try {
                    int[] size = DeviceUtils.getScreenSize(context);
                    int heightScreen = size[1];
                    double percentage = context.getResources().getInteger(R.integer.page_browser_image_width_max_percentage) / 100.0;
                    // Cap is a resource percentage of this view's width, e.g. 30 on a 1000px wide
                    // view gives 300px.
                    int maxWidth = (int) (getWidth() * percentage);
                    // Whenever the values differ the field is set to maxWidth, so after this block
                    // it always equals maxWidth and a value from setMaxImageWidth holds only until
                    // the next check.
                    if (ImageCarouselView.this.mMaxImageWidth != maxWidth || ImageCarouselView.this.mAutoWidth) {
                        ImageCarouselView.this.mMaxImageWidth = maxWidth;
                    }
                    double imageHeightPercentage = ((double) getHeight()) / heightScreen;
                    double pageSpace = 0;
                    if (!DeviceUtils.isXLargeTablet(context) && mImageCarouselAdapter.isShowPageNumbers()) {
                        // Room for page numbers: PSUtils.dpToPx(15) twice plus dpToPx(4) twice,
                        // added only on devices that are not extra-large tablets.
                        pageSpace = PSUtils.dpToPx(15) * 2.0 + PSUtils.dpToPx(4) * 2.0;
                    }
                    // Width scales with how much of the screen height this view fills: a 400px
                    // tall view on a 2000px screen, 1000px wide, gives 0.2 × 1000 = 200px plus the
                    // page-number space, then the cap is applied.
                    int imageWidth = (int) (imageHeightPercentage * getWidth() + pageSpace);
                    if (imageWidth < mMaxImageWidth) {
                        lp.width = imageWidth;
                    } else {
                        lp.width = mMaxImageWidth;
                    }
                    return true;
                } catch (Exception ex) {
                    final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentException.setInternalException(ex);
                    ReaderManager.reportError(contentException);
                }
                // On failure the child keeps its existing width and the params are still accepted.
                return true;
            }

            @Override
            protected void calculateExtraLayoutSpace(final State state, final int[] extraLayoutSpace) {
                extraLayoutSpace[0] = mMaxImageWidth;
                extraLayoutSpace[1] = mMaxImageWidth;
                super.calculateExtraLayoutSpace(state, extraLayoutSpace);
            }
        };
    }

    /**
     * Picks the page shown as main from the visible range and sends it to the listener, flagged as
     * user-driven when a drag or click is in progress.
     */
    protected void updateScrolledPosition() {
        try {
            final int position = mLayoutManager.findFirstVisibleItemPosition();
            final int lastVisible = mLayoutManager.findLastVisibleItemPosition();
            int scrolledPos;
            // user has scrolled to last page
            if (lastVisible == mImageCarouselAdapter.getItemCount() - 1) {
                scrolledPos = lastVisible;
            } else if (lastVisible > 1 && position != 0) {
                // Midpoint of the visible range: first 3 and last 6 give 9 / 2 = 4.5, which
                // Math.round turns into 5.
                final double smallestPos = position + lastVisible;
                final float roundedPos = (float) (smallestPos / 2);
                scrolledPos = Math.round(roundedPos);
            } else {
                // Covers a strip still showing the first item, or too few items, by reporting page
                // 0.
                scrolledPos = 0;
            }
            if (scrolledPos > -1 && mOnMainImageChangedListener != null) {
                mOnMainImageChangedListener.onMainImageChanged(scrolledPos, mIsUserScrolling || mIsUserClick);
            }
        } catch (Exception ex) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Factory hook that subclasses can override to supply their own adapter; init calls it before
     * any other setup uses the adapter.
     */
    protected ImageCarouselAdapter getCarouselAdapter(ImageOptions imageOptions) {
        return new ImageCarouselAdapter(imageOptions);
    }

    /**
     * Returns a new empty list when there is no adapter or reading the items fails, whereas
     * getItems returns null when there is no adapter.
     */
    public List<PageBrowserPage> getImageUrls() {
        try {
            if (mImageCarouselAdapter != null) {
                return mImageCarouselAdapter.getItems();
            }
        } catch (Throwable th) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
        return new ArrayList<>();
    }

    public void setItems(final List<PageBrowserPage> urls) {
        try {
            if (mImageCarouselAdapter != null) {
                mImageCarouselAdapter.setItems(urls);
            }
        } catch (Throwable th) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    public List<PageBrowserPage> getItems() {
        return mImageCarouselAdapter != null ? mImageCarouselAdapter.getItems() : null;
    }

    public void setImageClickListener(final OnClickedIndexListener onClickListener) {
        try {
            if (mImageCarouselAdapter != null) {
                // Wraps the caller's listener so a click on a page other than mCurrentPage marks
                // the following scroll as user-driven until the strip goes idle.
                final OnClickedIndexListener indexListener = new OnClickedIndexListener() {
                    @Override
                    public void onClick(final View v, final int index) {
                        if (index != mCurrentPage) {
                            mIsUserClick = true;
                        }
                        onClickListener.onClick(v, index);
                    }
                };
                mImageCarouselAdapter.setItemClickListener(indexListener);
            }
        } catch (Throwable th) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    public void setOnMainImageChangedListener(final OnMainImageChangedListener onMainImageChangedListener) {
        mOnMainImageChangedListener = onMainImageChangedListener;
    }

    /**
     * Stores the page for the click wrapper's comparison and lets the adapter mark it as selected;
     * it does not scroll.
     */
    public void setCurrentPage(final int pos) {
        try {
            mCurrentPage = pos;
            if (mImageCarouselAdapter != null) {
                mImageCarouselAdapter.setSelectedPage(pos);
            }
        } catch (Throwable th) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    public boolean isShowPageNumbers() {
        try {
            if (mImageCarouselAdapter != null) {
                return mImageCarouselAdapter.isShowPageNumbers();
            }
        } catch (Throwable th) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
        return false;
    }

    public void setShowPageNumbers(final boolean showPageNumbers) {
        try {
            if (mImageCarouselAdapter != null) {
                mImageCarouselAdapter.setShowPageNumbers(showPageNumbers);
            }
        } catch (Throwable th) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    public int getMaxImageWidth() {
        return mMaxImageWidth;
    }

    /**
     * Sets a new cap, but the next checkLayoutParams call replaces it with the percentage-based
     * width.
     */
    public void setMaxImageWidth(final int maxImageWidth) {
        mAutoWidth = false;
        mMaxImageWidth = maxImageWidth;
    }

    public boolean isPopup() {
        return mIsPopup;
    }

    public void setPopup(boolean isPopup) {
        try {
            mIsPopup = isPopup;
            if (mImageCarouselAdapter != null) {
                mImageCarouselAdapter.setPopup(isPopup);
            }
        } catch (Throwable th) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    public void scrollToSelectedChild(int position, boolean isSmoothScrolling) {
        scrollToSelectedChild(position, isSmoothScrolling, false);
    }

    /**
     * Moves the strip so the item at position sits at its start; passing cancelUserAction clears
     * the drag and click flags, so the resulting position changes are reported as not user-driven
     * unless a new drag begins.
     */
    public void scrollToSelectedChild(int position, boolean isSmoothScrolling, boolean cancelUserAction) {
        try {
            if (mLayoutManager != null) {
                if (cancelUserAction) {
                    mIsUserScrolling = false;
                    mIsUserClick = false;
                }
                if (isSmoothScrolling && smoothScroller != null) {
                    // A smooth scroll passes through SETTLING, which sets mIsScrollerMoving and
                    // the adapter's mAddDelay until the strip is idle again.
                    smoothScroller.setTargetPosition(position);
                    mLayoutManager.startSmoothScroll(smoothScroller);
                } else {
                    // Jumps at once with zero offset, without passing through SETTLING.
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        } catch (Throwable th) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }


    public void setImageOptions(ImageOptions imageOptions) {
        try {
            this.mImageOptions = imageOptions;
            if (mImageCarouselAdapter != null) {
                mImageCarouselAdapter.setImageOptions(imageOptions);
            }
        } catch (Throwable th) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    public void setUsePageDisplayName(boolean usePageDisplayName) {
        try {
            this.mUsePageDisplayName = usePageDisplayName;
            if (mImageCarouselAdapter != null) {
                mImageCarouselAdapter.setUsePageDisplayName(usePageDisplayName);
            }
        } catch (Throwable th) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(th);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * True from the start of a drag or settle until the scroll state returns to idle.
     */
    public boolean isScrolling() {
        return mIsScrollerMoving || mIsUserScrolling;
    }

    public void setUsePageLabel(boolean usePageLabel) {
        mUsePageLabel = usePageLabel;
        if (mImageCarouselAdapter != null) {
            mImageCarouselAdapter.setUsePageLabel(mUsePageLabel);
        }
    }

    /**
     * Passing true only records the flag; the decoration is added only in init, so a removed
     * decoration is not added back here.
     */
    public void setAddItemDecoration(boolean addItemDecoration) {
        this.addItemDecoration = addItemDecoration;
        if (!addItemDecoration) {
            try {
                if (mItemDecoration != null) {
                    removeItemDecoration(mItemDecoration);
                }
            } catch (Exception ex) {
                final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(ex);
                ReaderManager.reportError(contentException);
            }
        }
    }
}
