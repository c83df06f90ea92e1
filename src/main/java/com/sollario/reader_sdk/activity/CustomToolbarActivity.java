/*
 * Wires a header and a footer navigation bar into the activity's toolbar setup, driven by reader
 * configuration fetched from the shared ReaderManagerInstance. setupToolbar runs setupHeader and
 * then setupFooter, and each one finds its view, calls onCreate, and then either configures the
 * bar or marks it loaded and hides it. Loading a bar waits for its first layout with a nonzero
 * height, then posts a runner that pushes edition states into the bar and calls setup with a
 * LoadingCallback. That callback shows or hides the bar and, through onNavBarLoaded, schedules one
 * debounced TOOLBAR_CHANGED action. Pause, resume and destroy are forwarded to both bars, and
 * failures go to onContentException instead of propagating.
 */
package com.sollario.reader_sdk.activity;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.config.EditionState;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericViewSettings;
import com.sollario.reader_sdk.component.object.content.ContentException;

public abstract class CustomToolbarActivity extends BaseToolbarActivity {

    static final String TAG = "PS_" + CustomToolbarActivity.class.getSimpleName();

    /**
     * Resolved lazily from R.id.footerNavigationBar; stays null when the layout lacks that view.
     */
    protected PSNavigationBarView mFooterNavBar;
    /**
     * Resolved lazily from R.id.navigationBar; when it is null, the header setup falls back to the
     * superclass toolbar.
     */
    public PSNavigationBarView mHeaderNavBar;

    /**
     * Nothing in this class assigns it; onDestroy only clears its queue when it is non-null.
     */
    protected Handler mAutoVisibilityHandler;
    /**
     * Created in setupComponents before the superclass setup runs.
     */
    protected Handler mFooterHandler;
    /**
     * Set in setupComponents from the platform's long animation time, in milliseconds.
     */
    protected int mDuration;

    /**
     * Starts true and is not changed in this class; the loaded callbacks show a bar only while it
     * is true.
     */
    protected boolean mNavBarsAreVisible = true;
    /**
     * Reassigned each time a bar finishes its first layout; the footer runner runs at once and the
     * header runner runs after a delay.
     */
    protected Runnable mFooterNavBarRunner, mHeaderNavBarRunner;

    /**
     * Copied from the SDK instance in setupComponents, given load failures, and dropped in
     * onDestroy so the activity stops referencing it.
     */
    public ReaderLoadListener mLoadListener;

