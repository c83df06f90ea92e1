/*
 * Builds a toolbar from a navigation bar config by inflating one TextView per visible item into
 * the left, middle and right containers of its layout. States per item position are registered
 * first through the update*States methods; setup then applies them while rebuilding all three
 * containers and reports success or a wrapped exception through a LoadingCallback. Show and hide
 * switch visibility and record a lifecycle state, and onDestroy only clears the loaded flag.
 */
package com.sollario.reader_sdk.component.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState.ITEM_STATE;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.List;

/**
 * The header or footer bar of a reader screen: the config's left, middle and right items, each a
 * button that sends its state's action through the action manager.
 */
public class PSNavigationBarView extends FrameLayout {
    private static final String TAG = "PS_" + PSNavigationBarView.class.getSimpleName();

    public enum NavBar_HideType {KINETIC}

    public enum NavBar_LifeCycle {CREATED, SHOWN, HIDDEN, OVERLAID}

    private NavBar_LifeCycle mLifeCycleState;
    private boolean mLoaded;
    /**
     * Per-side overrides keyed by item position in the config list; a position with no entry keeps
     * the item's own current state. The update methods replace the whole array by reference,
     * without merging, and take effect only at the next setup.
     */
    private SparseArray<ITEM_STATE> mLeftStates = new SparseArray<>();
    private SparseArray<ITEM_STATE> mMiddleStates = new SparseArray<>();
    private SparseArray<ITEM_STATE> mRightStates = new SparseArray<>();

    public PSNavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ps_navigation_bar, this, true);
    }

    public void onCreate() {
        mLifeCycleState = NavBar_LifeCycle.CREATED;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mLoaded = false;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void setLoaded(boolean loaded) {
        mLoaded = loaded;
    }

    public void setLifeCycleState(NavBar_LifeCycle state) {
        mLifeCycleState = state;
    }

    public void updateLeftStates(SparseArray<ITEM_STATE> states) {
        mLeftStates = states;
    }

    public void updateMiddleStates(SparseArray<ITEM_STATE> states) {
        mMiddleStates = states;
    }

    public void updateRightStates(SparseArray<ITEM_STATE> states) {
        mRightStates = states;
    }

    /** Builds the bar's items in their registered states; the callback is told once it is done. */
    public void setup(IConfigNavigationBar config, String assetsFolder, boolean showLoading, boolean isTabbed, LoadingCallback callback) {
        try {
            // A null config or null item set is not an error: the containers are left as they
            // were, the bar counts as loaded and the callback gets false.
            boolean added = config != null && config.getItems() != null;
            if (added) {
                // Each side clears its container before adding, so a repeated setup rebuilds
                // rather than appends, and a null list leaves that side empty.
                addItems(R.id.toolbar_left, config.getItems().left, mLeftStates);
                addItems(R.id.toolbar_middle, config.getItems().middle, mMiddleStates);
                addItems(R.id.toolbar_right, config.getItems().right, mRightStates);
            }
            mLoaded = true;
            if (callback != null) {
                callback.loaded(added);
            }
        } catch (Throwable e) {
            // Any throwable, errors included, reaches the callback as an EXCEPTION-reason
            // ContentException tagged with TAG; with no callback it is dropped, and mLoaded keeps
            // its previous value.
            if (callback != null) {
                callback.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            }
        }
    }

    private void addItems(int containerId, List<IConfigItem> items, SparseArray<ITEM_STATE> states) {
        LinearLayout container = findViewById(containerId);
        container.removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            IConfigItem item = items.get(i);
            // Uses the registered override for this position, or else the item's current state,
            // and writes the choice back to the item. Example: states holding {1: X} makes item 1
            // use X while items 0 and 2 keep their own.
            item.setCurrentState(states.get(i, item.getCurrentState()));
            PSConfigItemState state = item.getState(item.getCurrentState());
            // A missing or hidden state adds no view, so child indices in the container can differ
            // from positions in the config list.
            if (state == null || state.hidden) {
                continue;
            }
            TextView button = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.ps_navigation_bar_item, container, false);
            button.setText(state.label);
            button.setEnabled(state.clickable);
            if (state.action != null) {
                // With no action no listener is set; otherwise the global reader's action manager
                // builds one for a new Action wrapping the state's action.
                button.setOnClickListener(ReaderManagerInstance.getInstance().getActionManager().getOnActionClickedListener(new Action(state.action)));
            }
            container.addView(button);
        }
    }

    public void showToolbar() {
        setVisibility(View.VISIBLE);
        mLifeCycleState = NavBar_LifeCycle.SHOWN;
    }

    /** In overlay mode the bar gives up its space; otherwise it keeps it, so the content stays. */
    public void hideToolbar(boolean overlayMode) {
        setVisibility(overlayMode ? View.GONE : View.INVISIBLE);
        mLifeCycleState = overlayMode ? NavBar_LifeCycle.OVERLAID : NavBar_LifeCycle.HIDDEN;
    }
}
