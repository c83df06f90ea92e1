/*
 * Contract for a configurable item: a guid and a type, a map from ITEM_STATE to PSConfigItemState,
 * a selected current state, and the image references it wants cached.
 */
package com.sollario.reader_sdk.component.object.config;

import com.sollario.reader_sdk.component.object.config.PSConfigItemState.ITEM_STATE;

import java.util.ArrayList;
import java.util.HashMap;

public interface IConfigItem {

    String getGuid();

    String getType();

    void setGuid(String guid);

    void setType(String type);

    ArrayList<String> getCachableImages();

    PSConfigItemState getState(ITEM_STATE stateEnum);

    HashMap<ITEM_STATE, PSConfigItemState> getStates();


    /**
     * PSConfigItem answers this from getStates, keyed by getCurrentState.
     */
    PSConfigItemState getCurrentConfigItemState();


    ITEM_STATE getCurrentState();

    void setCurrentState(ITEM_STATE currentState);

    void setStates(HashMap<ITEM_STATE, PSConfigItemState> states);

}
