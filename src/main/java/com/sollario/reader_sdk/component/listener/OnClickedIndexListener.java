package com.sollario.reader_sdk.component.listener;

import android.view.View;

/** A click listener that is told the index of the item clicked (a view holder passes its position). */
public interface OnClickedIndexListener extends View.OnClickListener {
    void onClick(View v, int index);

    @Override
    default void onClick(View v) {
        onClick(v, -1);
    }
}
