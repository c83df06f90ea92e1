/*
 * Hosts a menu view in a DrawerLayout, sends open and close requests to the drawer views held by a
 * PSMenuHelper, and holds an item's action until the drawer has closed. setup must run before the
 * menu works: it stores the helper and its config, can attach an ActionBarDrawerToggle, and
 * registers a listener whose onDrawerClosed runs checkAwaitingActions. It then creates the
 * PSMenuView and asks the helper to place it at the configured side and bind its adapter. A tap on
 * an item stores an Action as a tag on this layout and closes the drawer; once it has closed, the
 * tag is read, cleared and passed to the action manager. Most methods catch their own failures and
 * report them through ReaderManager.reportError instead of throwing.
 */
package com.sollario.reader_sdk.component.menu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.config.EditionState;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.config.PSConfigNavigationBarItems;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

public class PSMenuDrawer extends DrawerLayout implements IMenuView {
    private static final String TAG = "PS_" + PSMenuDrawer.class.getSimpleName();

    /**
     * Side used by closeDrawer and the no-argument openDrawer when the helper has no drawer views.
     * getOpensFrom does not read it and falls back to END.
     */
    protected int defaultGravity = Gravity.START;

    /**
     * Set from the helper in setup and replaced by updateMenuContent; getOpensFrom reads its
     * settings to pick the side.
     */
    protected IConfigMenu mConfig;
    /**
     * Only stored and returned through the EditionState accessors.
     */
    protected EditionState mEditionState;

    /**
     * Null until setup, so every method that uses it checks for null or catches the failure.
     */
    protected PSMenuHelper mMenuHelper;
    /**
     * Created by setupMenuView during setup; while null, isLoaded reports true and setLoaded does
     * nothing.
     */
    protected PSMenuView mMenuView;

    /**
     * Passed to the menu view and to the helper's adapter, and told loaded(false) each time
     * setupListView adds a view.
     */
    protected LoadingCallback mLoadingCallback;

    /**
     * Toggle used for opening and closing the menu drawer layout
     */
    protected ActionBarDrawerToggle mDrawerToggle;

    /**
     * Listener notified of drawer state changes.
     */
    protected DrawerLayout.DrawerListener mMenuDrawerListener;

    /**
     * Each constructor runs init after the DrawerLayout constructor.
     */
    public PSMenuDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PSMenuDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PSMenuDrawer(Context context) {
        super(context);
        init(context);
    }

