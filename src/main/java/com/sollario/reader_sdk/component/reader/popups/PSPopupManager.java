/*
 * Popup manager with no behaviour of its own beyond construction, which hands the next reader
 * manager to BaseManager.
 */
package com.sollario.reader_sdk.component.reader.popups;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;

public class PSPopupManager extends BaseManager implements IPopupManager {

    private static final String TAG = "PS_" + PSPopupManager.class.getSimpleName();


    public PSPopupManager(IReaderManager next) {
        super(next);
    }

}
