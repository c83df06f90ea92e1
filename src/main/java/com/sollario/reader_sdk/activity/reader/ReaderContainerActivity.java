/*
 * Builds a reader screen through setup hooks: setupArguments takes the content options and the
 * courier's edition from the intent, setupViews wires the drawer and floating button,
 * setupComponents registers the screen with the action manager, and loadContent opens the edition
 * or first fetches it by its stored guid. openReader makes, commits and registers the reader
 * fragment, and then the bars load their items. Resume and pause switch action handling on and
 * off, and handleAction turns actions into closing, bar toggling or drawer moves. Failures while
 * loading go through readerFailed, failures in the setup hooks go to onContentException, and the
 * rest are reported.
 */
package com.sollario.reader_sdk.activity.reader;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.CustomToolbarActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.menu.PSMenuDrawer;
import com.sollario.reader_sdk.component.menu.PSMenuFAB;
import com.sollario.reader_sdk.component.menu.PSMenuHelper;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.fragment.reader.IReader;

import java.util.HashMap;

/**
 * The screen that holds a reader: the header and footer bars from the config around the reader
 * fragment (the class registry's reader), which it opens on the
 * edition handed over by the courier. The edition's guid is kept, so that the screen opens it again
 * when it is re-created without one. The reader manager counts these screens while they live, and
 * its kill broadcast closes them. The config's floating menu gives the drawer's items and the
 * floating button over the reader, whose tap sends its action (toggleMenu opens the drawer).
 */
public class ReaderContainerActivity extends CustomToolbarActivity implements IActionListener {
    /**
     * Names the source in every ContentException raised in this class.
     */
    private static final String TAG = "PS_" + ReaderContainerActivity.class.getSimpleName();

    /**
     * Set only in openReader, where it is also handed to the reader manager; while it is null,
     * getContentUrl uses page 1. PopupReaderTest reads this field by reflection under this exact
     * name.
     */
    protected IReader mReaderFragment;
    /**
     * Comes from the courier in setupArguments, or from deliverContent after a fetch by guid;
     * while it is null, loadContent fetches the edition instead of opening one.
     */
    protected PageCollection mCurrentEdition;
    /**
     * Taken from the arg_content_options extra only when that extra holds a ContentOptions; when
     * it is null, openReader uses a fresh ContentOptions, whose page type is normal.
     */
    protected ContentOptions mInitialContentOptions;
    /**
     * Set only when both the config's floating menu and the menuDrawer view exist; while it is
     * null, TOGGLE_MENU and CLOSE_MENU are left unhandled.
     */
    protected PSMenuDrawer mMenuDrawer;
    protected PSMenuFAB mMenuFAB;

    @Override
    public int getLayout() {
        // The layout must hold contentView, which openReader fills; menuDrawer and menuFab may be
        // absent, because setupViews checks both for null.
        return R.layout.activity_reader_container;
    }

    @Override
    protected boolean canBroadcastKillActivity() {
        return true;
    }

