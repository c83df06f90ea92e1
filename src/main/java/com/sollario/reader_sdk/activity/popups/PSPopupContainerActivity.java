/*
 * A popup container screen that changes only the layout; all behaviour comes from
 * PopupContainerActivity.
 */
package com.sollario.reader_sdk.activity.popups;

import com.sollario.reader_sdk.R;

/**
 * The reader's popup article screen: the popup container with its own layout.
 */
public class PSPopupContainerActivity extends PopupContainerActivity {

    @Override
    public int getLayout() {
        return R.layout.pspopup_container_activity;
    }
}
