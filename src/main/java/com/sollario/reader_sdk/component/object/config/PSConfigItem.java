/*
 * A configurable item identified by guid and type, with one PSConfigItemState per ITEM_STATE and a
 * selected current state. The entry for the current state is cached in currentConfigItemState.
 * setCurrentState refreshes that cache, getCurrentConfigItemState fills it lazily while it is
 * null, and setStates leaves it as is. equals and hashCode cover the same five values, and
 * getCachableImages gathers one image per state entry. Lookup failures are reported through
 * ReaderManager.reportError instead of thrown.
 */
package com.sollario.reader_sdk.component.object.config;

import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState.ITEM_STATE;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class PSConfigItem implements IConfigItem, Serializable {
    /**
     * Tagged with IConfigItem's simple name, so errors reported here carry that tag rather than
     * this class's.
     */
    private static final String TAG = IConfigItem.class.getSimpleName();
    protected String mGuid;
    protected String type;
    private HashMap<ITEM_STATE, PSConfigItemState> states;

    /**
     * Holds states.get(currentState). After setStates it may still point to an entry of the old
     * map until setCurrentState is called.
     */
    private PSConfigItemState currentConfigItemState;
    private ITEM_STATE currentState;


    public PSConfigItem(){
        currentState = ITEM_STATE.DEFAULT;
        states = new HashMap<>();
    }

    /**
     * Takes the map reference that other returns, so both items may share one map, but resets the
     * state to DEFAULT instead of copying it. A null other throws at the first call; the error is
     * reported and every field stays null.
     */
    public PSConfigItem(IConfigItem other){
        try {
            type = other.getType();
            states = other.getStates();
            mGuid = other.getGuid();
            currentState = ITEM_STATE.DEFAULT;

            if (states == null) {
                states = new HashMap<>();
            }

            // Primes the cache from the DEFAULT entry; it stays null if the map has no such entry.
            currentConfigItemState = states.get(currentState);

        } catch (Throwable e) {
            ContentException updateException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            updateException.setInternalException(e);
            ReaderManager.reportError(updateException);
        }
    }

    /**
     * Builds the hash from seeds 17 and 37 over the same fields equals compares. Calling
     * getCurrentConfigItemState may fill the cache as a side effect.
     */
    public int hashCode() {
        return new HashCodeBuilder(17, 37).
                append(mGuid).
                append(states).
                append(type).
                append(getCurrentConfigItemState()).
                append(currentState).
                toHashCode();

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) { return false; }
        // Requires an exact class match, so a subclass instance is never equal to a plain
        // PSConfigItem.
        if (getClass() != obj.getClass()) {
            return false;
        }

        boolean equals = false;
         IConfigItem other = (IConfigItem) obj;
        if (Objects.equals(type, other.getType()) &&
                Objects.equals(mGuid, other.getGuid()) &&
                Objects.deepEquals(states, other.getStates()) &&
                Objects.equals(getCurrentConfigItemState(), other.getCurrentConfigItemState()) &&
                Objects.equals(currentState, other.getCurrentState())) {
            equals = true;
        }

        return equals;
    }


    @Override
    public PSConfigItemState getState(ITEM_STATE stateEnum) {
        try {
            if (states != null && stateEnum != null) {
                return states.get(stateEnum);
            }
        } catch (Throwable e) {
            ContentException updateException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            updateException.setInternalException(e);
            ReaderManager.reportError(updateException);
        }

        return null;
    }


    @Override
    public HashMap<ITEM_STATE, PSConfigItemState> getStates() {
        return states;
    }

    /**
     * Looks up only while the cache is null, so a state with no entry is looked up again on each
     * call.
     */
    @Override
    public PSConfigItemState getCurrentConfigItemState() {
        try {
            if (currentConfigItemState == null) {
                if (states != null && currentState != null) {
                    currentConfigItemState = states.get(currentState);
                }
            }
        } catch (Throwable e) {
            ContentException updateException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            updateException.setInternalException(e);
            ReaderManager.reportError(updateException);
        }

        return currentConfigItemState;
    }

    @Override
    public ITEM_STATE getCurrentState() {
        return currentState;
    }

    /**
     * With a null states map, the new state is stored but the cached entry keeps its old value.
     */
    @Override
    public void setCurrentState(ITEM_STATE currentState) {
        try {
            this.currentState = currentState;

            if (states != null) {
                currentConfigItemState = states.get(currentState);
            }

        } catch (Throwable e) {
            ContentException updateException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            updateException.setInternalException(e);
            ReaderManager.reportError(updateException);
        }
    }

    /**
     * Adds one image per state whose entry has a non-empty cachable image. HashMap iteration order
     * is unspecified, so the list order is not fixed. A null or empty map gives null rather than
     * an empty list.
     */
    @Override
    public ArrayList<String> getCachableImages() {
        try {
            // This local shadows the field; getStates returns the same map.
            HashMap<ITEM_STATE, PSConfigItemState> states = getStates();

            if (states != null && states.size() > 0) {
                ArrayList<String> images = new ArrayList<>();

                for (Map.Entry<ITEM_STATE, PSConfigItemState> state : states.entrySet()) {
                    PSConfigItemState configItemState = state.getValue();
                    if (configItemState != null) {
                        String image = configItemState.getCachableImage();

                        if (!TextUtils.isEmpty(image)) {
                            images.add(image);
                        }
                    }
                }

                images.trimToSize();
                return images;
            }
        } catch (Throwable e) {
            ContentException updateException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            updateException.setInternalException(e);
            ReaderManager.reportError(updateException);
        }


        return null;
    }

    /**
     * Replaces the map without touching the cached current entry.
     */
    @Override
    public void setStates(HashMap<ITEM_STATE, PSConfigItemState> states) {
        this.states = states;
    }


    @Override
    public String getGuid() {
        return mGuid;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setGuid(String guid) {
        this.mGuid = guid;
    }


    @Override
    public void setType(String type) {
        this.type = type;
    }



}
