/*
 * Turns a plain click into an indexed one: implementers write only onClick(view, index) and can be
 * registered as an ordinary click listener.
 */
package com.sollario.reader_sdk.component.listener;

import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/** Told which item of a list was clicked, by its position. */
public interface OnClickedIndexListener extends View.OnClickListener {
    void onClick(View view, int index);

    /** A click on a list item's view passes on that item's adapter position. */
    @Override
    default void onClick(View view) {
        ViewParent parent = view.getParent();
        // Only a view whose direct parent is a RecyclerView gets a position; a nested child gets
        // NO_POSITION.
        onClick(view, parent instanceof RecyclerView ? ((RecyclerView) parent).getChildAdapterPosition(view) : RecyclerView.NO_POSITION);
    }
}
