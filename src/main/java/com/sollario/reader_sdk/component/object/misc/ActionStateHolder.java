/*
 * Nothing here keeps the two lists the same length, so code that adds an action must add its state
 * at the same index.
 */
package com.sollario.reader_sdk.component.object.misc;

import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;

import java.util.ArrayList;

/**
 * Toolbar actions and the state each is to show, index by index.
 */
public class ActionStateHolder {
    public ArrayList<Action> mActions = new ArrayList<>();
    public ArrayList<PSConfigItemState.ITEM_STATE> mStates = new ArrayList<>();
}