    /**
     * Closes each drawer view the helper knows about. If isDrawerOpen still reports an open
     * drawer, it also closes the defaultGravity side, which is the only path taken when there is
     * no helper.
     */
    public void closeDrawer() {
        try {
            if(mMenuHelper != null) {
                if(mMenuHelper.leftDrawer != null && mMenuHelper.rightDrawer != null) {
                    closeDrawer(mMenuHelper.leftDrawer);
                    closeDrawer(mMenuHelper.rightDrawer);
                } else if(mMenuHelper.leftDrawer != null) {
                    closeDrawer(mMenuHelper.leftDrawer);
                } else if(mMenuHelper.rightDrawer != null) {
                    closeDrawer(mMenuHelper.rightDrawer);
                }
            }

            if (isDrawerOpen()) {
                closeDrawer(defaultGravity);
            }
        } catch (Exception ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    public PSMenuHelper getMenuHelper() {
        return mMenuHelper;
    }

    /**
     * Maps the config's originates value to a gravity, ignoring case: "Left" gives START and
     * "RIGHT" gives END. Any other text, missing config or settings, or a null value (its
     * exception is caught and reported) gives END.
     */
    public int getOpensFrom() {
        try {
            if (mConfig != null && mConfig.getSettings() != null) {
                String opensFrom = mConfig.getSettings().originates;
                if (opensFrom.equalsIgnoreCase("right")) {
                    return Gravity.END;
                } else if (opensFrom.equalsIgnoreCase("left")) {
                    return Gravity.START;
                }
            }
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }

        return Gravity.END;
    }

    /**
     * When the helper has a left view, only that view is checked, even if a right view also
     * exists. With no helper or no views, it checks both the START and END sides.
     */
    public boolean isDrawerOpen() {
        try {
            if(mMenuHelper != null) {
                if(mMenuHelper.leftDrawer != null) {
                    return isDrawerOpen(mMenuHelper.leftDrawer);
                } else if(mMenuHelper.rightDrawer != null) {
                    return isDrawerOpen(mMenuHelper.rightDrawer);
                }
            }
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }

        return isDrawerOpen(Gravity.START) || isDrawerOpen(Gravity.END);
    }

    @Override
    public boolean isLoaded() {
        // A missing menu view counts as loaded, so this returns true before setup.
        return mMenuView == null || mMenuView.isLoaded();
    }

    @Override
    public void setLoaded(boolean loaded) {
        try {
            if (mMenuView != null) {
                mMenuView.setLoaded(loaded);
            }
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Lets the helper clean up, then removes the close listener added by setup and clears it, so a
     * later close no longer sends a stored action.
     */
    @Override
    public void onDestroy() {
        try {
            if(mMenuHelper != null){mMenuHelper.onDestroy();}

            removeDrawerListener(mMenuDrawerListener);
            mMenuDrawerListener = null;
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Opens both helper views when both exist, otherwise whichever one exists. With neither, it
     * opens defaultGravity with animation through the override below.
     */
    public void openDrawer() {
        try {
            if(mMenuHelper != null) {
                if (mMenuHelper.leftDrawer != null && mMenuHelper.rightDrawer != null) {
                    openDrawer(mMenuHelper.leftDrawer);
                    openDrawer(mMenuHelper.rightDrawer);
                } else if (mMenuHelper.leftDrawer != null) {
                    openDrawer(mMenuHelper.leftDrawer);
                } else if (mMenuHelper.rightDrawer != null) {
                    openDrawer(mMenuHelper.rightDrawer);
                } else {
                    openDrawer(defaultGravity, true);
                }
            } else {
                openDrawer(defaultGravity, true);
            }
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * DrawerLayout's openDrawer(int) calls this with animate true, so both paths go through this
     * mapping. START opens the left view, or the right view if there is no left view. END opens
     * only the right view. Other gravities and missing views go to DrawerLayout. When a view is
     * used, it is opened with DrawerLayout's default animation and the animate flag is not passed
     * on.
     */
    @Override
    public void openDrawer(int gravity, boolean animate) {
        try {
            if (mMenuHelper != null) {
                if(Gravity.START == gravity) {
                    if (mMenuHelper.leftDrawer != null) {
                        openDrawer(mMenuHelper.leftDrawer);
                    } else if (mMenuHelper.rightDrawer != null) {
                        openDrawer(mMenuHelper.rightDrawer);
                    } else {
                        super.openDrawer(gravity, animate);
                    }
                } else if(Gravity.END == gravity) {
                    if (mMenuHelper.rightDrawer != null) {
                        openDrawer(mMenuHelper.rightDrawer);
                    } else {
                        super.openDrawer(gravity, animate);
                    }
                } else {
                    super.openDrawer(gravity, animate);
                }
            } else {
                super.openDrawer(gravity, animate);
            }
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void refreshMenu() {
        // Posted to the view's queue, so the rebuild runs on the UI thread after the current work.
        // The side is read again because updateMenuContent may have replaced the config.
        post(() -> {
            try {
                if (mMenuHelper != null) {
                    int opensFrom = getOpensFrom();
                    mMenuHelper.updateMenuViews(opensFrom);
                    mMenuHelper.updateAdapter(opensFrom, 0, PSMenuHelper.TargetViewDirection.All);
                }
            } catch (Throwable ex) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(ex);
                ReaderManager.reportError(contentException);
            }
        });
    }

    /**
     * Function used to set up the drawer layout with the Activity navigation drawer toggle
     *
     * @param context Activity that exposes DrawerToggle to manage
     * @param toolbar Toolbar used for DrawerToggle UI
     * @param loadingCallback loadingCallback
     */
    public void setup(Context context, Toolbar toolbar, PSMenuHelper menuHelper, LoadingCallback loadingCallback) {
        // Same as the full setup with setupToggle true.
        try {
            setup(context, toolbar, menuHelper, true, loadingCallback);
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Function used to set up the drawer layout with the Activity navigation drawer toggle
     *
     * @param context Activity that exposes DrawerToggle to manage
     * @param toolbar Toolbar used for DrawerToggle UI
     * @param menuHelper PSMenuHelper
     * @param loadingCallback LoadingCallback
     */
    public void setup(Context context, Toolbar toolbar, PSMenuHelper menuHelper, boolean setupToggle, LoadingCallback loadingCallback) {
        // A null context makes setup do nothing. A null menuHelper fails at getConfig, is
        // reported, and leaves the menu without its view or listener. The order matters: the
        // helper and config must be stored before setupMenuView and setupListViews, which read
        // them, and setupListViews needs the menu view created first.
        if (context != null) {
            try {
                mMenuHelper = menuHelper;
                mConfig = mMenuHelper.getConfig();

                mLoadingCallback = loadingCallback;

                // The toggle is attached only when a toolbar is given and setupToggle is true.
                if(setupToggle && toolbar != null) {
                    setupDrawerToggle(toolbar);
                }

                //Setup listener
                mMenuDrawerListener = new DrawerLayout.DrawerListener() {
                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                        //Unused
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        //Unused
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        //Check if need to perform action on menu close
                        try {
                            // The pending action is read from this layout's tag, not from
                            // drawerView.
                            checkAwaitingActions(drawerView);
                        } catch (Throwable ex) {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(ex);
                            ReaderManager.reportError(contentException);
                        }
                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {
                        //Unused
                    }
                };
                addDrawerListener(mMenuDrawerListener);

                //Init Menu View
                setupMenuView(context);

                //Add listeners to Views and populate
                setupListViews();
            } catch (Throwable ex) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(ex);
                ReaderManager.reportError(contentException);
            }
        }
    }

    /**
     * getMenuView can be overridden to supply another view. The helper must already be stored
     * because setup passes it in together with the current callback.
     */
    protected void setupMenuView(Context context) {
        mMenuView = getMenuView(context);
        mMenuView.setup(getMenuHelper(), getLoadingCallback());
    }

    /**
     * Builds a plain PSMenuView that fills its parent.
     */
    protected PSMenuView getMenuView(Context context) {
        PSMenuView menu = new PSMenuView(context);
        menu.setLayoutParams(new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        return menu;
    }

    /**
     * Runs only when helper, config, settings and menu view are all present. It passes this layout
     * as the parent and an empty nav bar slug.
     */
    public void setupListViews() {
        try {
            if (mMenuHelper != null && mConfig != null && mConfig.getSettings() != null && mMenuView != null) {
                setupListView(this, "", mMenuView);
            }
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Adds the view on the configured side through the helper, binds its adapter for the same side
     * and slug, then tells the loading callback loaded(false).
     */
    public void setupListView(ViewGroup parent, String navBarSlug, View view) {
        try {
            int opensFrom = getOpensFrom();
            mMenuHelper.addViewWithGravity(parent, navBarSlug, view, opensFrom);
            setupAdapter(opensFrom, navBarSlug);

            if (mLoadingCallback != null) {
                mLoadingCallback.loaded(false);
            }
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    /**
     * Every item click in the adapter goes to onMenuItemClicked. The 0 and TargetViewDirection.All
     * values are passed to the helper unchanged.
     */
    public void setupAdapter(final int gravity, final String navBarSlug) {
        try {
            View.OnClickListener onClickListener = this::onMenuItemClicked;

            mMenuHelper.setupAdapter(gravity, navBarSlug, onClickListener, 0, PSMenuHelper.TargetViewDirection.All, mLoadingCallback);
        } catch (Exception ex) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
        }
    }

    /**
     * Replaces the config here and in the helper and updates the helper's nav bar extras. With
     * refreshMenu false, the views keep their old content until refreshMenu is called.
     */
    @Override
    public void updateMenuContent(IConfigMenu config, PSConfigNavigationBarItems navBarSettings, boolean refreshMenu) {
        try {
            mConfig = config;
            if (mMenuHelper != null) {
                mMenuHelper.updateConfig(config);
                mMenuHelper.updateNavBarExtras(navBarSettings);
            }

            if (refreshMenu) {
                refreshMenu();
            }
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * The tag is cleared before dispatch, so each stored action is handled at most once, even if
     * notify throws. TOGGLE_MENU is dropped because the close has already happened; any other
     * named action goes to the action manager.
     */
    protected void checkAwaitingActions(View view) {
        try {
            Object actionObject = getTag(R.id.tag_itemAction);
            setTag(R.id.tag_itemAction, null); //clear tag

            if (null != actionObject && actionObject instanceof Action) {
                Action action = (Action) actionObject;

                Action.ActionName actionName = action.getName();
                if (actionName != null) {
                    if (actionName.equals(Action.ActionName.TOGGLE_MENU)) {
                        //Do nothing, menu should already be closed
                        Log.d(TAG, "Ignoring " + actionName + ", menu should already be closed");
                    } else {
                        //Passback to library for handling
                        ReaderManagerInstance.getInstance().getActionManager().notify(action);
                    }
                }
            }
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Acts only when the view's config tag is a PSConfigItemState whose action is set and whose
     * Action has a name. Other taps do nothing here. The action is stored on this layout rather
     * than run at once, and the drawer close triggers it.
     */
    protected void onMenuItemClicked(View view) {
        if(view != null) {
            try {
                //Determine whether item selected has an action attached
                Object tagConfigObject = view.getTag(R.id.tag_itemConfig);
                if (tagConfigObject instanceof PSConfigItemState) {

                    PSConfigItemState configItem = (PSConfigItemState) tagConfigObject;
                    if (configItem.action != null) {
                        Action action = new Action(configItem.action);
                        //Retain action as Tag
                        if (action.getName() != null) {
                            setTag(R.id.tag_itemAction, action);

                            //The retained action is handled once the drawer has closed
                            closeDrawer();
                        }
                    }
                }
            } catch (Throwable ex) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(ex);
                ReaderManager.reportError(contentException);
            }
        }
    }

    /**
     * Casts the context to Activity and returns null if it is some other Context. The failure is
     * reported only in debug builds.
     */
    protected Activity getActivity() {
        try {
            return (Activity) getContext();
        } catch (Throwable ex) {
            if(PSUtils.isDebug()) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(ex);
                ReaderManager.reportError(contentException);
            }
            return null;
        }
    }

    /**
     * Called from every constructor, before setup. Here it only calls isInEditMode.
     */
    protected void init(Context context) {
        try {
            isInEditMode();
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Needs the hosting context to be an Activity, since getActivity supplies the toggle's
     * Activity. The two string resources give the toggle its open and close descriptions. The
     * toggle is added as a drawer listener next to the close listener.
     */
    protected void setupDrawerToggle(Toolbar toolbar) {
        try {
            // Setup the DrawerToggle listener. The Activity must be who's hosting this layout.
            mDrawerToggle = new ActionBarDrawerToggle(getActivity(), this, toolbar, com.pdftron.pdf.tools.R.string.open, com.pdftron.pdf.tools.R.string.tools_misc_close);
            addDrawerListener(mDrawerToggle);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
        } catch (Throwable ex) {
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public EditionState getEditionState() {
        return mEditionState;
    }

    @Override
    public void setEditionState(EditionState editionState) {
        mEditionState = editionState;
    }

    public LoadingCallback getLoadingCallback() {
        return mLoadingCallback;
    }

    /**
     * Affects only later calls. A menu view and adapter set up earlier keep the callback they were
     * given.
     */
    public void setLoadingCallback(LoadingCallback loadingCallback) {
        mLoadingCallback = loadingCallback;
    }
}
