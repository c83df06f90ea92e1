/*
 * Supplies DiffUtil with the sizes and item comparisons of two menu config lists, so a
 * RecyclerView can apply minimal updates. A null list counts as empty. Items are first matched by
 * GUID, then compared in full with equals.
 */
package com.sollario.reader_sdk.component.menu;

import androidx.recyclerview.widget.DiffUtil;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.List;

public class MenuItemsDiffCallback extends DiffUtil.Callback {

    private static final String TAG = MenuItemsDiffCallback.class.getSimpleName();

    private List<IConfigItem> mOldList;
    private List<IConfigItem> mNewList;

    public MenuItemsDiffCallback(List<IConfigItem> oldList, List<IConfigItem> newList) {
        this.mOldList = oldList;
        this.mNewList = newList;
    }

    @Override
    public int getOldListSize() {
        return (mOldList == null ? 0 : mOldList.size());
    }

    @Override
    public int getNewListSize() {
        return (mNewList == null ? 0 : mNewList.size());
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        try {
            // A null list has size zero, so DiffUtil should not ask about it; this returns false
            // instead of throwing.
            if(mOldList != null && mNewList != null) {
                return mOldList.get(oldItemPosition).getGuid().equals(mNewList.get(newItemPosition).getGuid());
            } else {
                return false;
            }
        } catch(Throwable e) {
            // A failure such as a null GUID is reported, and the pair is treated as different
            // items, giving a remove plus insert.
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
            return false;
        }
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil calls this only for pairs that areItemsTheSame matched; returning false makes
        // the row rebind.
        return mOldList.get(oldItemPosition).equals(mNewList.get(newItemPosition));
    }
}