    @Override
    public void setupArguments() {
        super.setupArguments();
        // A failure here only raises a content exception; the fields stay null, so loadContent
        // falls back to the stored guid.
        try {
            Intent intent = getIntent();
            Bundle extras = intent != null ? intent.getExtras() : null;
            if (extras != null) {
                Object options = extras.getSerializable("arg_content_options");
                if (options instanceof ContentOptions) {
                    mInitialContentOptions = (ContentOptions) options;
                }
                // The edition is not read from the extras but resolved by the courier from the
                // intent, such as an object tied to it with passObjectViaIntent.
                Object edition = ReaderManagerInstance.getInstance().getCourierManager().obtainObjectFromIntent(intent);
                if (edition instanceof PageCollection) {
                    mCurrentEdition = (PageCollection) edition;
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // The drawer is built only when there is a floating menu; the button is shown only when
        // the menu's fab has a current state, and otherwise keeps the visibility its layout gives
        // it.
        try {
            PSConfigFloatingMenu menu = getConfigFloatingMenu();
            PSMenuDrawer drawer = findViewById(R.id.menuDrawer);
            mMenuFAB = findViewById(R.id.menuFab);
            if (menu != null && drawer != null) {
                drawer.setup(this, mToolbar, new PSMenuHelper(menu, new HashMap<>()), null);
                mMenuDrawer = drawer;
            }
            PSConfigItemState fab = menu != null && menu.getFab() != null ? menu.getFab().getCurrentConfigItemState() : null;
            if (fab != null && mMenuFAB != null) {
                mMenuFAB.setup(menu.getFab());
                mMenuFAB.setVisibility(View.VISIBLE);
                // With no action on the state, the button shows but gets no click listener here.
                if (fab.action != null) {
                    mMenuFAB.setOnClickListener(ReaderManagerInstance.getInstance().getActionManager().getOnActionClickedListener(new Action(fab.action)));
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void setupComponents() {
        super.setupComponents();
        try {
            // Registered once here; resume and pause only switch the observer on and off, and
            // onDestroy removes it.
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /** Hears actions while it shows. */
    @Override
    protected void doPostOnResume(boolean isInitialized) {
        super.doPostOnResume(isInitialized);
        try {
            ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    protected void onPause() {
        try {
            // Disabled before super.onPause, so the pausing screen takes no further actions.
            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        super.onPause();
    }

    @Override
    public void loadContent() {
        super.loadContent();
        try {
            if (mCurrentEdition != null) {
                openReader(mCurrentEdition);
            } else {
                // Re-created without an edition: the one last opened here is fetched again.
                String editionGuid = getSharedPreferences(getRenewEditionFileName(), MODE_PRIVATE).getString(getEditionPrefsKey(), null);
                // isEmpty covers both a missing preference (null) and a blank guid; either one
                // fails with INVALID_EDITION instead of fetching.
                if (TextUtils.isEmpty(editionGuid)) {
                    readerFailed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
                    return;
                }
                ReaderManagerInstance.getInstance().getContentManager().getEdition(editionGuid, new IContentManager.IContentListener<PageCollection>() {
                    @Override
                    public void deliverContent(PageCollection content) {
                        // Kept before opening, so getContentUrl builds its link from the fetched
                        // edition.
                        mCurrentEdition = content;
                        // Delivered on a worker thread; the fragment is committed on the main one.
                        runOnUiThread(() -> openReader(content));
                    }

                    @Override
                    public void failed(ContentException ex) {
                        readerFailed(ex);
                    }
                });
            }
        } catch (Throwable t) {
            readerFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /** Puts the reader fragment in the content view, on the edition, and keeps the edition's guid. */
    @SuppressWarnings("unchecked")
    protected void openReader(PageCollection edition) {
        try {
            // A fetch can finish after the screen has started closing; in that case no fragment is
            // committed.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            ContentOptions options = mInitialContentOptions != null ? mInitialContentOptions : new ContentOptions();
            Class<?> readerClass = ReaderManagerInstance.getInstance().getClassManager().getReaderClass();
            // The registry's class needs a no-argument constructor and must be both a Fragment and
            // an IReader; otherwise the reflection or the casts throw, and the catch turns that
            // into readerFailed.
            Fragment fragment = (Fragment) readerClass.newInstance();
            mReaderFragment = (IReader) fragment;
            mReaderFragment.setContentOptions(options);
            mReaderFragment.setPageType(options.pageType);
            mReaderFragment.setPageCollection(edition);
            // The reader is registered with the manager before its fragment is committed.
            ReaderManagerInstance.getInstance().setReader(mReaderFragment);
            // commitNow attaches the fragment synchronously, so it is in place before the guid is
            // stored and the bars load; replace drops any reader already in contentView.
            getSupportFragmentManager().beginTransaction().replace(R.id.contentView, fragment).commitNow();
            // The guid is stored only after a successful commit, so a failed open keeps the
            // previous edition's guid for the next re-creation.
            getSharedPreferences(getRenewEditionFileName(), MODE_PRIVATE).edit().putString(getEditionPrefsKey(), edition.getEditionGuid()).apply();
            // The bars were set up without loading (setupToolbar); they load their items now.
            setupHeaderNavBar(getConfigHeaderNavBar(), true);
            setupFooterNavBar(getConfigFooterNavBar(), true);
        } catch (Throwable t) {
            readerFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * A failure goes to the load listener when one is set, otherwise to onContentException, never
     * to both.
     */
    protected void readerFailed(ContentException ex) {
        if (mLoadListener != null) {
            mLoadListener.failed(ex);
        } else {
            onContentException(ex);
        }
    }

    @Override
    public boolean handleAction(Action action) {
        if (action == null) {
            return false;
        }
        switch (action.getName()) {
            case CLOSE_READER:
                finish();
                return true;
            // PDF_TAPPED toggles the bars in the same way as NAVBAR_TOGGLE, so a tap on the page
            // shows or hides them.
            case NAVBAR_TOGGLE:
            case PDF_TAPPED:
                toggleNavBars();
                return true;
            case TOGGLE_MENU:
                if (mMenuDrawer == null) {
                    return false;
                }
                if (mMenuDrawer.isDrawerOpen()) {
                    mMenuDrawer.closeDrawer();
                } else {
                    mMenuDrawer.openDrawer();
                }
                return true;
            case CLOSE_MENU:
                if (mMenuDrawer == null) {
                    return false;
                }
                mMenuDrawer.closeDrawer();
                return true;
            default:
                return false;
        }
    }

    /** Hides the header and footer bars when they show, and shows them when hidden. */
    protected void toggleNavBars() {
        // Overlay mode counts as off when the config, its reader or the settings are missing, and
        // it only affects hiding. For example, when the bars are showing, the flag turns false and
        // both bars hide in that mode.
        boolean overlayMode = getConfig() != null && getConfig().getReader() != null && getConfig().getReader().getSettings() != null
                && getConfig().getReader().getSettings().navbarOverlayMode;
        mNavBarsAreVisible = !mNavBarsAreVisible;
        if (mNavBarsAreVisible) {
            showNavBar();
            showFooterNavBar();
        } else {
            hideNavBar(overlayMode);
            hideFooterNavBar(overlayMode);
        }
    }

    protected PSConfigFloatingMenu getConfigFloatingMenu() {
        // On any error it reports the error and returns null, so setupViews sets up neither the
        // drawer nor the button.
        try {
            return ReaderManagerInstance.getInstance().getConfigManager().getReaderFloatingMenu();
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    /** The preference under which the guid of the edition open here is kept. */
    protected String getEditionPrefsKey() {
        // This key and the file name below must stay as they are, or a re-created screen finds no
        // stored guid.
        return "edition_openededition";
    }

    /** The preferences file that holds the guid of the edition open here. */
    protected String getRenewEditionFileName() {
        return "renewal_readercontainerfilename";
    }

    /** The share link of the page shown (the edition's first page before the reader has one). */
    protected String getContentUrl() {
        try {
            if (mCurrentEdition != null) {
                // The page is at least 1: with no reader yet, or a reader reporting 0, the link is
                // for page 1, while a reader on page 5 gives page 5. Without an edition, or on any
                // error, the result is null.
                int pageNum = mReaderFragment != null ? Math.max(1, mReaderFragment.getCurrentPageNum()) : 1;
                return ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(mCurrentEdition.getEditionGuid(), pageNum).toString();
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Errors while cleaning up are reported, not rethrown, so super.onDestroy still runs.
        try {
            if (mMenuDrawer != null) {
                mMenuDrawer.onDestroy();
            }
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        super.onDestroy();
    }
}
