/*
 * Base RecyclerView adapter with the shared list state. onCreateViewHolder inflates the subclass's
 * layout for the view type, sets the long-click listener and asks the subclass for the holder.
 * Selection is kept by position in a SparseBooleanArray. toggleSelection and cancelSelections
 * update it and refresh rows, and getSelection maps it back to items in list order. A main-looper
 * handler carries posted work, which onAdapterDestroyed drops.
 */
package com.sollario.reader_sdk.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter: holds the items, the click listeners handed to each view holder, the selected
 * positions with their colour, the text colour and the SDK's fonts. Children give the layout and
 * the view holder for each view type.
 */
public abstract class BaseRecyclerViewAdapter<T, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private static final String TAG = "PS_" + BaseRecyclerViewAdapter.class.getSimpleName();

    /**
     * setItems can replace this list with null. getItemCount and getSelection both guard for that.
     */
    protected List<T> mList = new ArrayList<>();
    /**
     * It is not attached in onCreateViewHolder; subclasses hand it to their holders.
     */
    protected View.OnClickListener mItemClickListener;
    protected View.OnLongClickListener mItemLongClickListener;
    /**
     * Keys are positions, not items, so a selection stays on the same positions when the list
     * changes.
     */
    protected SparseBooleanArray mSelectedItems = new SparseBooleanArray();
    protected int mSelectionColour = Color.LTGRAY;
    protected int mTextColour;
    protected Typeface mPrimaryFont;
    protected Typeface mSecondaryFont;
    /**
     * Tied to the main looper, so posted work runs on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    /** Whether the list is on screen (its tab is the visible one). */
    public boolean mIsVisible = true;

    public BaseRecyclerViewAdapter() {
        this(null, null);
    }

    public BaseRecyclerViewAdapter(View.OnClickListener itemClickListener) {
        this(itemClickListener, null);
    }

    public BaseRecyclerViewAdapter(View.OnClickListener itemClickListener, View.OnLongClickListener itemLongClickListener) {
        mItemClickListener = itemClickListener;
        mItemLongClickListener = itemLongClickListener;
        try {
            // If the styling manager fails, the error is reported and the fonts stay null; the
            // adapter is still made.
            mPrimaryFont = ReaderManagerInstance.getInstance().getStylingManager().getPrimaryFont();
            mSecondaryFont = ReaderManagerInstance.getInstance().getStylingManager().getSecondaryFont();
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public abstract int getLayout(int viewType);

    protected abstract S getViewHolder(View view, int viewType);

    @Override
    public S onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayout(viewType), parent, false);
        if (mItemLongClickListener != null) {
            view.setOnLongClickListener(mItemLongClickListener);
        }
        return getViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    public void setItems(List<T> items) {
        // Makes no notify call, so callers must refresh the list themselves.
        mList = items;
    }

    public List<T> getItems() {
        return mList;
    }

    public List<T> getList() {
        return mList;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public void setSelectionColour(int selectionColour) {
        mSelectionColour = selectionColour;
    }

    public void setTextColour(int textColour) {
        mTextColour = textColour;
    }

    /** Selects the item at the position, or deselects it when it was selected. */
    public void toggleSelection(int position) {
        // Toggling position 3 twice adds it and then deletes it, leaving no entry at all.
        if (mSelectedItems.get(position)) {
            mSelectedItems.delete(position);
        } else {
            mSelectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    /** The selected items, in list order. */
    public List<T> getSelection() {
        List<T> selection = new ArrayList<>();
        // For items [a, b, c] with positions 0 and 2 selected, the result is [a, c]. Selected
        // positions past the end of the list are ignored.
        for (int i = 0; mList != null && i < mList.size(); i++) {
            if (mSelectedItems.get(i)) {
                selection.add(mList.get(i));
            }
        }
        return selection;
    }

    public void cancelSelections() {
        mSelectedItems.clear();
        // Refreshes the whole list, because any row may have been selected.
        notifyDataSetChanged();
    }

    /** Drops the work still posted for the list's items. */
    public void onAdapterDestroyed() {
        // The null token removes every callback and message of this handler.
        mHandler.removeCallbacksAndMessages(null);
    }
}
