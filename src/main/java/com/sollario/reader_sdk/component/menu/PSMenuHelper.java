/*
 * Builds and maintains menu lists shown in drawers. addViewWithGravity sizes a RecyclerView-based
 * menu, attaches it to its parent and registers the list under a drawer key view and a menu name.
 * setupAdapter and updateAdapter find their lists through that registration, so addViewWithGravity
 * must run first. Item lists combine the menu config with overflow items from the navigation bar
 * given to updateNavBarExtras. Most public methods do not throw: they catch any Throwable, report
 * it through ReaderManager.reportError and return null or nothing.
 */
package com.sollario.reader_sdk.component.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.adapter.BaseRecyclerViewAdapter;
import com.sollario.reader_sdk.adapter.MenuAdapter;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.config.IConfigItem;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigMenuSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.utilities.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PSMenuHelper {
    private static final String TAG = PSMenuHelper.class.getSimpleName();

    protected IConfigMenu mConfig;
    /**
     * State maps per menu name; getAdapter hands the entry for a name to the MenuAdapter it
     * builds.
     */
    protected Map<String, SparseArray<PSConfigItemState.ITEM_STATE>> mStates;
    /**
     * Adapter from the latest setupAdapter call; updateStates reaches only this one, even when
     * several menus are registered.
     */
    public MenuAdapter mAdapter;
    /**
     * Chooses which navigation-bar groups sortItems draws overflow items from: Left, Right and
     * Middle each pick one group, MainRight picks middle and right, and All picks all three.
     */
    public static enum TargetViewDirection
    {
        Left,
        Right,
        MainRight,
        Middle,
        All
    }

    /**
     * Key views into recyclers: the parent when the menu view is itself the RecyclerView,
     * otherwise the menu view.
     */
    public View leftDrawer;
    public View rightDrawer;
    /**
     * Source of overflow extras; while null, getMenuItems adds no extras.
     */
    protected PSConfigNavigationBarItems mNavBarItems;

    /**
     * Drawer key view, then menu name, then RecyclerView; registering a name again under the same
     * drawer replaces the earlier list.
     */
    protected Map<View, Map<String, RecyclerView>>recyclers;

    /**
     * Starts with an empty state map, so adapters get null states for every name until entries are
     * put into the map returned by getStates.
     */
    public PSMenuHelper(PSConfigMenu config)
    {
        mConfig = config;
        mStates = new HashMap<>();
        recyclers = new HashMap<>();
    }

    /**
     * Keeps the given map itself, not a copy, so changes made through either reference are seen by
     * both.
     */
    public PSMenuHelper(IConfigMenu config, Map<String, SparseArray<PSConfigItemState.ITEM_STATE>> state)
    {
        mConfig = config;
        mStates = state;
        recyclers = new HashMap<>();
    }

    /**
     * position is a Gravity value. Only START and END register the list; other values still size
     * and attach the view, but setupAdapter and updateAdapter cannot reach it.
     */
    public void addViewWithGravity(ViewGroup parentView, final String name, View menuView, int position)
    {
        try {
            RecyclerView menuList;
            if (menuView instanceof RecyclerView)
                menuList = (RecyclerView) menuView;
            else {

                // A container must hold a list with the recyclerview_menu id; if it has none,
                // nothing below runs, not even adding the view to the parent.
                menuList = (RecyclerView) menuView.findViewById(R.id.recyclerview_menu);
            }
            if (menuList != null) {

                // Set background color if available
                int backgroundColor = getBackgroundColor();
                // MAX_VALUE is the value getBackgroundColor returns when no color is configured.
                if (backgroundColor != Integer.MAX_VALUE) {
                    menuList.setBackgroundColor(backgroundColor);
                }

                // Set menu items layout manager
                if (menuList.getLayoutManager() == null)
                    menuList.setLayoutManager(new LinearLayoutManager(parentView.getContext()));

                // Size the menu for the drawer
                if (parentView instanceof DrawerLayout) {

                    // Set drawer layout width
                    int width = setDrawerLayoutWidth(parentView.getContext());

                    // Configure drawer layout params
                    menuView.getLayoutParams();
                    // Height -1 is MATCH_PARENT; a width of -1 from setDrawerLayoutWidth also
                    // fills the parent, as on a phone in portrait.
                    DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(width, -1);
                    // getMenuView later matches this gravity to find the list for a side.
                    lp.gravity = position;
                    menuView.setLayoutParams(lp);
                }

                if (position == Gravity.START) {
                    if (menuView == menuList)
                        leftDrawer = parentView;
                    else
                        leftDrawer = menuView;
                    addRecycler(leftDrawer, name, menuList);
                } else if (position == Gravity.END) {
                    if (menuView == menuList)
                        rightDrawer = parentView;
                    else
                        rightDrawer = menuView;
                    addRecycler(rightDrawer, name, menuList);
                }

                // Avoids adding the view twice or adding a view that already has a parent, which
                // ViewGroup.addView rejects with an exception.
                if (parentView != menuView && menuView.getParent() == null) {
                    parentView.addView(menuView);
                }
            }
        }
        catch(Throwable ex)
        {
            // Errors are reported, not thrown, so a failing menu view is left unregistered instead
            // of crashing the caller.
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Returns null on failure, and setupAdapter then sets that null adapter on the list.
     */
    public MenuAdapter getAdapter(PSConfigMenuSettings menuSettingsObject, final String name, View.OnClickListener onListener, ArrayList<IConfigItem> menuItems)
    {
        try {
            // The state map for this name is looked up now; a different SparseArray put under the
            // same name later does not reach this adapter.
            MenuAdapter adapter = new MenuAdapter(menuSettingsObject, mStates.get(name), onListener);
            adapter.setItems(menuItems);

            return adapter;
        }
        catch(Throwable ex)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
            return null;
        }
    }

    public IConfigMenu getConfig()
    {
        return mConfig;
    }

    /**
     * Returns Integer.MAX_VALUE when there is no config or no settings.
     */
    public int getBackgroundColor()
    {
        // Menu background color, if configured
        if (mConfig != null && mConfig.getSettings() != null)
            return mConfig.getSettings().backgroundColor;

        return Integer.MAX_VALUE;
    }

    public Map<String, SparseArray<PSConfigItemState.ITEM_STATE>> getStates()
    {
        return mStates;
    }

    /**
     * Returns a new list with the given items first and then, if any overflow extras exist, the
     * overflow header and the extras not already present. Example: items [Home, Search], header H,
     * extras [Search, Share]; if Home has a default state and both Search entries share label and
     * action name, the result is [Home, Search, H, Share]. Returns null when menuItems is null or
     * when extras exist but settings are missing, because the copy or the header lookup throws.
     */
    public ArrayList<IConfigItem> getMenuItems(List<IConfigItem> menuItems, TargetViewDirection which)
    {
        try
        {
            // Copies the input, so the appends below never modify the caller's list.
            ArrayList<IConfigItem> formattedItems = new ArrayList<>(menuItems);
            ArrayList<IConfigItem> overflowExtras = sortItems(mNavBarItems, which);

            if (overflowExtras != null && overflowExtras.size() > 0)
            {
                // Add overflow header if available
                if (mConfig.getSettings().overflowHeader != null)
                    formattedItems.add(mConfig.getSettings().overflowHeader);

                // Add overflow items
                for (IConfigItem item : overflowExtras){
                    PSConfigItemState state = item.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                    if(state != null) {
                        boolean canAdd = true;

                        // sortItems applies the same overflow filter, so this check repeats it.
                        if(state.overflow) {

                            // Skip items already present, or when an existing item has no default state
                            for (IConfigItem config : formattedItems) {
                                PSConfigItemState itemState = config.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                                // An extra is blocked when any item already in the list has no
                                // default state, or has the same label and action name ignoring
                                // case; this includes the header and extras added earlier in this
                                // loop. If either action is null, the label alone does not block.
                                // A null label on the extra throws, so the method returns null.
                                if (itemState == null || (state.label.equalsIgnoreCase(itemState.label) && state.action != null && itemState.action != null && state.action.name.equalsIgnoreCase(itemState.action.name))) {
                                    canAdd = false;
                                }
                            }

                            if(canAdd)
                                formattedItems.add(item);
                        }
                    }

                }
            }

            return formattedItems;
        }
        catch(Throwable ex)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
            return null;
        }
    }

    /**
     * Calls onAdapterDestroyed on every registered adapter that extends BaseRecyclerViewAdapter in
     * both drawers; the registrations stay in recyclers.
     */
    public void onDestroy() {
        try {
            if (recyclers != null && !recyclers.isEmpty()) {
                destroyRecyclers(leftDrawer);
                destroyRecyclers(rightDrawer);
            }
        }
        catch(Throwable ex)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }

    protected void destroyRecyclers(View drawer)
    {
        Map<String, RecyclerView> menuViews = getRecyclers(drawer);
        if (menuViews != null){
            for ( Map.Entry<String, RecyclerView> entry : menuViews.entrySet()) {
                RecyclerView recycler = entry.getValue();
                destroyRecycler(recycler);
            }
        }
    }

    protected void destroyRecycler(RecyclerView recycler)
    {
        if(recycler != null){
            if(recycler.getAdapter() instanceof BaseRecyclerViewAdapter)
                ((BaseRecyclerViewAdapter)recycler.getAdapter()).onAdapterDestroyed();
        }
    }

    protected void addRecycler(View drawer, String name, final RecyclerView recycler)
    {
        // A null drawer is ignored, so the list is not registered.
        if(drawer != null)
        {
            Map<String, RecyclerView> map = recyclers.get(drawer);
            if(map == null)
                map = new HashMap<>();
            map.put(name, recycler);
            recyclers.put(drawer, map);
        }
    }

    protected Map<String, RecyclerView> getRecyclers(View drawer)
    {
        if(drawer != null) {
            return recyclers.get(drawer);
        }

        return null;
    }

    protected RecyclerView getRecycler(View drawer, String name)
    {
        Map<String, RecyclerView> map = getRecyclers(drawer);
        if(map != null)
            return map.get(name);

        return null;
    }

    /**
     * Builds items from the whole config, wraps them in a new adapter and attaches it to the list
     * registered under name on the START drawer. Any other gravity uses the END drawer. If no list
     * is registered there, getRecycler returns null and the exception is reported, but mAdapter
     * has already been replaced.
     */
    public void setupAdapter(int gravity, final String name, View.OnClickListener menuItemListener, int numberOfNaviLevels, TargetViewDirection which, LoadingCallback callback)
    {
        try {
            if (mConfig != null && mConfig.getItems() != null && mConfig.getItems() != null && mConfig.getItems().size() > 0) {
                ArrayList<IConfigItem> items = getMenuItems(new ArrayList<>(mConfig.getItems()), which);

                // Initialize adapter & load list of menu items
                mAdapter = getAdapter(mConfig.getSettings(), name, menuItemListener, items);

                View view = null;
                if(gravity == Gravity.START)
                    view = leftDrawer;
                else
                    view = rightDrawer;

                getRecycler(view, name).setAdapter(mAdapter);
            }
        }
        catch(Throwable ex)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Forwards only to the adapter from the latest setupAdapter and does nothing before that call.
     */
    public void updateStates(final SparseArray<PSConfigItemState.ITEM_STATE> states)
    {
        try {
            if(mAdapter != null)
                mAdapter.updateStates(states);
        }
        catch(Throwable ex)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }

    /**
     * Rebuilds every menu registered on the chosen drawer from mConfig.getItems(name), swaps the
     * data into the existing adapter and posts fine-grained notifications. Lists whose adapter is
     * not a BaseRecyclerViewAdapter are left unchanged.
     */
    public void updateAdapter(int gravity, int numberOfNaviLevels, TargetViewDirection which)
    {
        try {
            if (mConfig != null && mConfig.getItems() != null && mConfig.getItems() != null && mConfig.getItems().size() > 0) {

                View view = null;
                if(gravity == Gravity.START)
                    view = leftDrawer;
                else
                    view = rightDrawer;

                Map<String, RecyclerView> menus = getRecyclers(view);
                if(menus != null){
                    for ( Map.Entry<String, RecyclerView> entry : menus.entrySet()) {
                        ArrayList<IConfigItem> items = getMenuItems(mConfig.getItems(entry.getKey()), which);
                        RecyclerView recycler = entry.getValue();

                        if(recycler.getAdapter() instanceof BaseRecyclerViewAdapter){
                            final BaseRecyclerViewAdapter adapter = (BaseRecyclerViewAdapter) recycler.getAdapter();
                            // Read before setItems, so the size comparison below uses the previous
                            // data.
                            final List oldData = adapter.getList();

                            // Update data source
                            adapter.setItems(items);

                            if (oldData == null) {
                                // No previous data source
                                // We need to notify the data source is changed to reload all
                                recycler.post(adapter::notifyDataSetChanged);
                            } else {

                                // We need to notify that there are changes in the data source
                                final List<Integer> changedItems = new ArrayList<>();
                                // If getMenuItems returned null, this throws and the outer catch
                                // reports it, which skips any menus not yet processed.
                                int newSize = items.size();
                                for (int i = 0; i < newSize; i++) {
                                    IConfigItem item = items.get(i);
                                    // Only items with more than one state are announced as
                                    // changed; an item with a single state keeps its bound view
                                    // even if different content now sits at that position.
                                    if (item.getStates() != null && item.getStates().size() > 1) {
                                        changedItems.add(i);
                                    }
                                }

                                final List<Integer> insertedItems = new ArrayList<>();
                                // Growth is signalled as inserts. For example, going from 5 old
                                // items to 7 new items posts inserts at positions 5 and 6.
                                // Shrinking posts a range removal for the trailing items.
                                final int removedCount = oldData.size() - newSize;
                                if (newSize > oldData.size()) {
                                    for (int i = oldData.size(); i < newSize; i++) {
                                        insertedItems.add(i);
                                    }
                                }

                                recycler.post(() -> {
                                    for (Integer position : changedItems) {
                                        adapter.notifyItemChanged(position);
                                    }

                                    for (Integer position : insertedItems) {
                                        adapter.notifyItemInserted(position);
                                    }

                                    if (removedCount > 0) {
                                        // Example: 7 old items and 5 new items give removedCount
                                        // 2, which removes positions 5 and 6. Equal sizes post
                                        // only change notifications.
                                        adapter.notifyItemRangeRemoved(newSize, removedCount);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable ex)
        {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Only swaps the config. Lists keep their items until setupAdapter or updateAdapter runs, and
     * PSMenuView keeps the config it copied in setup.
     */
    public void updateConfig(IConfigMenu element)
    {
        mConfig = element;
    }

    /**
     * Recomputes the width for one side, so it follows the current orientation and device class.
     * If getMenuView returns null, getContext throws and the error is reported.
     */
    public void updateMenuViews(int gravity)
    {
        View view;
        try {
            if(gravity == Gravity.START)
                view = getMenuView(leftDrawer, gravity);
            else
                view = getMenuView(rightDrawer, gravity);

            Context context = view.getContext();

            ViewGroup.LayoutParams params = view.getLayoutParams();

            // Set drawer layout width
            int width = setDrawerLayoutWidth(context);
            // Changes the existing params object in place; the posted setLayoutParams makes the
            // view lay out again with it.
            params.width = width;

            view.post(() -> {
                try {
                    view.setLayoutParams(params);
                } catch (Throwable ex) {
                    ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    exception.setInternalException(ex);
                    ReaderManager.reportError(exception);
                }
            });
        }
        catch(Throwable ex)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }

    public void updateNavBarExtras(PSConfigNavigationBarItems navigationBarObject)
    {
        mNavBarItems = navigationBarObject;
    }

    /**
     * A key that is not a DrawerLayout is the menu container itself and is returned as is. For a
     * DrawerLayout key, returns the registered list whose drawer gravity matches the side, or null
     * if none matches. Any gravity other than START counts as END.
     */
    private View getMenuView(View drawer, int gravity)
    {
        if (!(drawer instanceof DrawerLayout))
            return drawer;
        int wanted = gravity == Gravity.START ? Gravity.START : Gravity.END;
        Map<String, RecyclerView> menus = getRecyclers(drawer);
        if (menus != null) {
            for (RecyclerView recycler : menus.values()) {
                ViewGroup.LayoutParams lp = recycler.getLayoutParams();
                if (lp instanceof DrawerLayout.LayoutParams && ((DrawerLayout.LayoutParams) lp).gravity == wanted)
                    return recycler;
            }
        }
        return null;
    }

    /**
     * Calculates the drawer layout width for the current device and orientation.
     *
     * @param context Activity context
     * @return the width in pixels, or -1 to match the parent
     */
    protected int setDrawerLayoutWidth(Context context) {
        // -1 (MATCH_PARENT) is the default and is also returned after an error.
        int width = -1;

        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            // A phone in portrait keeps -1 and fills the screen; in landscape it gets 300dp.
            if (DeviceUtils.isPhone(context)) {
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                    width = (int)(300 * metrics.density);
            } else if (DeviceUtils.isXLargeTablet(context)) {
                // Extra-large tablets get 320dp, e.g. 480 pixels at density 1.5.
                width = (int)(320 * metrics.density);
            } else {
                // All other tablets get 300dp.
                width = (int)(300 * metrics.density);
            }
        }
        catch(Throwable ex)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }

        return width;
    }

    /**
     * Collects only items whose default state is marked overflow, from the groups that which
     * selects, in the order left, right, middle; MainRight therefore lists right items before
     * middle ones. Returns null when items is null or on error, and getMenuItems treats that as no
     * extras.
     */
    protected ArrayList<IConfigItem> sortItems(PSConfigNavigationBarItems items, TargetViewDirection which)
    {
        if (items != null) {
            try {
                ArrayList<IConfigItem> finalItems = new ArrayList<>();

                boolean hasLeft = false;
                boolean hasMiddle = false;
                boolean hasRight = false;

                // Get items
                switch (which) {
                    case Left:
                        hasLeft = true;
                        break;
                    case Right:
                        hasRight = true;
                        break;
                    case MainRight:
                        hasMiddle = true;
                        hasRight = true;
                        break;
                    case Middle:
                        hasMiddle = true;
                        break;
                    case All:
                        hasLeft = true;
                        hasMiddle = true;
                        hasRight = true;
                        break;
                }

                if(hasLeft){
                    if (items.left != null && items.left.size() > 0) {
                        for (IConfigItem item : items.left) {
                            PSConfigItemState state = item.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                            if(state != null && state.overflow)
                                finalItems.add(item);
                        }
                    }
                }
                if(hasRight){
                    if (items.right != null && items.right.size() > 0) {
                        for (IConfigItem item : items.right) {
                            PSConfigItemState state = item.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                            if(state != null && state.overflow)
                                finalItems.add(item);
                        }
                    }
                }
                if(hasMiddle){
                    if (items.middle != null && items.middle.size() > 0) {
                        for (IConfigItem item : items.middle) {
                            PSConfigItemState state = item.getState(PSConfigItemState.ITEM_STATE.DEFAULT);
                            if(state != null && state.overflow)
                                finalItems.add(item);
                        }
                    }
                }

                return finalItems;
            }
            catch (Throwable ex)
            {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(ex);
                ReaderManager.reportError(exception);
            }
        }

        return null;
    }
}
