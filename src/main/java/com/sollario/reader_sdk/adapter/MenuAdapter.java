/*
 * Shows config menu items in a RecyclerView. The item's type string, compared case-insensitively,
 * picks a header, top or simple layout and the matching view holder. The state stored for each
 * position in mStates picks which PSConfigItemState of the item is bound, falling back to DEFAULT.
 * Errors are reported through ReaderManager instead of being thrown.
 */
package com.sollario.reader_sdk.adapter;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.viewholders.MenuViewBaseVH;
import com.sollario.reader_sdk.component.viewholders.MenuViewHeaderVH;
import com.sollario.reader_sdk.component.viewholders.MenuViewSimpleVH;
import com.sollario.reader_sdk.component.viewholders.MenuViewTopVH;

/**
 * Adapter responsible for hosting the menu items
 */

public class MenuAdapter extends BaseRecyclerViewAdapter<IConfigItem, MenuViewBaseVH> {

    private static final String TAG = "PS_"+MenuAdapter.class.getSimpleName();

    /**
     * Passed to every view holder this adapter creates.
     */
    private PSConfigMenuSettings mConfigMenuSettings;
    /**
     * Stores an item state for each position of the menu
     */
    private SparseArray<PSConfigItemState.ITEM_STATE> mStates;


    public MenuAdapter(final View.OnClickListener itemClickListener, final PSConfigMenuSettings configMenuSettings) {
        super(itemClickListener);
        mConfigMenuSettings = configMenuSettings;
    }

    public MenuAdapter(PSConfigMenuSettings configMenuSettings,  final SparseArray<PSConfigItemState.ITEM_STATE> states, View.OnClickListener itemClicked) {
        super(itemClicked);
        try {
            mConfigMenuSettings = configMenuSettings;
            mStates = states;
        }catch(Throwable e){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * "header" and "overflowHeader" give 1, "menutop" gives 2, and any other type gives 3. A null
     * item, or an exception such as a null type or a bad position, gives 100, which the layout and
     * holder mapping treat like a simple item.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            IConfigItem configItem = mList.get(position);
            if (configItem != null) {
                if (configItem.getType().equalsIgnoreCase("header") ||
                        configItem.getType().equalsIgnoreCase("overflowHeader")) {
                    return 1;
                }
                if (configItem.getType().equalsIgnoreCase("menutop")) {
                    return 2;
                }
                return 3;
            }
        }catch(Throwable e){
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(e);
                ReaderManager.reportError(ce);
        }
        return 100;
    }

    @Override
    public int getLayout(int viewType) {
        if(viewType==1){
            return R.layout.menu_header_vh;
        }
        if(viewType==2){
            return R.layout.menu_top_vh;
        }
        if(viewType==3){
            return R.layout.menu_simple_vh;
        }
        return R.layout.menu_simple_vh;
    }

    /**
     * Uses the state stored for this position, or DEFAULT when there is no entry or no mStates. If
     * the item lacks that state, it logs and tries DEFAULT. If DEFAULT is missing too, the holder
     * is not rebound and keeps whatever it showed before.
     */
    @Override
    public void onBindViewHolder(MenuViewBaseVH holder, int position) {
        try{
            IConfigItem configItem = mList.get(position);
            if(configItem!=null){
                PSConfigItemState.ITEM_STATE state = mStates != null ? mStates.get(position) : null;
                if(state==null){
                    state = PSConfigItemState.ITEM_STATE.DEFAULT;
                }
                PSConfigItemState itemState = configItem.getState(state);
                if(itemState==null){
                    Log.e(TAG,"State: "+state.name()+ " requested for type:" + configItem.getType() + " at menu item index: "+position + " was not found,"
                            + " using "+ PSConfigItemState.ITEM_STATE.DEFAULT.name());
                    itemState = configItem.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                }
                //Got item state, bind with viewholder
                if(itemState!=null){
                    holder.bindDataToViewHolder(itemState, position);
                }
            }
        }catch(Throwable e){
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    protected MenuViewBaseVH getViewHolder(View view, int viewType) {
        // Type 2 makes a top holder and type 1 a header holder; every other type, including 100,
        // makes a simple holder.
        return viewType==2 ? new MenuViewTopVH(view, mItemClickListener, mConfigMenuSettings) : viewType==1? new MenuViewHeaderVH(view, mItemClickListener, mConfigMenuSettings) : new MenuViewSimpleVH(view, mItemClickListener, mConfigMenuSettings);
    }

    /**
     * Only replaces the map; no notify is sent here, so rows already shown keep their old state
     * until they are rebound.
     */
    public void updateStates(final SparseArray<PSConfigItemState.ITEM_STATE> states) {
        mStates = states;
    }

}
