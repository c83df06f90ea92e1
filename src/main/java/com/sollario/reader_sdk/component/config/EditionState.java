/*
 * Remembers the state of each header and footer bar item by its position in the left, middle and
 * right groups. setupNavBarStates reads each item's current state into one SparseArray per bar and
 * side, replacing whatever was there before. The get methods read those arrays back and never
 * return null.
 */
package com.sollario.reader_sdk.component.config;

import android.util.SparseArray;

import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState.ITEM_STATE;

import java.util.HashMap;
import java.util.List;

/**
 * The states of the header's and the footer's bar items (by position in their left, middle and
 * right groups), kept while the reader is open so that a bar that is set up again shows them.
 */
public class EditionState {
    /**
     * Keyed by bar and side: header true with side "middle" gives "header_middle". Each value maps
     * an item's index within its group to its state.
     */
    private final HashMap<String, SparseArray<ITEM_STATE>> mStates = new HashMap<>();

    public void setupNavBarStates(IConfigNavigationBar config) {
        setupNavBarStates(config, true);
    }

    /** Registers the current state of each of the bar's items; header true: the header's. */
    public void setupNavBarStates(IConfigNavigationBar config, boolean header) {
        // A null config or a null item set leaves every stored state as it was.
        if (config == null || config.getItems() == null) {
            return;
        }
        putStates(header, "left", config.getItems().left);
        putStates(header, "middle", config.getItems().middle);
        putStates(header, "right", config.getItems().right);
    }

    private void putStates(boolean header, String side, List<IConfigItem> items) {
        SparseArray<ITEM_STATE> states = new SparseArray<>();
        // A null group still stores an empty array, so it clears what an earlier call put for that
        // side.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                states.put(i, items.get(i).getCurrentState());
            }
        }
        mStates.put(key(header, side), states);
    }

    public SparseArray<ITEM_STATE> getLeftStates(boolean header) {
        return getStates(header, "left");
    }

    public SparseArray<ITEM_STATE> getMiddleStates(boolean header) {
        return getStates(header, "middle");
    }

    public SparseArray<ITEM_STATE> getRightStates(boolean header) {
        return getStates(header, "right");
    }

    private SparseArray<ITEM_STATE> getStates(boolean header, String side) {
        SparseArray<ITEM_STATE> states = mStates.get(key(header, side));
        // A side that was never set up gets a new empty array that is not stored, so changes made
        // to that array are lost.
        return states != null ? states : new SparseArray<>();
    }

    private static String key(boolean header, String side) {
        return (header ? "header_" : "footer_") + side;
    }
}