    /**
     * Any throwable from the teardown is reported, but super.onDestroy sits outside the try, so it
     * runs even when a bar's onDestroy fails.
     */
    @Override
    protected void onDestroy() {
        try{
            if (mHeaderNavBar != null){
                 mHeaderNavBar.onDestroy();
            }
            if (mFooterNavBar != null){
                mFooterNavBar.onDestroy();
            }
            if (mAutoVisibilityHandler != null){
                mAutoVisibilityHandler.removeCallbacksAndMessages(null);
            }
            mLoadListener = null;
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

        super.onDestroy();
    }

    /**
     * The bars pause before the superclass, which is the reverse of resume.
     */
    @Override
    protected void onPause() {
        try{
            if (mHeaderNavBar != null){
                mHeaderNavBar.onPause();
            }
            if (mFooterNavBar != null){
                mFooterNavBar.onPause();
            }
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
        super.onPause();
    }

    /**
     * The superclass resumes first, then the header and then the footer.
     */
    @Override
    protected void doPostOnResume(boolean isInitialized) {
        super.doPostOnResume(isInitialized);
        try{
            if (mHeaderNavBar != null){
                mHeaderNavBar.onResume();
            }
            if (mFooterNavBar != null){
                mFooterNavBar.onResume();
            }

        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Empty hook, called after a bar reports loaded while the bars are visible.
     */
    protected void checkForAutoHideNavBars() {

    }

    /**
     * Returns true here; subclasses may override it.
     */
    protected boolean canBroadcastKillActivity(){
        return true;
    }

    /**
     * Returns null after reporting any throwable through ReaderManager.reportError, so callers
     * must treat null as "no configuration".
     */
    public PSConfig getConfig(){
        try{
            return ReaderManagerInstance.getInstance().getConfigManager().getConfig();
        }catch (Throwable e){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }

    /**
     * Debounces toolbar notifications: each true call cancels the pending toolbarRunner and
     * reposts it 333 ms later, so if the header and footer both load within that window, only one
     * TOOLBAR_CHANGED is sent. A false call does nothing.
     */
    public void onNavBarLoaded(boolean isLoaded){
        if (isLoaded){
            try{
                mUiHandler.removeCallbacks(toolbarRunner);
                mUiHandler.postDelayed(toolbarRunner,333);
            }catch (Throwable e){
                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            }
        }
    }

    /**
     * Publishes TOOLBAR_CHANGED, with TAG as the source, to the SDK action manager.
     */
    protected Runnable toolbarRunner = () -> {
        try {
            Action action = new Action(Action.ActionName.TOOLBAR_CHANGED, TAG);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        }catch (Exception e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    };

    /**
     * The listener is read from the SDK instance, and mDuration comes from the platform resource;
     * a failure in either step is reported, not thrown.
     */
    @Override
    public void setupComponents() {
        mFooterHandler = new Handler();
        super.setupComponents();
        try{
            mLoadListener = ReaderManagerInstance.getInstance().sReaderLoadListener;
            mDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * The theme is applied after super.setupViews; updateTheme skips the background when
     * mContentView is still null.
     */
    @Override
    public void setupViews() {
        super.setupViews();
        try{
            updateTheme();
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * The header is set up before the footer; the superclass toolbar is built only when no reader
     * configuration is available.
     */
    @Override
    public void setupToolbar() {

        try {
            setupHeader();
            setupFooter();
            if (getConfig() == null){
                super.setupToolbar();
            }
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION,
                    TAG,
                    e));
        }
    }

    /**
     * Empty hook; setupHeaderNavBar calls it with the config after the configuring branch, whether
     * or not a load was queued.
     */
    public void setupNavBarToggle(IConfigNavigationBar config){

    }

    /**
     * Trace with a config: the call becomes setupHeaderNavBar(config, false, false, false, false),
     * so it only records edition states and calls the toggle hook. No layout listener is added, so
     * the bar is actually loaded only by a later call that passes loadNavBar as true.
     */
    protected void setupHeader() {
        try{
            if (mHeaderNavBar == null){
                mHeaderNavBar = findViewById(R.id.navigationBar);
            }
            if (mHeaderNavBar != null) {
                mHeaderNavBar.onCreate();
                IConfigNavigationBar config = getConfigHeaderNavBar();
                if (config != null){
                    setupHeaderNavBar(config, false, false);
                }else{
                    // With no header config, the bar is marked loaded and only its item row is
                    // hidden; the bar view itself stays in place.
                    mHeaderNavBar.setLoaded(true);
                    hideNavBarContent();
                }
            }
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Mirrors setupHeader through setupFooterNavBar(config, false, false, false, false); without a
     * footer config it marks the footer loaded and hides it using the reader's overlay setting.
     */
    protected void setupFooter() {
        try{
            if (mFooterNavBar == null){
                mFooterNavBar = findViewById(R.id.footerNavigationBar);
            }
            if (mFooterNavBar != null) {
                mFooterNavBar.onCreate();
                IConfigNavigationBar config = getConfigFooterNavBar();
                if (config != null){
                    setupFooterNavBar(config,false);
                }else{
                    mFooterNavBar.setLoaded(true);
                    hideFooterNavBar(getConfig().getReader().getSettings().navbarOverlayMode);
                }
            }
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Default chain: showLoading true, loadNavBar true, isTabbed false, hideEmptyNavBar false.
     */
    public void setupHeaderNavBar(IConfigNavigationBar config){
        setupHeaderNavBar(config, true);
    }

    public void setupHeaderNavBar(IConfigNavigationBar config, boolean loadNavBar){
        setupHeaderNavBar(config, true, loadNavBar);
    }

    public void setupHeaderNavBar(IConfigNavigationBar config, boolean showLoading, boolean loadNavBar) {
        setupHeaderNavBar(config, showLoading, false, loadNavBar,false);
    }

    /**
     * Runs the configuring branch when the config has at least one item, or when hideEmptyNavBar
     * forces it. Otherwise it hides the bar and reports loaded. Without a header view it builds
     * the superclass toolbar.
     */
    public void setupHeaderNavBar(IConfigNavigationBar config, boolean showLoading, boolean isTabbed, boolean loadNavBar, boolean hideEmptyNavBar) {

        try {
            if (mHeaderNavBar == null) {
                mHeaderNavBar = findViewById(R.id.navigationBar);
            }
            if (mHeaderNavBar != null) {
                final boolean hasItems = config != null && config.getItems() != null && config.getItems().getItemCount() > 0;
                if (hasItems || hideEmptyNavBar){
                    if (hasItems){
                        // Edition states are registered only when items exist, so a forced empty
                        // bar reads whatever states were stored before.
                        ReaderManagerInstance.getInstance().getConfigManager().getEditionState().setupNavBarStates(config);
                    }
                    if (loadNavBar) {
                        // Each call with loadNavBar adds a new listener. Every listener removes
                        // itself once it fires with a usable layout, so each one loads the bar at
                        // most once.
                        mHeaderNavBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                try {
                                    // Global layout can fire several times before measurement
                                    // finishes, so the listener waits for a positive height and a
                                    // completed layout.
                                    if (mHeaderNavBar != null && mHeaderNavBar.getMeasuredHeight() > 0 && mHeaderNavBar.isLaidOut()){
                                        mHeaderNavBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        // The header load is posted 777 ms after layout, while the
                                        // footer is posted immediately. This makes the footer load
                                        // first.
                                        mHeaderNavBarRunner = () -> {
                                            try{
                                                EditionState editionState = ReaderManagerInstance.getInstance().getConfigManager().getEditionState();
                                                // Passing true selects the header's states; the
                                                // footer runner passes false.
                                                mHeaderNavBar.updateMiddleStates(editionState.getMiddleStates(true));
                                                mHeaderNavBar.updateLeftStates(editionState.getLeftStates(true));
                                                mHeaderNavBar.updateRightStates(editionState.getRightStates(true));
                                                // Loads the bar from the config using the
                                                // "navBarAssets" asset folder and the showLoading
                                                // and isTabbed flags given to this call.
                                                mHeaderNavBar.setup(config, "navBarAssets", showLoading, isTabbed, new LoadingCallback(){
                                                    @Override
                                                    public void failed(ContentException ex) {
                                                        try {
                                                            // onNavBarLoaded(false) schedules nothing, so a
                                                            // failed header load reaches only mLoadListener.
                                                            onNavBarLoaded(false);
                                                            if (mLoadListener != null){
                                                                mLoadListener.failed(ex);
                                                            }
                                                        }catch (Throwable e){
                                                            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                                        }
                                                    }

                                                    @Override
                                                    public void loaded(boolean added) {
                                                        try{
                                                            // With hideEmptyNavBar and no items, hasItems is
                                                            // false, so the freshly set-up bar is hidden without
                                                            // overlay mode instead of shown.
                                                            onNavBarLoaded(added);
                                                            if (mNavBarsAreVisible) {
                                                                if (hasItems){
                                                                    showNavBar();
                                                                }else{
                                                                    hideNavBar(false);
                                                                }
                                                                checkForAutoHideNavBars();
                                                            }
                                                        }catch (Throwable e){
                                                            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                                        }
                                                    }
                                                });
                                            }catch (Throwable e){
                                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                            }
                                        };
                                        mUiHandler.removeCallbacks(mHeaderNavBarRunner);
                                        mUiHandler.postDelayed(mHeaderNavBarRunner, 777);

                                    }
                                }catch (Throwable e){
                                    onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                }
                            }
                        });
                    }
                    setupNavBarToggle(config);
                }else{
                    // The settings chain is checked link by link before reading navbarOverlayMode;
                    // if any link is null, the bar is left as it is.
                    if (getConfig() != null && getConfig().getReader() != null && getConfig().getReader().getSettings() != null){
                        hideNavBar(getConfig().getReader().getSettings().navbarOverlayMode);
                    }
                    // Reports loaded even though nothing is shown, so the debounced
                    // TOOLBAR_CHANGED still fires 333 ms later.
                    onNavBarLoaded(true);
                }
            }else{
                super.setupToolbar();
            }
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    protected void showNavBar(){
        try {
            if (mHeaderNavBar != null){
                mHeaderNavBar.showToolbar();
            }
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * overlayMode is passed through to the bar's hideToolbar unchanged.
     */
    protected void hideNavBar(boolean overlayMode){
        try {
            if (mHeaderNavBar != null){
                mHeaderNavBar.hideToolbar(overlayMode);
            }
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Hides only the items container. The lifecycle becomes HIDDEN only when that container
     * exists; otherwise nothing changes.
     */
    protected void hideNavBarContent() {
        try {
            if (mHeaderNavBar != null){
                View itemsContainer = mHeaderNavBar.findViewById(R.id.toolbar_itemsContainer);
                if (itemsContainer != null){
                    itemsContainer.setVisibility(View.GONE);
                    mHeaderNavBar.setLifeCycleState(PSNavigationBarView.NavBar_LifeCycle.HIDDEN);
                }
            }
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Reads the reader's header config; any throwable is reported and turned into null, which
     * setupHeader treats as "no header".
     */
    protected IConfigNavigationBar getConfigHeaderNavBar(){
        try{
            return ReaderManagerInstance.getInstance().getConfigManager().getReaderNavBarConfig();
        }catch (Throwable e){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }

    /**
     * Same defaults as the header chain: showLoading true, loadNavbar true, isTabbed false,
     * hideEmptyNavBar false.
     */
    public void setupFooterNavBar(IConfigNavigationBar config){
        setupFooterNavBar(config, true);
    }

    public void setupFooterNavBar(IConfigNavigationBar config, boolean loadNavbar){
        setupFooterNavBar(config, true, loadNavbar);
    }

    public void setupFooterNavBar(IConfigNavigationBar config, boolean showLoading, boolean loadNavbar) {
        setupFooterNavBar(config, showLoading, false, loadNavbar,false);
    }

    /**
     * Unlike the header, this checks the left, middle and right lists directly. Example: left
     * empty, middle with one entry and right null gives hasItems true. All three null or empty
     * gives false.
     */
    public void setupFooterNavBar(IConfigNavigationBar config, boolean showLoading, boolean isTabbed, boolean loadNavbar, boolean hideEmptyNavBar) {

        try {
            if (mFooterNavBar == null) {
                mFooterNavBar = findViewById(R.id.footerNavigationBar);
            }
            if (mFooterNavBar != null) {
                final boolean hasItems = config != null && config.getItems() != null && ((config.getItems().left != null && config.getItems().left.size() > 0) ||
                        config.getItems().middle != null && config.getItems().middle.size() > 0 ||
                        config.getItems().right != null && config.getItems().right.size() > 0);

                if (hasItems || hideEmptyNavBar){
                    if (hasItems){
                        // The false argument selects the footer's states, matching the false
                        // passed to the getters in the runner.
                        ReaderManagerInstance.getInstance().getConfigManager().getEditionState().setupNavBarStates(config, false);
                    }

                    if (loadNavbar) {
                        mFooterNavBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                try {
                                    if (mFooterNavBar.getMeasuredHeight() > 0 && mFooterNavBar.isLaidOut()){
                                        mFooterNavBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                        mFooterNavBarRunner = () -> {
                                            try{
                                                EditionState editionState = ReaderManagerInstance.getInstance().getConfigManager().getEditionState();
                                                mFooterNavBar.updateMiddleStates(editionState.getMiddleStates(false));
                                                mFooterNavBar.updateLeftStates(editionState.getLeftStates(false));
                                                mFooterNavBar.updateRightStates(editionState.getRightStates(false));
                                                mFooterNavBar.setup(config, "navBarAssets", showLoading, isTabbed, new LoadingCallback(){
                                                    @Override
                                                    public void failed(ContentException ex) {
                                                        try {
                                                            if (mLoadListener != null){
                                                                mLoadListener.failed(ex);
                                                            }
                                                        }catch (Throwable e){
                                                            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                                        }
                                                    }

                                                    @Override
                                                    public void loaded(boolean added) {
                                                        try{
                                                            // The footer is shown whenever bars are visible,
                                                            // with no hasItems check, so a forced empty footer
                                                            // is still shown after loading.
                                                            onNavBarLoaded(added);
                                                            if (mNavBarsAreVisible) {
                                                                showFooterNavBar();
                                                                checkForAutoHideNavBars();
                                                            }
                                                        }catch (Throwable e){
                                                            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                                        }
                                                    }
                                                });
                                            }catch (Throwable e){
                                                onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                            }
                                        };
                                        mUiHandler.removeCallbacks(mFooterNavBarRunner);
                                        // Posted with no delay, so the footer normally starts
                                        // loading before the header's 777 ms runner.
                                        mUiHandler.post(mFooterNavBarRunner);

                                    }
                                }catch (Throwable e){
                                    onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                }
                            }
                        });
                    }
                }else{
                    if (getConfig() != null && getConfig().getReader() != null && getConfig().getReader().getSettings() != null){
                        hideFooterNavBar(getConfig().getReader().getSettings().navbarOverlayMode);
                    }
                }
            }else {
                super.setupToolbar();
            }
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    protected void showFooterNavBar(){
        try {
            if (mFooterNavBar!= null){
                mFooterNavBar.showToolbar();
            }
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * isOverlayMode is forwarded to the bar's hideToolbar unchanged.
     */
    protected void hideFooterNavBar(boolean isOverlayMode){
        try {
            if (mFooterNavBar != null){
                mFooterNavBar.hideToolbar(isOverlayMode);
            }
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Reads the reader's footer config; any throwable is reported and turned into null.
     */
    protected IConfigNavigationBar getConfigFooterNavBar(){
        try{
            return ReaderManagerInstance.getInstance().getConfigManager().getReaderFooter();
        }catch (Throwable e){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }

    /**
     * Reads the reader's generic view settings, returning null after reporting any throwable.
     */
    protected PSConfigGenericViewSettings getConfigSettings(){
        try{
            return ReaderManagerInstance.getInstance().getConfigManager().getReaderSettings();
        }catch (Throwable e){
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
            return null;
        }
    }

    /**
     * A backgroundColor of 0 is treated as unset, so a fully transparent color (0x00000000) is
     * never applied. getConfigSettings is looked up once for each check.
     */
    protected void updateTheme() {
        try{
            if (getConfigSettings() != null && mContentView != null && getConfigSettings().backgroundColor != 0){
                mContentView.setBackgroundColor(getConfigSettings().backgroundColor);
            }
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }
}
