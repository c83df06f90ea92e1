/*
 * Base for fragments that list IContent items in a RecyclerView with selection support. setupViews
 * creates the subclass's adapter once, applies any colours from the settings and attaches the
 * adapter with a fresh layout manager. setContents stores a list, which updateItems then pushes
 * into the adapter before showing or hiding the noneAvailable view. Selection actions arrive
 * through handleAction: acting on a selection is limited to the tab that matches tabVariable,
 * while cancelling clears the adapter's selection. Subclasses must supply getSettings and
 * getAdapter, and may override actOnSelection, setupAdapterListeners and getLayoutManager.
 */
package com.sollario.reader_sdk.fragment.content;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.fragment.ActionContentFragment;

import java.util.HashMap;
import java.util.List;

public abstract class RecycledContentFragment<T extends IContent, S extends RecyclerView.ViewHolder> extends ActionContentFragment<T> {
    private static final String TAG = "PS_" + RecycledContentFragment.class.getSimpleName();

    protected boolean isEditing = false;
    /**
     * Compared with the action's TAB_NUM parameter, so that only the fragment for the targeted tab
     * acts on its selection.
     */
    protected int tabVariable = 0;

    protected View.OnClickListener mItemClickListener;

    protected RecyclerView mRecyclerView;
    protected List<T> mContents;
    protected BaseRecyclerViewAdapter<T,S> mAdapter;
    protected PSConfigGenericViewSettings mSettings;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected View mNoneAvailable;

    /**
     * getSettings is abstract and runs here during construction, so a subclass's version executes
     * before that subclass's own field initializers and must not depend on them.
     */
    public RecycledContentFragment() {
        // Retrieve optional settings
        mSettings = getSettings();
    }

    @Override
    public boolean handleAction(Action action) {
        if (action != null) {
            try {
                Action.ActionName actionName = action.getName();
                HashMap<Action.ActionParam, Object> params = action.getParams();

                // Both handled cases return true even when nothing was done, e.g. ACT_ON_SELECTION
                // for another tab or with no adapter, so those actions never reach the superclass.
                // Any other action, or an exception, falls through to super.handleAction.
                switch (actionName) {
                    case ACT_ON_SELECTION:
                        if (mAdapter != null) {
                            Object obj = params.get(Action.ActionParam.TAB_NUM);
                            // A missing or non-Integer TAB_NUM fails the instanceof test, so no
                            // tab acts on it.
                            if (obj instanceof Integer && ((int) obj) == tabVariable) { // Only act on this tab's content
                                actOnSelection(mAdapter.getSelection());
                            }
                        }
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    case CANCEL_ACTION_MODE:
                        if (mAdapter != null) {
                            // Cancelling is not filtered by tab, so every instance that receives
                            // the action clears its selection.
                            cancelSelection(mAdapter.getSelection());
                        }
                        Log.d(TAG, "Action: " + actionName);
                        return true;
                    default:
                        break;
                }
            } catch (Throwable t) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }
        }
        return super.handleAction(action);
    }

    /**
     * Empty hook; subclasses decide what to do with the selected items.
     */
    public void actOnSelection(final List<T> selection) {
    }

    /**
     * The selection argument is not used here; the method only resets isEditing and calls
     * cancelSelections on the adapter.
     */
    public void cancelSelection(final List<T> selection) {
        try {
            isEditing = false;
            if (mAdapter != null) {
                mAdapter.cancelSelections();
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser ) {
        super.setUserVisibleHint( isVisibleToUser );
        try {
            // Sync the adapter visibility hint
            if (mAdapter != null) {
                // Reads getUserVisibleHint back after the super call, so the adapter gets the
                // value the base class actually stored.
                mAdapter.mIsVisible = getUserVisibleHint();
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            loadContent();
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void setupViews(View view) {
        super.setupViews(view);
        try {
            // Setup recycler view
            mRecyclerView = view.findViewById(R.id.recyclerView);

            // On the first call this runs before getAdapter, so it can prepare fields such as
            // mItemClickListener but cannot rely on mAdapter yet.
            setupAdapterListeners();

            // The adapter is only created once, so calling setupViews again keeps the same adapter,
            // which each new RecyclerView gets with a new layout manager. A zero colour in the
            // settings means "not set" and keeps the adapter's default.
            if (mAdapter == null) {
                mAdapter = getAdapter();
                try {
                    if (mSettings != null) {
                        if (mSettings.selectionColour != 0) {
                            mAdapter.setSelectionColour(mSettings.selectionColour);
                        }
                        if (mSettings.textColor != 0) {
                            mAdapter.setTextColour(mSettings.textColor);
                        }
                    }
                } catch (Throwable t) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentException.setInternalException(t);
                    ReaderManager.reportError(contentException);
                }
            }

            // A new layout manager is created each time because one can be attached to only one
            // RecyclerView at a time, while the adapter may be reused by a recreated view.
            mLayoutManager = getLayoutManager();
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);

            // Setup the empty view
            mNoneAvailable = view.findViewById(R.id.noneAvailable);
            // A noneAvailable view that is missing or is not a TextView ends up here as a reported
            // error; the list has already been set up by this point.
            try {
                TextView tvNoneAvailable = (TextView) mNoneAvailable;
                if (mPrimaryFont != null) {
                    tvNoneAvailable.setTypeface(mPrimaryFont);
                }
                if (mSettings != null && mSettings.textColor != 0) {
                    tvNoneAvailable.setTextColor(mSettings.textColor);
                }
            } catch (Throwable t) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    protected abstract PSConfigGenericViewSettings getSettings();

    protected void setupAdapterListeners() {

    }

    /**
     * Only stores the list; nothing on screen changes until updateItems is called.
     */
    public void setContents(List<T> contents) {
        mContents = contents;
    }

    protected abstract BaseRecyclerViewAdapter<T,S> getAdapter();

    /**
     * The default is a vertical, non-reversed list; subclasses override this for other
     * arrangements.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    }

    /**
     * setupViews must have created the adapter first; otherwise the null adapter's error is
     * reported and the list and empty view are left unchanged.
     */
    public void updateItems() {
        try {
            mAdapter.setItems(mContents);
            mAdapter.notifyDataSetChanged();
            showHideEmpty();
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    public void showHideEmpty() {
        try {
            // A missing adapter counts as empty, so the empty view is shown.
            if(mAdapter != null && mAdapter.getItemCount() > 0) {
                hideEmpty();
            }else{
                showEmpty();
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    protected void hideEmpty() {
        try {
            if (mNoneAvailable != null) {
                // Posting queues the change on the view's UI thread, so these methods can be
                // called from any thread; the visibility changes later, not immediately.
                mNoneAvailable.post(()->mNoneAvailable.setVisibility(View.GONE));
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    protected void showEmpty() {
        try {
            if (mNoneAvailable != null) {
                mNoneAvailable.post(()->mNoneAvailable.setVisibility(View.VISIBLE));
            }
        } catch (Throwable t) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }
}
