/*
 * Hosts a paged reader for one page collection and keeps the pager, its adapter and the page
 * groups in step with orientation, fit-to-width and collection changes. A new collection passes
 * through setPageCollection and loadReader to loadCollection, which fetches it if needed.
 * onCollectionObtained and onContentsObtained then build PageGroups in loadPages, and loadContent
 * is posted to the UI thread to attach the adapter and jump to the saved page. Page selection in
 * the pager flows to onPageChanged, which updates the current-page fields and notifies the action
 * manager. The fragment is also an action observer: handleAction performs navigation, sharing,
 * bookmarking and opening of media, popups and other screens. The page to reopen is kept as a page
 * number in mPostLoadPageJumpNum and mirrored in internal preferences under a per-edition key, and
 * reading it clears it.
 */
package com.sollario.reader_sdk.fragment.reader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityEventCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.viewpager.widget.ViewPager;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.bookmarks.PSBookmarksActivity;
import com.sollario.reader_sdk.activity.gallery.ImageGalleryActivity;
import com.sollario.reader_sdk.adapter.BasePagerAdapter;
import com.sollario.reader_sdk.adapter.reader.PSPagesAdapter;
import com.sollario.reader_sdk.adapter.reader.PagesAdapter;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.Action.ActionName;
import com.sollario.reader_sdk.component.action.Action.ActionParam;
import com.sollario.reader_sdk.component.action.ReaderActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager.IContentListListener;
import com.sollario.reader_sdk.component.content.IContentManager.IContentListener;
import com.sollario.reader_sdk.component.content.PSDataHolder;
import com.sollario.reader_sdk.component.listener.PageCallback;
import com.sollario.reader_sdk.component.listener.PageSelectedListener;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.livedata.DistinctLiveData;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ContentException.Reason;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.object.content.gallery.ImageGallery;
import com.sollario.reader_sdk.component.parser.content.ImageGalleryParser;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.reader.ReaderPager;
import com.sollario.reader_sdk.component.security.ISecurityCheckListener;
import com.sollario.reader_sdk.component.security.ISecurityManager;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.BaseFragment;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment;
import com.sollario.reader_sdk.fragment.pagebrowser.PageBrowserFragment;
import com.sollario.reader_sdk.util.Consts;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.ColourUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * T is the concrete collection type. Being a ReaderActionListener lets the action manager deliver
 * actions to handleAction once setupComponents has registered this fragment with addObserver.
 */
public class PSReader<T extends PageCollection> extends BaseFragment implements IReader<T>, ReaderActionListener {

    /**
     * Used both as the log tag and as the source name on every Action and ContentException this
     * class creates.
     */
    private static final String TAG = "PS_" + PSReader.class.getSimpleName();

    //region Fields
    public static String PAGE_NUM_SEPARATOR = " / ";
    /**
     * Placed between the left and right page numbers of a dual-page group in getPageNumberString,
     * giving for example "4 & 5".
     */
    public static String PAGE_NUM_DPS = " & ";

    /**
     * Null between resetContents and the next setPageCollection. Most methods dereference it
     * inside try blocks, so a null here is reported, not thrown.
     */
    protected T mPageCollection;
    /**
     * Set by resetContents and onCollectionObtained. shouldResetAdapter compares its id with the
     * current collection's to decide whether the pager needs the adapter set again.
     */
    protected T mPreviousCollection;

    /**
     * loadSettings and doPostLoadPageJump read and then clear pageNum and pageId. obtainCollection
     * fills uniqueId and requestedPath when they are empty, and obtainPopups sets additionalUrl.
     * Saved and restored with the instance state.
     */
    protected ContentOptions mContentOptions;

    /**
     * Used for popups. If nothing was set before attach, onAttach fills it with the parent
     * fragment manager.
     */
    protected FragmentManager mPopupFragmentManager;

    /**
     * Found in setupViews. onDestroy detaches its adapter and nulls it, so every use checks it
     * first.
     */
    protected ReaderPager mViewPager;
    protected ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Created in setupComponents and handed to each new adapter in loadAdapter, so page fragments
     * report load success or failure back to this reader.
     */
    protected PageCallback mPageCallback;

    /**
     * Filled asynchronously by loadSettings. When non-null, loadPages puts it as the left page of
     * group 0 in dual-page mode and removes it otherwise.
     */
    protected PageZero mPageZero;

    /**
     * Pager positions: index N in the pager is group N here, and a group holds one page or a
     * left/right pair. Null until loadPages runs.
     */
    protected PageGroups mPageGroups;
    /**
     * Set when the spread or fit-to-width changes. loadReader then rebuilds the groups without
     * refetching the collection, and loadPages clears it.
     */
    protected boolean mPageGroupsNeedUpdate;
    protected PageGroup mCurrentPageGroup;
    protected BaseReaderPage mCurrentPage;
    protected String mCurrentPageId;
    protected int mCurrentPageIndex;
    /**
     * Index of the last group passed to onPageChanged. It is written even when that call found no
     * page, and -1 after a reset.
     */
    protected int mPreviousPageIndex;

    /**
     * One LiveData per ReaderPage, observed with the view lifecycle. A non-null empty list is the
     * signal in loadReader to load the whole collection. clearObservedPages sets it back to null.
     */
    protected List<LiveData<? extends BaseReaderPage>> mObservedPages;
    protected PagesAdapter mPagesAdapter;

    /**
     * Taken from ReaderManagerInstance.sReaderLoadListener in setupComponents. It gets loaded()
     * once, on the first page load, and every failure routed through readerLoadFailure.
     */
    protected ReaderLoadListener mLoadListener;

    /**
     * Compared with the literal "popup" in several places. updateDoublePaged calls equals on it
     * directly, so it must be set by then (setupArguments defaults it to "normal" when arguments
     * exist).
     */
    protected String mPageType;//Used to handle normal vs popup pages

    /**
     * TRANSPARENT stands for "not yet chosen". setupArguments then takes the reader background
     * colour from config.
     */
    protected int mBgColor = Color.TRANSPARENT;
    /**
     * A page number, not a pager index; -1 means no pending jump. Always written together with the
     * internal preference by setPostLoadPageJumpNum and cleared with it by
     * clearPostLoadPageJumpNum.
     */
    protected int mPostLoadPageJumpNum = -1;

    protected int mCurrentOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * Kept by updateOrientation and onPause. Both start as undefined so that the first real
     * orientation counts as a change.
     */
    protected int mPreviousOrientation = Configuration.ORIENTATION_UNDEFINED;

    /**
     * Raw spread state. isDualPageSpread lets the two force flags below override it, and the
     * setters keep the force flags from both being true.
     */
    protected boolean isDualPageSpread;
    protected boolean forceDualPageSpread;
    protected boolean forceSinglePageSpread;
    /**
     * wasFitToWidth keeps the state before the last setFitToWidth call, so a change can be
     * detected by comparing the two.
     */
    protected boolean isFitToWidth;
    protected boolean wasFitToWidth;
    /**
     * Set when a load is caused by rotation or fit-to-width. loadContent then performs the
     * post-load page jump instead of keeping the current index, and clears both flags at the end.
     */
    protected boolean mChangingOrientation;
    protected boolean mChangingFitToWidth;
    /**
     * Decides whether the page zero is placed in group 0. updateDoublePaged sets it to the
     * dual-spread state.
     */
    protected boolean mInsertPageZero;
    /**
     * True from setPageCollection until the first observed update of the same collection arrives
     * in onCollectionObserved.
     */
    protected boolean mChangingCollection;
    /**
     * One-shot: doPostOnCreate skips exactly one loadReader while it is set and then clears it.
     */
    protected boolean mBlockReaderLoad;


    /**
     * Volatile so that each thread reads the latest write. Cleared by the reset runnable, by
     * doPostOnCreate and by onDestroy.
     */
    protected volatile boolean mActionInProgress = false;


    /**
     * Clears the block on actions and broadcasts BLOCK_FURTHER_ACTIONS with STATE false so
     * listeners can enable their controls again. doPostOnCreate and onDestroy remove it from
     * mHandler, so a pending run cannot fire after those points.
     */
    protected final Runnable mResetActionInProgressRunnable = () -> {
        try {
            //Allow actions to run again
            mActionInProgress = false;

            //Notify Action listeners that actions are no longer blocked
            Action action = new Action(ActionName.BLOCK_FURTHER_ACTIONS, TAG);
            action.addParam(ActionParam.STATE, false);
            addDefaultParams(action);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    };

    /**
     * Makes onPageLoaded call mLoadListener.loaded() only for the first page loaded in this
     * fragment instance.
     */
    private boolean mContentLoaded;
    //endregion

    //region Construction
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View vw = super.onCreateView(inflater, container, savedInstanceState);
        try {
            // FLAG_SECURE is required exactly when the config does not allow screenshots.
            boolean flagSecureRequired = !ReaderManagerInstance.getInstance().getConfigManager().allowScreenshots();
            applyFlagSecure(flagSecureRequired);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return vw;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The keys read here must match those written in onSaveInstanceState. A key that is
        // missing yields the Bundle default (false, 0 or null).
        if (savedInstanceState != null) {
            try {
                alreadyTrackedOpening = savedInstanceState.getBoolean("trackedopening");
                mContentOptions = savedInstanceState.getParcelable("contentoptions");
                mPageType = savedInstanceState.getString("pagetype");

                forceDualPageSpread = savedInstanceState.getBoolean("forcedualpagespread");
                isDualPageSpread = savedInstanceState.getBoolean("dualpagespread");

                isFitToWidth = savedInstanceState.getBoolean("fitToWidth");
                wasFitToWidth = savedInstanceState.getBoolean("wasFitToWidth");
                mPostLoadPageJumpNum = savedInstanceState.getInt("postloadpagejump");

                mCurrentOrientation = savedInstanceState.getInt("currentorientation");
                mPreviousOrientation = savedInstanceState.getInt("previousorientation");

                mCurrentPageId = savedInstanceState.getString("currentpageid");
                mCurrentPage = savedInstanceState.getParcelable("currentpage");
                mPreviousPageIndex = savedInstanceState.getInt("previouspageindex");

                // Only the edition guid is saved, not the collection. The edition is fetched again
                // and passed to onRestoredEditionObtained, which reloads the reader.
                String editionGuid = savedInstanceState.getString("editionguid");
                if (!TextUtils.isEmpty(editionGuid)) {
                    ReaderManagerInstance.getInstance().getContentManager()
                            .getEdition(editionGuid, (IContentListener<PageCollection>) (IContentListener) new IContentListener<T>() {
                                @Override
                                public void deliverContent(final T edition) {
                                    onRestoredEditionObtained(edition);
                                }

                                @Override
                                public void failed(final ContentException ex) {
                                    if (mLoadListener != null) {
                                        mLoadListener.failed(ex);
                                    }
                                }
                            });
                }
            } catch (Throwable e) {
                ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            }
        }
    }

    /**
     * A saved page number above zero replaces options.pageNum. For example, a saved 12 gives
     * pageNum 12, which loadSettings consumes on the next first load. The edition then goes
     * through updateCollection.
     */
    protected void onRestoredEditionObtained(T edition) {
        try {
            ContentOptions options = mContentOptions != null ? mContentOptions : new ContentOptions();
            if (mPostLoadPageJumpNum > 0) {
                options.pageNum = mPostLoadPageJumpNum;
            }
            updateCollection(edition, options);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            init();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        try {
            // Keeps a popup manager that was set before attach. Only an unset one is filled from
            // the parent.
            if (isAdded() && mPopupFragmentManager == null) {
                mPopupFragmentManager = this.getParentFragmentManager();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    protected void doPostOnCreate(boolean isNotPaused) {
        super.doPostOnCreate(isNotPaused);

        try {
            //Reset allow actions
            mHandler.removeCallbacks(mResetActionInProgressRunnable);
            mActionInProgress = false;

            // A blocked load is skipped one time and the flag is cleared, so the next
            // doPostOnCreate loads normally.
            if (!mBlockReaderLoad) {
                loadReader();
            } else {
                mBlockReaderLoad = false;
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    protected void doOnPostResume(boolean isNotPaused) {
        super.doOnPostResume(isNotPaused);
        // Paired with disableObserver in onPause, so actions reach handleAction only while the
        // fragment is resumed.
        ReaderManagerInstance.getInstance().getActionManager().enableObserver(this);
    }


    /**
     * Decides how much to rebuild: settings only on the first load, orientation handling when the
     * orientation changed or on the first load, a full collection load when the collection
     * changes, and otherwise only a regrouping of pages when a flag asks for it.
     */
    protected void loadReader() {
        try {
            if (isFirstLoad()) {
                // The existing note aside, loadSettings also picks the start page number from the
                // content options or the saved preference.
                loadSettings();//also handles disabling page zero
            }

            //Make sure zoom level has been reset
            PSUtils.setCurrentPDFZoomLevel(0.0);

            // True only when the orientation differs from the one stored last. loadContent reads
            // this flag to decide on a page jump.
            mChangingOrientation = updateOrientation(getResources().getConfiguration().orientation);
            if (mChangingOrientation || isFirstLoad()) {
                // On the first load the spread is computed, but ORIENTATION_CHANGED is not
                // dispatched because there is no earlier orientation.
                onOrientationChanged(!isFirstLoad());
            }

            if (mChangingFitToWidth) {
                mPageGroupsNeedUpdate = true;//handle new fitToWidth state
                Log.d(TAG, "loadReader: mChangingFitToWidth true");
            }

            // An empty observed-pages list means no collection content has been loaded since
            // setPageCollection or setupComponents. In that case the whole collection is fetched,
            // not just regrouped.
            if (mChangingCollection || (mObservedPages != null && mObservedPages.size() == 0)) {
                loadCollection();
            } else if (mPageGroupsNeedUpdate) {
                loadPages(mPageGroups, shouldBeDualPageSpread(), ReaderManagerInstance.getInstance().isRightToLeftMode());
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onPause() {

        try {
            // The orientation in use when the fragment pauses. On resume, updateOrientation
            // compares against mCurrentOrientation.
            mPreviousOrientation = mCurrentOrientation;

            ReaderManagerInstance.getInstance().getActionManager().disableObserver(this);

            // Saves the last page number so the next load of this edition reopens it, even after
            // the process ends, because it is written to preferences too.
            if (mCurrentPage != null) {
                //Cache last viewed page number
                setPostLoadPageJumpNum(mCurrentPage.getPageNum());
            }

            // The config is written only when a subclass overrides savePSConfig to return true.
            if (savePSConfig()) {
                //Update PS app config
                PSConfig config = ReaderManagerInstance.getInstance().getConfigManager().getConfig();
                if (config != null) {
                    ReaderManagerInstance.getInstance().saveReaderConfig(config, "renewal_psconfigfile");
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        super.onPause();
    }

    /**
     * Hook for subclasses. Returning true makes onPause save the current app config.
     */
    protected boolean savePSConfig() {
        return false;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys must stay in step with onViewStateRestored. Only the edition guid is stored,
        // and the collection is fetched again on restore.
        super.onSaveInstanceState(outState);
        try {
            outState.putParcelable("contentoptions", mContentOptions);
            outState.putString("pagetype", mPageType);

            outState.putBoolean("forcedualpagespread", forceDualPageSpread);
            outState.putBoolean("dualpagespread", isDualPageSpread);

            outState.putBoolean("fitToWidth", isFitToWidth);
            outState.putBoolean("wasFitToWidth", wasFitToWidth);
            outState.putInt("postloadpagejump", mPostLoadPageJumpNum);

            outState.putInt("currentorientation", mCurrentOrientation);
            outState.putInt("previousorientation", mPreviousOrientation);

            outState.putString("currentpageid", mCurrentPageId);
            outState.putInt("previouspageindex", mPreviousPageIndex);
            outState.putParcelable("currentpage", mCurrentPage);

            outState.putBoolean("trackedopening", alreadyTrackedOpening);
            if (mPageCollection != null) {
                outState.putString("editionguid", mPageCollection.getEditionGuid());
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }


    /**
     * Returns all page and group state to "undefined" (-1 or null) and drops the adapter. The old
     * collection is kept as mPreviousCollection so shouldResetAdapter can tell that it changed.
     */
    protected void resetContents() {
        mPostLoadPageJumpNum = -1;
        mCurrentPage = null;
        mCurrentPageId = null;
        mCurrentPageGroup = null;
        mCurrentPageIndex = -1;
        mPreviousPageIndex = -1;//Reset to undefined

        mPageGroups = null;
        mPagesAdapter = null;

        clearObservedPages();

        mPreviousCollection = mPageCollection;
        mPageCollection = null;
    }

    /**
     * Removes each LiveData observer and then drops the list. If the view lifecycle owner can no
     * longer be obtained, the observers are not removed, but the list is still nulled.
     */
    protected void clearObservedPages() {
        if (mObservedPages != null) {
            try {
                LifecycleOwner lifecycleOwner = getViewLifecycleOwner();//MUST use ViewLifecycleOwner for View observers
                for (LiveData livePage : mObservedPages) {
                    livePage.removeObservers(lifecycleOwner);
                }
            } catch (Throwable e) {
                //Do nothing, view lifecycle owner may be unavailable if already detached
            }
            mObservedPages = null;
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Observers are tied to the view lifecycle, so they are removed before the view goes.
            clearObservedPages();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        try {
            // This must run before resetContents: trackEditionClosed sends nothing once
            // mPageCollection is null.
            trackEditionClosed();

            resetContents();

            //clear any references
            mLoadListener = null;
            if (mViewPager != null) {
                mViewPager.setAdapter(null);
                mViewPager = null;
            }

            mContentOptions = null;

            //reset any custom params
            mPostLoadPageJumpNum = -1;
            mCurrentOrientation = Configuration.ORIENTATION_UNDEFINED;
            mPreviousOrientation = Configuration.ORIENTATION_UNDEFINED;

            mActionInProgress = false;
            mHandler.removeCallbacks(mResetActionInProgressRunnable);

            mPageType = null;

            //unsubscribe observer
            ReaderManagerInstance.getInstance().getActionManager().removeObserver(this);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // A reload happens only while the fragment is usable and resumed. Otherwise nothing is
            // done here.
            if (usableAndResumed()) {
                loadReader();
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }


    /**
     * Uses the orientation already stored by updateOrientation.
     */
    public void onOrientationChanged(boolean dispatchAction) {
        try {
            onOrientationChanged(mCurrentOrientation, dispatchAction);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Recomputes the spread for the orientation given. When asked, it broadcasts
     * ORIENTATION_CHANGED with that orientation and the default edition params.
     */
    public void onOrientationChanged(int newOrientation, boolean dispatchAction) {
        try {
            updateDoublePaged(newOrientation);
            if (dispatchAction) {
                //notify Action listeners,
                Action action = new Action(ActionName.ORIENTATION_CHANGED, TAG);
                action.addParam(ActionParam.ORIENTATION, newOrientation);
                addDefaultParams(action);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    //Implemented by each reader type for custom DPS
    protected boolean checkForceDPS(int newOrientation) {
        return false;
    }

    /**
     * Registers the host activity and this fragment on the shared ReaderManagerInstance, so other
     * components reach the reader through it. It also records the starting orientation.
     */
    private void init() {
        try {
            ReaderManagerInstance.getInstance().setParent(getActivity());
            ReaderManagerInstance.getInstance().setReader(this);
            mCurrentOrientation = getResources().getConfiguration().orientation;
            mChangingOrientation = false;
            mChangingFitToWidth = false;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }
    //endregion

    //region Getter/Setters
    @Override
    public T getPageCollection() {
        return mPageCollection;
    }

    /**
     * Replaces the collection outright. The old edition is reported closed, all page state is
     * reset, and a fresh empty observed-pages list makes the next loadReader call loadCollection.
     * It does not load anything itself.
     */
    @Override
    public void setPageCollection(T edition) {
        try {

            // A null edition throws here and is reported by the catch, leaving the current state
            // untouched.
            Log.d(TAG, "setEdition: " + edition.getEditionGuid());

            trackEditionClosed();

            mChangingCollection = true;

            resetContents();

            mPageCollection = edition;
            mObservedPages = new ArrayList<>();
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

    }

    @Override
    public void updateCollection(final T edition) {
        try {
            ContentOptions options = mContentOptions != null ? mContentOptions : new ContentOptions();
            updateCollection(edition, options);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

    }

    /**
     * A collection with a different id (or no current one) replaces the current one and reloads
     * the reader. The same id only merges the new state into the current collection through
     * updateCollectionState, without reloading.
     */
    @Override
    public void updateCollection(final T edition, final ContentOptions contentOptions) {
        try {
            //restore any saved content options, pass back in on reloads
            mContentOptions = contentOptions;

            if (mPageCollection == null || !mPageCollection.getId().equals(edition.getId())) {
                setPageCollection(edition);
                loadReader();
            } else {
                //Update any meta data related to the changes in current edition
                updateCollectionState(edition);
            }

        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

    }

    /**
     * Acts only when the ids match. If the simple class names also match, the new data is merged
     * into the current object. Otherwise the object is swapped through setPageCollection, which
     * does not reload on its own.
     */
    @Override
    public void updateCollectionState(final T edition) {
        try {

            if (mPageCollection != null && mPageCollection.getId().equals(edition.getId())) {

                if (mPageCollection.getClass().getSimpleName().equalsIgnoreCase(edition.getClass().getSimpleName())) {
                    mPageCollection.mergeWith(edition);
                } else {
                    setPageCollection(edition);
                }

            }

        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Chooses the group to open after a load and moves the pager there. It returns that index, or
     * -1 when there is no content or the pager and adapter are not ready. The saved page number is
     * read and cleared first.
     */
    @Override
    public int doPostLoadPageJump() {
        try {
            if (hasContent()) {
                int firstPageIndex = mPageGroups.getFirstPageIndex();
                int endIndex = mPageGroups.getLastPageIndex();
                boolean withinRange = false;

                //Obtain any saved ref for page jump such as TOC, position tracker or bookmark
                int postLoadPageJumpNum = getPostLoadPageJumpNum();
                // A page asked for by id takes priority over any saved page number, and the id is
                // cleared once it is found so it is used only once.
                BaseReaderPage requestedPage = mContentOptions != null && !TextUtils.isEmpty(mContentOptions.pageId)
                        ? mPageGroups.getPageById(mContentOptions.pageId) : null;
                if (requestedPage != null) {
                    postLoadPageJumpNum = requestedPage.getPageNum();
                    mContentOptions.pageId = null;
                }

                //Make sure ViewPager is available for the jump to happen
                //Otherwise loadAdapter() still required
                if (mViewPager == null || mViewPager.getAdapter() == null || mPagesAdapter == null ||
                        !(postLoadPageJumpNum > -1 || mIsFirstLoad)) {
                    return -1;//Do nothing edition not loaded by ViewPager yet
                }

                BaseReaderPage targetPage = null;

                //check for stored page ref exists (a page asked for by id is that page, even
                //where several pages share its number, as popups do)
                if (requestedPage != null) {
                    targetPage = requestedPage;
                } else if (mCurrentPage != null && postLoadPageJumpNum == mCurrentPage.getPageNum()) {
                    targetPage = mCurrentPage;
                } else if (postLoadPageJumpNum > 0 && postLoadPageJumpNum < mPageGroups.getPageCount()) {
                    targetPage = mPageGroups.getPageByPnum(postLoadPageJumpNum);
                }

                //stored page content not found
                //Attempt to load previous page content
                if (targetPage == null) {
                    targetPage = findContentByPnum(postLoadPageJumpNum);
                }

                int targetIndex;
                // With no page found, the first group is used. For example, a saved page 99 in a
                // 40-page edition with no current page gives firstPageIndex.
                if (targetPage == null) {
                    targetIndex = firstPageIndex;
                } else {
                    targetIndex = mPageGroups.getIndexForPage(targetPage);
                }

                // For normal order, in range means first ≤ index ≤ end. For reversed
                // (right-to-left) groups, first is the upper bound, so the test accepts end ≤
                // index ≤ first.
                if (!(mPageGroups.isReversed() ? (targetIndex > firstPageIndex || targetIndex < endIndex) : (targetIndex < firstPageIndex || targetIndex > endIndex))) {
                    withinRange = true;
                }

                if (withinRange) {
                    // Moving the pager without animation fires onPageSelected and, through it,
                    // onPageChanged with dispatch. The explicit onPageChanged call covers the case
                    // where the pager was already at that item.
                    if (mViewPager.getCurrentItem() != targetIndex) {
                        mViewPager.setCurrentItem(targetIndex, false);
                    }
                    if (mCurrentPageIndex != targetIndex) {
                        onPageChanged(targetIndex, false);
                    }
                } else {
                    //Make sure to call onPageChanged to invoke the the edition loaded action
                    //with the correct page info
                    onPageChanged(firstPageIndex, false);
                }
                // Clears the in-memory number only. The preference was already cleared by
                // getPostLoadPageJumpNum above.
                mPostLoadPageJumpNum = -1;
                return targetIndex;
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
        return -1;
    }

    /**
     * A one-shot skip flag. trackEditionOpened checks it and always sets it back to false.
     */
    private boolean alreadyTrackedOpening = false;

    @Override
    public void updateDoublePaged(int newOrientation) {
        try {
            Log.d(TAG, "updateDoublePaged: ");
            // Setting this makes the next trackEditionOpened skip EDITION_OPENED, so a relayout
            // for orientation or fit to width is not counted as a new opening. The first load is
            // a real opening, so it is not skipped.
            if (!isFirstLoad()) {
                alreadyTrackedOpening = true;
            }
            // A popup reader never changes its spread. Other readers go dual only in landscape
            // without fit-to-width: landscape with fit off gives dual; portrait, or landscape with
            // fit on, gives single.
            if (!mPageType.equals("popup")) {
                setDualPageSpread(isLandscape(newOrientation) && !isFitToWidth(), false);
                mPageGroupsNeedUpdate = true;
            }

            // The page zero is shown only in dual spread, where it pairs with page 1.
            if (mPageZero != null) {
                mInsertPageZero = isDualPageSpread();
                mPageGroupsNeedUpdate = true;
            }

            // With no jump pending (below 1), the current page number is saved so that regrouping
            // reopens the same page. For example, if page 7 is current in a two-page group, after
            // rotation the jump goes back to the group holding page 7.
            if (mCurrentPage != null && mPostLoadPageJumpNum < 1) {
                //Update current page pnum for updating group on orientation change
                setPostLoadPageJumpNum(mCurrentPage.getPageNum());
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public int getPageCount() {
        try {
            // 0 until both the collection and its page groups exist.
            if (hasContent()) {
                return mPageCollection.getPageCount();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return 0;
    }


    @Override
    public void setBlockReaderLoad(boolean shouldBlockReaderLoad) {
        // Checked once by doPostOnCreate.
        mBlockReaderLoad = shouldBlockReaderLoad;
    }

    @Override
    public boolean isReaderLoadBlocked() {
        return mBlockReaderLoad;
    }

    /**
     * True only after loadPages has built groups for a set collection.
     */
    public boolean hasContent() {
        return (mPageCollection != null && mPageGroups != null);
    }

    @Override
    public boolean shouldBeDualPageSpread() {
        // Since isFitToWidth is false whenever dual spread is forced, a forced dual spread always
        // yields true here.
        return (isDualPageSpread() && !isFitToWidth());
    }

    @Override
    public boolean isForcedDualPageSpread() {
        return forceDualPageSpread;

    }

    @Override
    public void setForcedDualPageSpread(boolean forceDualPage) {
        // Turning one force flag on turns the other off. Turning a flag off does not touch the
        // other, so the two setters cannot recurse forever.
        forceDualPageSpread = forceDualPage;
        if (forceDualPage) {
            setForcedSinglePageSpread(false);
        }
    }

    @Override
    public boolean isForceSinglePageSpread() {
        return forceSinglePageSpread;
    }

    @Override
    public void setForcedSinglePageSpread(final boolean forceSinglePage) {
        forceSinglePageSpread = forceSinglePage;
        if (forceSinglePage) {
            setForcedDualPageSpread(false);
        }
    }

    /**
     * Priority order: forced dual, then forced single, then the stored value. With both forces
     * off, the value last set by setDualPageSpread is returned.
     */
    @Override
    public boolean isDualPageSpread() {
        if (forceDualPageSpread) {
            return true;
        } else if (forceSinglePageSpread) {
            return false;
        }

        return isDualPageSpread;
    }

    @Override
    public void setDualPageSpread(boolean isDualPage, boolean isUserExplicitAction) {
        isDualPageSpread = isDualPage;
    }

    @Override
    public boolean isFitToWidth() {
        // A forced dual spread disables fit-to-width whatever the stored value.
        if (forceDualPageSpread) {
            return false;
        }
        return isFitToWidth;
    }

    /**
     * Records the new fit state and, when it changed (or on the first load), recomputes the
     * spread, marks the next load as a fit-to-width change and broadcasts UPDATED_FIT_TO_WIDTH. It
     * does not reload; the caller must call loadReader afterwards, as TOGGLE_FIT_TO_WIDTH does.
     */
    @Override
    public void setFitToWidth(boolean fitToWidth, boolean isInFocus) {
        try {
            Log.d(TAG, "setFitToWidth: ");
            // Set on every call, so the next trackEditionOpened skips EDITION_OPENED even if
            // nothing changed here.
            alreadyTrackedOpening = true;
            //check for any changes
            if (isFirstLoad()) {
                wasFitToWidth = fitToWidth;
            } else {
                wasFitToWidth = isFitToWidth;
            }

            isFitToWidth = fitToWidth;

            if (wasFitToWidth != fitToWidth || isFirstLoad()) {
                //Ensure any relative updates are applied
                updateDoublePaged(mCurrentOrientation);

                mChangingFitToWidth = true;

                //notify Action listeners,
                Action action = new Action(ActionName.UPDATED_FIT_TO_WIDTH, TAG);
                action.addParam(ActionParam.FIT_TO_WIDTH, isFitToWidth);
                addDefaultParams(action);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }

    }

    @Override
    public BasePagerAdapter getPagesAdapter() {
        return mPagesAdapter;
    }

    @Override
    public BaseReaderPage getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public String getCurrentPageId() {
        return mCurrentPageId;
    }

    @Override
    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    @Override
    public int getCurrentPageNum() {
        if (mCurrentPage == null) {
            return -1;
        } else {
            return mCurrentPage.getPageNum();
        }
    }

    /**
     * Sets all four current-page fields together and writes the group back into mPageGroups at the
     * same index. A null page throws on getId and goes to readerLoadFailure with the fields partly
     * updated.
     */
    public void updateCurrentPage(BaseReaderPage page, int index, final PageGroup pageGroup) {
        try {
            mCurrentPage = page;
            mCurrentPageId = page.getId();
            mCurrentPageIndex = index;
            mCurrentPageGroup = pageGroup;
            mPageGroups.set(index, pageGroup);
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Moves input and accessibility focus to the content view of the current page's fragment. This
     * happens only if that fragment already exists in the adapter and its content view is
     * focusable and not already accessibility-focused.
     */
    public void requestContentFocus() {
        try {
            if (mViewPager != null) {
                final Fragment fragment = mPagesAdapter.getExistingFragment(mCurrentPageIndex);
                if (fragment instanceof PageFragment) {
                    final PageFragment pageFragment = (PageFragment) fragment;
                    final View v = pageFragment.getContentView();
                    if (v != null) {
                        // Runs 100 ms later on the view's queue and checks again that the page
                        // fragment is still usable and resumed at that time.
                        v.postDelayed(() -> {
                            try {
                                boolean isFocusable = v.isFocusable();
                                boolean hasFocus = v.hasFocus();
                                boolean isAccessibilityFocused = v.isAccessibilityFocused();
                                if (isFocusable && !isAccessibilityFocused && pageFragment.usableAndResumed()) {
                                    v.requestFocus();
                                    v.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null);
                                    v.sendAccessibilityEvent(AccessibilityEventCompat.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                                }
                            } catch (Exception e) {
                                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, TAG, e));
                            }
                        }, 100);
                    }
                }
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Updates current and previous only when the orientation really differs, so calling it twice
     * with the same value reports a change only once.
     */
    public boolean updateOrientation(final int orientation) {
        boolean orientationChanged = mCurrentOrientation != orientation;
        if (orientationChanged) {
            mPreviousOrientation = mCurrentOrientation;
            mCurrentOrientation = orientation;
        }
        return orientationChanged;
    }

    @Override
    public int getLayout() {
        return R.layout.ps_reader_fragment;
    }

    @Override
    public PageGroups getPageGroups() {
        // Before the groups are built, they come from the collection. A popup reader over a
        // ReaderEdition pages through its articles instead of its pages.
        if (mPageGroups == null && mPageCollection != null) {
            // A popup reader pages through the edition's articles.
            if ("popup".equals(mPageType) && mPageCollection instanceof ReaderEdition) {
                return ((ReaderEdition) mPageCollection).getArticles();
            }
            return mPageCollection.getPageGroups();
        } else {
            return mPageGroups;
        }
    }

    @Override
    public String getPageNumberLabel() {
        return getPageNumberLabel(mCurrentPageIndex);
    }

    @Override
    public String getPageNumberLabel(int index) {
        try {
            if (usable()) {
                String pageNo = getPageNumberString(index);
                if (TextUtils.isEmpty(pageNo)) {
                    pageNo = "";
                }

                // The page string and total page count are substituted into the format resource.
                // For example, group "4 & 5" in a 40-page edition fills {PAGENUM} with "4 & 5" and
                // {TOTALNUM} with "40".
                return getResources().getString(R.string.reader_format_pagenumberlabel)
                        .replace("{PAGENUM}", pageNo)
                        .replace("{TOTALNUM}", Integer.toString(getPageCount()));
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
        return "";
    }

    /**
     * Builds the page numbers shown for one group. An index outside the groups, or an unusable
     * fragment, gives "".
     */
    @Override
    public String getPageNumberString(int index) {
        StringBuilder pageNumberBuilder = new StringBuilder();
        try {
            if (usable() && index > -1 && mPageGroups != null && index < mPageGroups.size()) {
                PageGroup group = mPageGroups.get(index);

                BaseReaderPage left = group.getLeft();
                BaseReaderPage right = group.getRight();

                // The page zero never shows a number. A group made of the page zero and page 1
                // gives "1". A dual group of pages 4 and 5 gives "4 & 5", and a single group with
                // only page 1 on the right gives "1".
                if (left != null && !(left instanceof PageZero)) {
                    pageNumberBuilder.append(left.getPageNum());
                    if (group.isDualPage()) {
                        pageNumberBuilder.append(PAGE_NUM_DPS);
                    }
                }
                if (right != null) {
                    pageNumberBuilder.append(right.getPageNum());
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }

        return pageNumberBuilder.toString();
    }

    public boolean isLandscape() {
        return isLandscape(getResources().getConfiguration());
    }

    public boolean isLandscape(Configuration configuration) {
        return isLandscape(configuration.orientation);
    }

    public boolean isLandscape(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Reading is consuming: it returns the preference (or the in-memory number when there is none)
     * and then clears both. A second call straight after returns -1.
     */
    @Override
    public int getPostLoadPageJumpNum() {
        try {
            // Any failure, including a null mPageCollection when the key is built, ends in the
            // catch and returns -1.
            int workingRef = ReaderPreferences.getInternalPrefs()
                    .getInt(getPostLoadPageJumpNumKey(), mPostLoadPageJumpNum);
            clearPostLoadPageJumpNum();
            return workingRef;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
            return -1;
        }
    }

    @Override
    public void setPostLoadPageJumpNum(int postLoadPageJumpNum) {
        // Negative numbers are ignored, so -1 cannot be stored. 0 is stored, and
        // doPostLoadPageJump treats it as "use the current page".
        if (postLoadPageJumpNum >= 0) {
            try {
                mPostLoadPageJumpNum = postLoadPageJumpNum;
                ReaderPreferences.addInternalPref(getPostLoadPageJumpNumKey(), postLoadPageJumpNum);
            } catch (Throwable e) {
                ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            }
        }
    }

    public void clearPostLoadPageJumpNum() {
        try {
            mPostLoadPageJumpNum = -1;
            ReaderPreferences.removeInternalPref(getPostLoadPageJumpNumKey());
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * One preference per edition guid, so saved positions of different editions do not collide.
     * Requires mPageCollection to be set.
     */
    protected String getPostLoadPageJumpNumKey() {
        return mPageCollection.getEditionGuid() + "_savedPageRef";
    }

    @Override
    public int getPreviousPageIndex() {
        return mPreviousPageIndex;
    }

    @Override
    public BaseReaderPage getReaderPage(final int index) {
        try {
            // The index is a group (pager) index, not a page number. An index out of range goes to
            // readerLoadFailure and null is returned.
            if (mPageGroups != null) {
                // The index is the group's (the pager's); its page is the group's first.
                return mPageGroups.get(index).getPage();
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
        return null;
    }

    @Override
    public ReaderPager getViewPager() {
        return mViewPager;
    }
    // endregion

    //region Navigation
    @Override
    public void goToDirection(int pageDiff) {
        try {
            // A relative move in groups, not pages: +1 from group 3 asks goToIndex for group 4,
            // whatever page numbers that group holds.
            goToIndex(mCurrentPageIndex + pageDiff);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void goToEndPage() {
        try {
            if (mViewPager != null) {
                // The adapter's last position. If there is no adapter, getPagesAdapter returns
                // null and the error is reported.
                int endIndex = getPagesAdapter().getCount() - 1;
                goToIndex(endIndex);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void goToNextPage() {
        try {
            goToDirection(1);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void goToPage(int pageNum) {
        try {
            // Page numbers of zero or less are ignored. When the reader is not resumed, the number
            // is saved for the next load instead of moving the pager.
            if (mViewPager != null && pageNum > 0) {
                if (usableAndResumed()) {//Make sure the reader is available
                    goToIndex(mPageGroups.getIndexForPnum(pageNum));
                } else {//Save state to be loaded when tab in focus again
                    setPostLoadPageJumpNum(pageNum);
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Moves the pager to a group index once it is known to exist in the adapter and the fragment
     * is resumed. A security manager, when present, decides first for the page at that index. If
     * the reader is not ready, the page is saved for the next load.
     */
    @Override
    public void goToIndex(final int index) {
        try {
            if (mPageGroups != null) {
                if (index > -1 && usableAndResumed() && mViewPager != null && mPagesAdapter != null && mPagesAdapter.getCount() > index) {

                    //add in check for page access

                    ISecurityManager securityManager = ReaderManagerInstance.getInstance().getSecurityManager();
                    if (securityManager == null) {

                        // Posted onto the pager's queue. Changing the item makes onPageSelected
                        // call onPageChanged with dispatch, which updates the current page.
                        mViewPager.post(() -> {
                            try {
                                mViewPager.setCurrentItem(index, false);
                            } catch (Throwable e) {
                                readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
                            }
                        });

                    } else {

                        securityManager.allowPageAccess(mPageCollection.getPublicationId(),
                                mPageCollection.getEditionGuid(), mPageGroups.getPageByIndex(index).getPageId(),
                                new ISecurityCheckListener() {
                                    @Override
                                    public void success() {

                                        try {

                                            // A granted move wins over any saved jump, so that
                                            // saved jump cannot pull the reader back on a later
                                            // load.
                                            clearPostLoadPageJumpNum();

                                            mViewPager.post(() -> {
                                                try {
                                                    mViewPager.setCurrentItem(index, false);
                                                } catch (Throwable e) {
                                                    readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
                                                }
                                            });
                                        } catch (Throwable throwable) {
                                            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, TAG, throwable));
                                        }


                                    }

                                    @Override
                                    public void failed(final ContentException ex) {
                                        //handled by security manager
                                    }
                                });

                    }
                } else {
                    Log.e("ReaderDev", "Not Ready!: " + index);
                    // Saves the requested page so the next load can jump to it. Only an index
                    // that exists in mPageGroups is saved.
                    if (index > -1 && index < mPageGroups.size()) {
                        setPostLoadPageJumpNum(mPageGroups.getPageByIndex(index).getPageNum());
                    }
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void goToPrevPage() {
        try {
            goToDirection(-1);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void goToStartPage() {
        try {
            goToIndex(0);
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    //endregion

    // region Content Helper Methods

    protected BaseContent findContentByPageId(String pageId) {
        try {
            if (!TextUtils.isEmpty(pageId)) {
                for (PageGroup group : mPageGroups) {
                    BaseReaderPage content = group.getPageById(pageId);
                    if (content != null) {
                        return content;
                    }
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    /**
     * Zero or less means "the current page" when there is one. Otherwise it returns the first page
     * in group order with that number. A failure goes to readerLoadFailure and gives null.
     */
    protected BaseReaderPage findContentByPnum(int pageNum) {
        try {
            //check for current page
            if (pageNum <= 0 && mCurrentPage != null) {
                return mCurrentPage;
            }

            for (PageGroup group : mPageGroups) {
                BaseReaderPage content = group.getPageByPnum(pageNum);
                if (content != null) {
                    return content;
                }
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
        return null;
    }

    //endregion

    //region Reader/Fragment Content Handling

    @Override
    public FragmentManager getPopupFragmentManager() {
        return mPopupFragmentManager;
    }

    @Override
    public void setPopupFragmentManager(final FragmentManager popupFragmentManager) {
        mPopupFragmentManager = popupFragmentManager;
    }


    /**
     * Returns true when this reader handled the action. Most branches keep the default true, while
     * OPEN_GALLERY, PDF_PINCH_TO_ZOOM, a disabled native share and unknown names return false. Any
     * exception returns false.
     */
    @Override
    public boolean handleAction(Action action) {
        try {
            if (action == null) {
                return false;
            }

            ActionName actionName = action.getName();
            HashMap<ActionParam, Object> params = action.getParams();
            boolean shouldHandle = true;//default to handling event
            boolean hasParams = params != null;

            switch (actionName) {
                //Handle page navigation

                case OPEN_PREVIOUS_PAGE:
                    goToPrevPage();
                    Log.d(TAG, "Action: " + actionName);
                    break;
                case OPEN_NEXT_PAGE:
                    goToNextPage();
                    Log.d(TAG, "Action: " + actionName);
                    break;
                case OPEN_FIRST_PAGE:
                    goToStartPage();
                    Log.d(TAG, "Action: " + actionName);
                    break;
                case OPEN_FINAL_PAGE:
                    goToEndPage();
                    Log.d(TAG, "Action: " + actionName);
                    break;
                case GOTOPAGE:
                    // GOTOPAGE prefers a page number and uses a page index only when no Integer
                    // page number is present. GOTOINDEX below uses the opposite order.
                    if (hasParams) {
                        Object objPnum = params.get(ActionParam.PAGE_NUM);
                        if (objPnum instanceof Integer) {
                            goToPage((int) objPnum);
                        } else {
                            Object objIndex = params.get(ActionParam.PAGE_INDEX);
                            if (objIndex instanceof Integer) {
                                goToIndex((int) objIndex);
                            }
                        }
                    }
                    Log.d(TAG, "Action: " + actionName);
                    break;
                case GOTOINDEX:
                    if (hasParams) {
                        Object objIndex = params.get(ActionParam.PAGE_INDEX);
                        if (objIndex instanceof Integer) {
                            goToIndex((int) objIndex);
                        } else {
                            Object objPnum = params.get(ActionParam.PAGE_NUM);
                            if (objPnum instanceof Integer) {
                                goToPage((int) objPnum);
                            }
                        }
                    }
                    Log.d(TAG, "Action: " + actionName);
                    break;

                case DOWNLOAD_PAGE:
                case DELETE_PAGE:
                case ADD_BOOKMARK:
                case REMOVE_BOOKMARK:
                    bookmarkSavePageAction(action);
                    break;


                case PRINT_PAGE:
                    // Printing happens only when the fragment at the pager's current item exists
                    // and is a PageFragment.
                    Fragment f = mPagesAdapter.getExistingFragment(mViewPager.getCurrentItem());
                    if (f instanceof PageFragment) {
                        ((PageFragment) f).printPage();
                    }
                    Log.d(TAG, "Action: " + actionName);
                    break;
                case SHARE_PAGE:
                    //only handle share if native share enabled
                    if (!ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().disableNativeShare) {
                        // An article shares itself (its headline and link), as it prints itself.
                        Fragment shown = mPagesAdapter.getExistingFragment(mViewPager.getCurrentItem());
                        if (shown instanceof PopupPageFragment) {
                            ((PopupPageFragment) shown).sharePage();
                        } else {
                            sharePageAction(action);
                        }
                    } else {
                        shouldHandle = false;
                    }
                    break;
                case SHARE_EDITION:
                    if (usable()) {
                        if (!ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().disableNativeShare) {
                            // The edition share link always points at page 1.
                            Uri sharelink = ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(getPageCollection().getId(), 1);
                            ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), "", "", sharelink.toString());
                        }
                    }
                    Log.d(TAG, "Action: " + actionName);
                    break;
                case OPEN_URI:
                    if (hasParams) {
                        Object uri = params.get(ActionParam.URI);
                        if (uri instanceof String && !TextUtils.isEmpty((String) uri)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // A String MIME type, when present, is set with the data. Otherwise
                            // the system resolves the type from the URI. With no app to open it,
                            // ActivityNotFoundException goes to the catch below.
                            Object type = params.get(ActionParam.MIME_TYPE);
                            if (type instanceof String) {
                                intent.setDataAndType(Uri.parse((String) uri), (String) type);
                            } else {
                                intent.setData(Uri.parse((String) uri));
                            }
                            startActivity(intent);
                        }
                    }
                    break;
                case OPEN_VIDEO:
                    if (hasParams) {
                        Object mediaObj = params.get(ActionParam.MEDIA_OBJECT);
                        if (mediaObj instanceof MediaObject) {
                            MediaObject mo = (MediaObject) mediaObj;

                            // Only one media type is handled. Its target is stripped of the listed
                            // scheme prefixes to get an id, which replaces {{{ID}}} in the URL
                            // template resource. Other media types do nothing here.
                            if ("VIMEO".equalsIgnoreCase(mo.getMediaType())) {
                                String id = mo.getTarget().replace("http://", "")
                                        .replace("tel://", "").replace("https://", "");
                                if (!TextUtils.isEmpty(id)) {
                                    String strUrl = getString(R.string.urls_vimeo).replace("{{{ID}}}", id);


                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Object type = params.get(ActionParam.MIME_TYPE);
                                    if (type instanceof String) {
                                        intent.setDataAndType(Uri.parse(strUrl), (String) type);
                                    } else {
                                        intent.setData(Uri.parse(strUrl));
                                    }
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    break;
                case OPEN_EMAIL:
                    if (hasParams) {
                        Object uri = params.get(ActionParam.EMAIL);
                        if (uri instanceof String && !TextUtils.isEmpty((String) uri)) {
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            // The mailto data limits the chooser to apps that handle that scheme.
                            // The address is passed as a one-element EXTRA_EMAIL array.
                            intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{(String) uri});

                            startActivity(intent);
                        }
                    }
                    break;

                case OPEN_MEDIA_OBJ:
                    if (hasParams) {
                        Object mediaObj = params.get(ActionParam.MEDIA_OBJECT);
                        if (mediaObj instanceof MediaObject) {
                            MediaObject mo = (MediaObject) mediaObj;
                            Log.w(TAG, "Handling MediaObject: " + mo.getMediaType());
                            handleOverlayClicked(mo);
                        }
                    }
                    break;
                case OPEN_POPUP:
                    if (hasParams) {
                        Object objPopupId = params.get(ActionParam.POPUP_ID);
                        if (objPopupId instanceof String) {
                            String popupId = (String) objPopupId;
                            //Lookup live article in edition
                            PageGroups popups = getPopups();

                            // A popup is opened only when the popup list is loaded and contains
                            // the id. If the list is not loaded but a download for
                            // mContentOptions.additionalUrl is active, a "downloading" toast is
                            // shown; otherwise the load listener gets INVALID_ARTICLES.
                            if (!TextUtils.isEmpty(popupId) && popups != null && popups.size() > 0) {
                                BaseReaderPage popup = popups.getPageById(popupId);
                                if (popup != null) {
                                    openPopupsList(popup);
                                } else if (mLoadListener != null) {
                                    ContentException ex = new ContentException(Reason.INVALID_ARTICLES, getString(R.string.reader_popups_unavailable), TAG);
                                    mLoadListener.failed(ex);
                                }
                            } else if (ReaderManagerInstance.getInstance().getDownloadsManager().getActiveRequest(mContentOptions.additionalUrl) != null) {
                                displayToast(getString(R.string.reader_popups_downloading));
                            } else if (mLoadListener != null) {
                                ContentException ex = new ContentException(Reason.INVALID_ARTICLES, getString(R.string.reader_popups_unavailable), TAG);
                                mLoadListener.failed(ex);
                            }
                        }
                    }
                    break;
                case OPEN_GALLERY:
                    if (hasParams) {
                        Object mediaObjObj = action.getParam(ActionParam.MEDIA_OBJECT);
                        if (mediaObjObj instanceof MediaObject) {
                            MediaObject mediaObject = (MediaObject) mediaObjObj;
                            String url = mediaObject.getTarget();

                            // The gallery feed is fetched and parsed first. The gallery screen
                            // opens only when the fragment is still usable and at least one image
                            // was parsed, and the feed URL is passed on with a manual-load flag.
                            ReaderManagerInstance.getInstance().getContentManager().getFeed(url,
                                    new IContentListener<Feed>() {
                                        @Override
                                        public void deliverContent(final Feed content) {
                                            try {
                                                if (usable()) {
                                                    JSONObject json = new JSONObject(content.getContent());
                                                    ImageGallery gallery = ReaderManagerInstance.getInstance().getParserManager()
                                                            .parse(new ImageGalleryParser(), json, null);

                                                    if (gallery != null && gallery.getGallerySize() > 0) {
                                                        Intent i = new Intent(getActivity(), ImageGalleryActivity.class);
                                                        i.putExtra("arg_url", url);
                                                        i.putExtra("arg_manual_load", true);
                                                        getActivity().startActivity(i);
                                                    }
                                                }
                                            } catch (Throwable e) {
                                                ReaderManager.reportError(new ContentException(Reason.EXCEPTION, TAG, e));
                                            }
                                        }

                                        @Override
                                        public void failed(final ContentException ex) {
                                            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, TAG, ex));
                                        }
                                    });
                        }
                    }
                    // Reported as not handled even when a gallery opens, so other listeners also
                    // receive OPEN_GALLERY.
                    shouldHandle = false;
                    break;
                case OPEN_PAGEBROWSER:
                case TOGGLE_PAGEBROWSER:
                    // Shown in the container's strip, or taken away again when it is there.
                    Fragment shownBrowser = getParentFragmentManager().findFragmentByTag(Consts.PAGEBROWSER_FRAGMENT_TAG);
                    if (shownBrowser != null) {
                        getParentFragmentManager().beginTransaction().remove(shownBrowser).commit();
                    } else {
                        showPageBrowser(R.id.pageBrowser_container);
                    }
                    break;
                case OPEN_BOOKMARKS:
                case OPEN_DOWNLOADS:
                    // The bookmarks screen opens on tab 0 for OPEN_BOOKMARKS and on tab 1 for
                    // OPEN_DOWNLOADS.
                    startActivity(new Intent(getActivity(), PSBookmarksActivity.class)
                            .putExtra(PSBookmarksActivity.ARG_TAB, actionName == ActionName.OPEN_BOOKMARKS ? 0 : 1)
                            .putExtra("arg_loadedFromReader", true));
                    break;
                case TOGGLE_FIT_TO_WIDTH:
                    // Without a Boolean FIT_TO_WIDTH param, the stored state is flipped. With one,
                    // it is set to that value. loadReader then applies the change.
                    boolean fitToWidth = !isFitToWidth;
                    if (hasParams) {
                        Object objZoom = params.get(ActionParam.FIT_TO_WIDTH);
                        if (objZoom instanceof Boolean) {
                            fitToWidth = (boolean) objZoom;
                        }
                    }

                    setFitToWidth(fitToWidth, true);
                    loadReader();
                    Log.d(TAG, "Action: " + actionName);
                    break;

                case BOOKMARK_ADDED:
                case BOOKMARK_REMOVED:
                case PAGE_SAVED:
                case PAGE_DELETED:
                    BaseReaderPage page = mCurrentPageGroup.getPage();
                    break;
                case SECTION_SELECTED:
                    if (hasParams) {
                        // A section choice is sent out again as a GOTOPAGE action through the
                        // action manager. This reader receives it like any other observer. A page
                        // number of -1 is ignored.
                        Object objPageNum = params.get(ActionParam.PAGE_NUM);
                        if (objPageNum instanceof Integer) {
                            int pageNum = (int) objPageNum;
                            if (pageNum != -1) {
                                Action gotoPage = new Action(ActionName.GOTOPAGE, TAG, ActionParam.PAGE_NUM, pageNum);
                                ReaderManagerInstance.getInstance().getActionManager().notify(gotoPage);
                            }
                        }
                    }
                    break;
                case PDF_PINCH_TO_ZOOM:
                    if (hasParams) {
                        Object objZoom = params.get(ActionParam.PDF_ZOOM_LEVEL);
                        if (objZoom instanceof Double) {
                            double zoomLevel = (double) objZoom;
                            // Only zoom above 1.0, and only when the reader setting keeps PDF
                            // zoom, rebuilds the adapter contents in PDF-zoom mode.
                            if (zoomLevel > 1.0 && getConfig().getSettings().persistPDFPageZoomState) {
                                updateAdapter(true);//handle Pinch to zoom with PDF pages
                            }
                        }
                    }
                    shouldHandle = false;
                    break;
                case NOT_SUPPORTED:
                    ReaderManagerInstance.getInstance().getActionManager().handleNotSupported(getContext(), action);
                    return true;
                default:
                    shouldHandle = false;
                    break;
            }

            return shouldHandle;
        } catch (Throwable e) {
            // A missing app for an audio/mpeg item also shows a "no audio app" toast. Every
            // exception is then reported.
            if (e instanceof ActivityNotFoundException) {
                Object o = action.getParam(ActionParam.MIME_TYPE);
                if (o instanceof String) {
                    String mimeType = (String) o;
                    if ("audio/mpeg".equalsIgnoreCase(mimeType)) {
                        PSUtils.displayToast(getContext(),
                                getResources().getString(R.string.error_no_audio_app));
                    }
                }
            }
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return false;
    }

    /**
     * Adds the current edition guid and the current page's id and number to page-related actions.
     * The actions are chosen by their enum ordinal, so reordering ActionName changes which actions
     * get these params. With no current page, getCurrentPage() is null and the error is reported.
     */
    @Override
    public void addParams(final Action action) {

        if (action != null) {
            try {
                HashMap<ActionParam, Object> params = action.getParams();
                // A missing params map is replaced by a new one, which is set back on the action
                // at the end.
                if (params == null) {
                    params = new HashMap<>();
                }

                ActionName actionName = action.getName();
                //Page specific actions, matched by ordinal, carry the current page details
                switch (actionName.ordinal()) {
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 33:
                    case 34:
                    case 39:
                    case 40:
                        params.put(ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());

                        params.put(ActionParam.PAGE_GUID, getCurrentPage().getPageId());
                        params.put(ActionParam.PAGE_NUM, getCurrentPage().getPageNum());
                        break;
                }

                action.setParams(params);
            } catch (Throwable e) {
                ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            }
        }
    }

    /** The popups: the edition's articles, kept on it once its popup list has come (obtainPopups). */
    protected PageGroups getPopups() {
        return mPageCollection instanceof ReaderEdition ? ((ReaderEdition) mPageCollection).getArticles() : null;
    }

    /**
     * Fetches the edition's popup list and stores its articles (where the popup screen's pages look
     * them up), then keeps them on the edition.
     */
    protected void obtainPopups(final ReaderEdition edition) {
        // While the list downloads, OPEN_POPUP shows its "downloading" toast.
        mContentOptions.additionalUrl = edition.getPopupListUrl();
        ReaderManagerInstance.getInstance().getContentManager().getEditionArticlesOnly(edition,
                new IContentListener<PageCollection>() {
                    @Override
                    public void deliverContent(final PageCollection stored) {
                        // The stored collection delivered is cast to ReaderEdition. Its articles
                        // replace those of the edition passed in, which is the one getPopups
                        // reads.
                        edition.setArticles(((ReaderEdition) stored).getArticles());
                    }

                    @Override
                    public void failed(final ContentException ex) {
                        ReaderManager.reportError(ex);
                    }
                });
    }

    /**
     * Null for an empty id, a missing or empty popup list, or an id not found. A page that is not
     * a PopupPage throws ClassCastException to the caller.
     */
    protected PopupPage getPopupById(final String popupId) {
        PageGroups popups = getPopups();
        BaseReaderPage page = (!TextUtils.isEmpty(popupId) && popups != null && popups.size() > 0) ? popups.getPageById(popupId) : null;
        return ((PopupPage) page);
    }

    /** Opens the popup reader on the popup, through the class registry's popup container. */
    protected void openPopupsList(final BaseReaderPage popup) {
        // The collection is handed to the new screen through the courier manager under its edition
        // guid, not serialised into the intent. The page id picks the popup to start on.
        Intent intent = new Intent(getActivity(), ReaderManagerInstance.getInstance().getClassManager().getPopupContainerClass());
        intent.putExtra("arg_pageId", popup.getId());
        intent.putExtra("arg_loadedFromReader", true);
        ReaderManagerInstance.getInstance().getCourierManager().passObjectViaIntent(intent, mPageCollection, mPageCollection.getEditionGuid());
        startActivity(intent);
    }

    /** Shows the page browser (the class registry's) in the container given. */
    @Override
    public void showPageBrowser(int containerId) {
        try {
            Class<?> pageBrowser = ReaderManagerInstance.getInstance().getClassManager().getPageBrowserClass();
            if (usable() && pageBrowser != null) {
                // newInstance needs a public no-argument constructor on the registered class. A
                // failure is reported and no browser is shown.
                Fragment browser = (Fragment) pageBrowser.newInstance();
                if (browser instanceof PageBrowserFragment && mPageCollection instanceof ReaderEdition) {
                    // The browser lists the pages of the edition read, from the page on screen.
                    ((PageBrowserFragment<?>) browser).setReaderEdition((ReaderEdition) mPageCollection);
                    ((PageBrowserFragment<?>) browser).setCurrentPageGroup(mCurrentPageGroup);
                }
                // The container is the reader screen's own (beside the reader, not in it).
                getParentFragmentManager().beginTransaction().replace(containerId, browser, Consts.PAGEBROWSER_FRAGMENT_TAG).commit();
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * True when the pager has no adapter. False when there is no content yet. Otherwise true only
     * if the collection id differs from the previous collection's and the adapter shows no edition
     * or a different edition guid; for example, a new collection whose guid the adapter already
     * shows gives false.
     */
    public boolean shouldResetAdapter() {
        try {
            if (mViewPager.getAdapter() == null) {
                return true;
            } else if (!hasContent()) {
                return false;
            } else {
                return (mPreviousCollection == null || !mPageCollection.getId().equals(mPreviousCollection.getId())) &&
                        (mPagesAdapter.getEdition() == null ||
                                !mPagesAdapter.getEdition().getEditionGuid().equals(mPageCollection.getEditionGuid()));
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }

        return false;
    }


    protected LiveData<T> getLiveCollection(final String editionGuid) {
        return getLiveCollection(editionGuid, new ContentOptions());
    }

    /**
     * The cast assumes the live edition delivered is of type T.
     */
    @SuppressWarnings("unchecked")
    protected LiveData<T> getLiveCollection(final String editionGuid, ContentOptions options) {
        return (LiveData<T>) (LiveData) ReaderManagerInstance.getInstance().getContentManager()
                .getDistinctLiveEdition(editionGuid, options);
    }
    //endregion

    //region Edition Handling

    //region Initialisation


    protected void loadSettings() {
        try {
            ReaderManagerInstance.getInstance().getContentManager().getPageZero(mPageCollection.getId(), new IContentListener<PageZero>() {
                @Override
                public void deliverContent(final PageZero content) {
                    mPageZero = content;
                    // The page zero's image downloads in the background. pageZeroLoaded runs right
                    // after the download starts, not when it ends, so the image may still be
                    // missing then.
                    ReaderManagerInstance.getInstance().getImageManager().downloadImage(getContext(), mPageZero.getOfflineImage(), new IContentListener<ByteContent>() {
                        @Override
                        public void deliverContent(final ByteContent content) {
                            mPageZero.setPageContent(content);
                        }

                        @Override
                        public void failed(final ContentException ex) {
                            Log.d(TAG, "failed: ");
                        }
                    });
                    pageZeroLoaded();
                }

                @Override
                public void failed(final ContentException ex) {
                    mPageZero = null;
                    mInsertPageZero = false;
                }
            });

            PSConfig config = ReaderManagerInstance.getInstance().getConfigManager().getConfig();
            if (config != null) {
                PSConfigGenericReader mPSConfigGenericReader = config.getReader();
                if (mPSConfigGenericReader != null) {
                    PSConfigGenericReaderSettings settings = mPSConfigGenericReader.getSettings();
                    if (settings != null && settings.broadsheet) {
                        // Broadsheet mode turns fit-to-width on only while a collection is loading
                        // and only if it is off. The current page is saved so the relayout keeps
                        // it, and the opening is not counted again unless this is the first load.
                        if (mChangingCollection && !isFitToWidth) {
                            if (!isFirstLoad()) {
                                alreadyTrackedOpening = true;
                            }
                            if (isFirstLoad()) {
                                wasFitToWidth = true;
                            } else {
                                wasFitToWidth = isFitToWidth;
                            }
                            isFitToWidth = true;
                            if (mCurrentPage != null) {
                                setPostLoadPageJumpNum(mCurrentPage.getPageNum());
                            }
                        }
                    }
                }
            }

            // Start page priority: a content-options page number above 0, then a content-options
            // page id when groups already exist, then the saved preference.
            int mLoadPnum = 0;
            if (mContentOptions != null) {
                if (mContentOptions.pageNum > 0) {
                    mLoadPnum = mContentOptions.pageNum;
                    mContentOptions.pageNum = 0;//clear once consumed
                } else if (!TextUtils.isEmpty(mContentOptions.pageId) && mPageGroups != null) {
                    // pageId is only looked up when no page number was given. Before the page
                    // groups exist, doPostLoadPageJump looks it up.
                    BaseReaderPage page = mPageGroups.getPageById(mContentOptions.pageId);
                    mContentOptions.pageId = null;//clear once consumed
                    if (page != null) {
                        mLoadPnum = page.getPageNum();
                    }
                }
            }

            // With no requested page, the saved number is read (and so cleared) and then written
            // back, so it survives for doPostLoadPageJump. A saved -1 stays cleared because the
            // setter ignores negatives; a requested page 7 gives a jump to 7.
            setPostLoadPageJumpNum(mLoadPnum == 0 ? getPostLoadPageJumpNum() : mLoadPnum);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    protected void pageZeroLoaded() {
        //Handle any custom logic
    }

    //endregion

    //region Content Management
    public boolean isContentReady(final T data) {
        // Content is ready once the collection has a page list, even an empty one.
        return (data != null && data.getPages() != null);
    }


    public void onCollectionObtained(final T workingEdition) {
        try {
            //Cache non current page collections
            if (mChangingCollection && !workingEdition.equals(mPageCollection) && workingEdition.hasContent()) {
                if (!isFirstLoad()) {
                    mPreviousCollection = mPageCollection;
                }
            }

            //Start observing updates for content
            observeCollection(getLiveCollection(workingEdition.getId(), mContentOptions));

            if (workingEdition.getPages() == null) {
                obtainPages(workingEdition, new IContentListListener<List<? extends BaseReaderPage>>() {
                    @Override
                    public void deliverContent(final List<? extends BaseReaderPage> pages) {
                        onContentsObtained(workingEdition);
                    }

                    @Override
                    public void failed(final ContentException ex) {
                        onContentException(ex);
                    }
                });
            } else {
                onContentsObtained(workingEdition);
            }
        } catch (Throwable e) {
            onContentException(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Runs only for a collection with a page list. It saves the edition to the data holder, builds
     * the groups, starts the per-page observers and, for an edition with a popup list URL, fetches
     * its popups once.
     */
    public void onContentsObtained(final T workingEdition) {
        try {
            if (isContentReady(workingEdition)) {
                //Keep a ref to allow to update on orientation changes
                PSDataHolder.getInstance().saveData("arg_edition", workingEdition);

                //Create correct number of screens for ViewPager
                loadPages(getPageGroups(), shouldBeDualPageSpread(), ReaderManagerInstance.getInstance().isRightToLeftMode());

                //Start observing any in-edition pages
                observePages();

                //The edition's popups (its articles) come once its pages are in
                if (getPopups() == null && mPageCollection instanceof ReaderEdition
                        && !TextUtils.isEmpty(((ReaderEdition) mPageCollection).getPopupListUrl())) {
                    obtainPopups((ReaderEdition) mPageCollection);
                }
            }
        } catch (Throwable e) {
            onContentException(new ContentException(Reason.EXCEPTION, TAG, e));
        }

    }

    /**
     * Fills uniqueId and requestedPath in mContentOptions when they are empty, lets subclasses add
     * options, and then requests the edition. The delivered edition first passes through
     * updateCollection and then goes to the callback. mContentOptions and mPageCollection must be
     * non-null.
     */
    public void obtainCollection(final T editionToObtain, IContentListener<T> callback) {

        try {
            IContentListener<T> listener = new IContentListener<T>() {
                @Override
                public void deliverContent(final T rssEdition) {
                    try {
                        updateCollection(rssEdition);

                        if (callback != null) {
                            callback.deliverContent(rssEdition);
                        }
                    } catch (Throwable e) {
                        ReaderManager.reportError(new ContentException(Reason.EXCEPTION, TAG, e));
                    }
                }

                @Override
                public void failed(final ContentException ex) {
                    if (callback != null) {
                        callback.failed(ex);
                    }
                }
            };

            if (TextUtils.isEmpty(mContentOptions.uniqueId)) {
                mContentOptions.uniqueId = mPageCollection.getPublicationId();
            }

            if (TextUtils.isEmpty(mContentOptions.requestedPath)) {
                String format = mPageCollection.getContentDir();
                if (TextUtils.isEmpty(format)) {
                    // When the collection names no content directory, the path manager's current
                    // path for it is used.
                    format = ReaderManagerInstance.getInstance().getPathManager().getCurrentPathForContent(mPageCollection);
                }
                mContentOptions.requestedPath = format;
            }

            addExtraContentOptions(mContentOptions);

            ReaderManagerInstance.getInstance().getContentManager()
                    .getEdition(editionToObtain.getId(), mContentOptions,
                            (IContentListener<PageCollection>) (IContentListener) listener);
        } catch (Throwable e) {
            onContentException(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Hook for subclasses to add request options before the edition is fetched. It does nothing
     * here.
     */
    public void addExtraContentOptions(final ContentOptions contentOptions) {
        //Add in any custom params here
    }

    /**
     * In this class, it only passes on pages the edition already has. An edition without pages
     * fails with INVALID_PAGES.
     */
    public void obtainPages(final T edition, final IContentListListener<List<? extends BaseReaderPage>> callback) {

        try {
            if (edition != null && edition.getPages() != null) {
                if (callback != null) {
                    callback.deliverContent(edition.getPages());
                }
            } else {
                if (callback != null) {
                    callback.failed(new ContentException(Reason.INVALID_PAGES, TAG));
                }
            }
        } catch (Throwable e) {
            onContentException(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    public void obtainSections(final T edition, final IContentListListener<List<? extends IContent>> listener) {
        try {
            if (edition == null || edition.getPages() == null) {
                if (listener != null) {
                    listener.failed(new ContentException(Reason.INVALID_PAGES, TAG));
                }
            }
        }catch (Throwable e){
            onContentException(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Fetches the collection when it has no page groups yet. Otherwise it treats the collection as
     * complete and goes straight to onCollectionObtained.
     */
    public void loadCollection() {

        try {
            //Check a collection is set
            if (mPageCollection != null) {

                String editionGuid = mPageCollection.getId();

                if (mPageCollection.getPageGroups() == null) {

                    //Create callback handler
                    IContentListener<T> listener = new IContentListener<T>() {
                        @Override
                        public void deliverContent(final T workingEdition) {
                            onCollectionObtained(workingEdition);
                        }

                        @Override
                        public void failed(final ContentException ex) {
                            onContentException(ex);
                        }
                    };

                    obtainCollection(mPageCollection, listener);
                } else {
                    //Already have a working version of edition
                    //Assume we have pages content too.
                    onCollectionObtained(mPageCollection);
                }
            }
        } catch (Throwable e) {
            onContentException(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * EDITION_OPENED is tracked before observing, unless a relayout set the one-shot skip flag.
     */
    public void observeCollection(final LiveData<T> workingEdition) {

        trackEditionOpened();

        PSThreadManager.getInstance().submitOnUiThread(() -> {
            try {
                if (workingEdition != null) {
                    // Earlier observers are removed first, so reloading the same edition does not
                    // stack several observers. Observation uses the fragment's own lifecycle, not
                    // the view's.
                    if (workingEdition.hasObservers()) {
                        workingEdition.removeObservers(PSReader.this);
                    }
                    workingEdition.observe(PSReader.this, updatedEdition -> {
                        Log.d(TAG, "observeCollection: ");
                        // Each update is handled through the thread manager's submit and not
                        // inside the LiveData callback.
                        PSThreadManager.getInstance().submit(() -> {
                            try {
                                if (updatedEdition != null) {
                                    onCollectionObserved(updatedEdition);
                                } else {
                                    Log.d(TAG, "observeCollection: else");
                                }
                            } catch (Throwable e) {
                                ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                                contentException.setInternalException(e);
                                ReaderManager.reportError(contentException);
                            }
                        }, "observeCollection");
                    });
                } else if (PSUtils.isDebug()) {
                    Log.w(TAG, "liveCollection was null, is content still observed?");
                }
            } catch (Throwable e) {
                ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            }
        });
    }

    public void onCollectionObserved(final T updatedEdition) {

        try {
            // Updates are applied only to the collection currently set and only after its groups
            // are built. The first such update ends the collection change.
            if (mPageCollection.getId().equals(updatedEdition.getId()) && mPageGroups != null) {
                updateCollectionState(updatedEdition);
                mChangingCollection = false;
            } else {
                Log.d(TAG, "onCollectionObserved: else");
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

    }

    //Handle observer articles much like individual content observers
    public void observePages() {
        // Only once the view exists, since the view lifecycle owner is needed. Before that, no
        // page observers are set up.
        if (mOnCreateViewCalled) {
            LifecycleOwner lifecycleOwner = getViewLifecycleOwner();//MUST use ViewLifecycleOwner for Views observers
            PSThreadManager.getInstance().submitOnUiThread(() -> {
                try {
                    if (mObservedPages != null && mPageGroups != null) {

                        List<BaseReaderPage> pages = mPageGroups.getPageList();

                        // All earlier page observers are removed before new ones are added for the
                        // current page list, so each ReaderPage has one active observer.
                        for (LiveData liveData : mObservedPages) {
                            liveData.removeObservers(lifecycleOwner);
                        }

                        for (BaseReaderPage page : pages) {
                            if (page instanceof ReaderPage) {

                                final ReaderPage readerPage = (ReaderPage) page;

                                ContentOptions options = new ContentOptions();
                                options.pageType = readerPage.getPageType();
                                options.pageId = readerPage.getId();

                                LiveData<ReaderPage> pageLiveData = getLivePageObserver(options);
                                mObservedPages.add(pageLiveData);

                                pageLiveData.observe(lifecycleOwner, livePage -> {
                                    try {
                                        // Only updates for the page on screen are applied. Updates
                                        // for other pages are received and ignored.
                                        if (livePage != null &&
                                                livePage.getId().equals(mCurrentPageId)) {
                                            updatePageContent(livePage);
                                        }
                                    } catch (Exception e) {
                                        ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                                        contentException.setInternalException(e);
                                        ReaderManager.reportError(contentException);
                                    }

                                });
                            }
                        }
                    }
                } catch (Throwable e) {
                    ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                    contentException.setInternalException(e);
                    ReaderManager.reportError(contentException);
                }
            });
        }
    }

    //Update Pages content with live data
    protected void updatePageContent(ReaderPage page) {

        try {
            if (page != null && mPageGroups != null && mPageGroups.size() > 0) {

                BaseReaderPage currentPage = mPageGroups.getPageById(page.getPageId());
                if (currentPage != null) {
                    page.addContent(currentPage);
                }

                int index = mPageGroups.setPage(page);
                if (index > -1) {
                    if (mCurrentPageIndex == index) {
                        //Force currentPage reinitialisation for callback
                        onPageChanged(index, false);
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(Reason.EXCEPTION, TAG, e));
        }

    }

    protected LiveData<ReaderPage> getLivePageObserver(ContentOptions options) {
        return new DistinctLiveData<ReaderPage>() {
            @Override
            protected boolean equals(ReaderPage newObj, ReaderPage lastObj) {
                // A null new value never counts as equal to the last one.
                return newObj != null ? newObj.equals(lastObj) : false;
            }

            @Override
            protected LiveData<ReaderPage> load() {
                // Each observer loads its page by the options given, within the collection current
                // at load time.
                return ReaderManagerInstance.getInstance().getContentManager().getLivePage(mPageCollection.getId(), options);
            }
        }.asLiveData();
    }


    /**
     * Attaches or refreshes the adapter, settles which group is current and, when asked,
     * broadcasts EDITION_LOADED. It reports CANT_RECOVER to the load listener when the fragment,
     * pager or groups are not ready. It is normally run from mLoadContentRunnable, which loadPages
     * posts.
     */
    @Override
    public void loadContent(boolean shouldFireLoadedAction) {

        try {

            if (!usable() || mViewPager == null || mPageGroups == null) {
                //return early if reader not usable
                if (mLoadListener != null) {
                    ContentException ex = new ContentException(Reason.CANT_RECOVER, TAG);
                    mLoadListener.failed(ex);
                }
                return;
            }

            if (mPagesAdapter == null) {
                loadAdapter();
            }

            // The adapter is set on the pager only when shouldResetAdapter says the pager has none
            // or shows another edition. Otherwise the existing adapter is updated in place.
            if (shouldResetAdapter()) {
                mViewPager.setAdapter(mPagesAdapter);
            }

            updateAdapter(false);

            int pageIndex = mCurrentPageIndex;
            // A first load or a relayout uses the saved jump. A plain reload keeps the current
            // index and refreshes the current page from that group's left page. With no current
            // index, the saved jump is tried.
            if (mIsFirstLoad || mChangingOrientation || mChangingFitToWidth) {

                //Do post page Load jump, set new page
                int postLoadIndex = doPostLoadPageJump();

                //Update local index if valid
                if (postLoadIndex != -1) {
                    pageIndex = postLoadIndex;
                }

            } else if (pageIndex > -1) {

                PageGroup group = mPageGroups.get(pageIndex);

                BaseReaderPage page = group.getLeft();
                if (page != null) {
                    updateCurrentPage(page, pageIndex, group);
                }
            } else {

                //Do post page Load jump
                int postLoadIndex = doPostLoadPageJump();

                //Update local index if valid
                if (postLoadIndex != -1) {
                    pageIndex = postLoadIndex;
                }
            }


            //Check shouldFireLoadedAction
            if (shouldFireLoadedAction && !mChangingOrientation &&
                    pageIndex > -1 && mPageGroups != null && mPageGroups.size() > 0) {
                BaseReaderPage page = mPageGroups.get(pageIndex).getPage();
                if (page != null) {
                    Action action = createPageChangeAction(pageIndex, page);
                    if (action != null) {
                        action.setName(ActionName.EDITION_LOADED);
                        action.addParam(ActionParam.FIT_TO_WIDTH, isFitToWidth);
                        ReaderManagerInstance.getInstance().getActionManager().notify(action);
                    }
                }
            }

            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }

            // Finalise any extra state changes
            if (mIsFirstLoad) {
                mIsFirstLoad = false;
            }
            mChangingOrientation = false;
            mChangingFitToWidth = false;
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void loadPages(final List<BaseReaderPage> pages, boolean shouldSplit) {
        try {
            loadPages(pages, shouldBeDualPageSpread(), ReaderManagerInstance.getInstance().isRightToLeftMode());
        }catch (Throwable e){
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    protected void loadPages(final List<BaseReaderPage> pages,
                             final boolean shouldBeDualPageSpread,
                             final boolean shouldBeRightToLeft) {
        try {
            loadPages(new PageGroups(pages), shouldBeDualPageSpread, shouldBeRightToLeft);
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }


    /**
     * Existing groups are updated in place with the new page list, keeping the same object that
     * the collection and adapter refer to. New groups are set to the spread and reversed when
     * their order does not match right-to-left mode.
     */
    protected void loadPages(final PageGroups pageGroups,
                             final boolean shouldBeDualPageSpread,
                             final boolean shouldBeRightToLeft) {
        try {
            if (mPageGroups != null) {
                mPageGroups.update(pageGroups.getPageList(), shouldBeDualPageSpread, false);
            } else {
                mPageGroups = pageGroups;
                pageGroups.setDualPageMode(shouldBeDualPageSpread);
                if (shouldBeRightToLeft != mPageGroups.isReversed()) {
                    mPageGroups.reversePages();
                }
            }

            // The page zero is the left page of group 0 only while mInsertPageZero is set.
            // Otherwise that slot is emptied.
            if (mPageZero != null) {
                PageGroup group = mPageGroups.get(0);
                if (mInsertPageZero) {
                    group.setLeft(mPageZero);
                } else {
                    group.setLeft(null);
                }
            }

            //Save any updates back to edition meta data
            if (mPageGroups != null) {
                // The groups are saved on the collection, so getPageGroups and the collection's
                // non-null groups later let loadCollection skip fetching.
                mPageCollection.setPageGroups(mPageGroups);
            }

            mPageGroupsNeedUpdate = false;//Reset flag

            // Loading content is posted, not called directly, so it runs on the UI thread after
            // this call returns.
            PSThreadManager.getInstance().submitOnUiThread(mLoadContentRunnable);

        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

    }

    /**
     * Every load started by loadPages asks for the EDITION_LOADED action.
     */
    protected final Runnable mLoadContentRunnable = () -> loadContent(true);

    /**
     * Brings the adapter's edition, spread and fit state in line with the reader and gives it a
     * new PageGroups built from mPageGroups. The collection must be a ReaderEdition, because of
     * the cast. The first argument to updateContents is false exactly when the adapter's fit state
     * differs from the reader's.
     */
    public void updateAdapter(boolean isPDFPageZoom) {
        try {
            if (mPagesAdapter != null) {
                boolean updateZoom = mPagesAdapter.getFitToWidth() != isFitToWidth;

                mPagesAdapter.setEdition((ReaderEdition) mPageCollection);

                mPagesAdapter.setDualPageSpread(isDualPageSpread());

                mPagesAdapter.setFitToWidth(isFitToWidth());

                mPagesAdapter.updateContents(!updateZoom, new PageGroups(mPageGroups), isPDFPageZoom);
            }
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }

    }


    /**
     * Makes the group at the index current. When asked, it also broadcasts PAGE_CHANGED and tracks
     * the change with the dual-spread state. An index past the end throws and goes to
     * readerLoadFailure.
     */
    public void onPageChanged(final int pageIndex, final boolean dispatchAction) {
        try {
            if (pageIndex > -1 && mPageGroups != null && mPageGroups.size() > 0) {
                PageGroup group = mPageGroups.get(pageIndex);

                BaseReaderPage page = group.getPage();
                if (page != null) {
                    //Update currentPage and index
                    updateCurrentPage(page, pageIndex, group);

                    //Handle any accessibility focusing on new fragment
                    requestContentFocus();

                    if (dispatchAction) {
                        Action action = createPageChangeAction(pageIndex, page);

                        if (action != null) {
                            ReaderManagerInstance.getInstance().getActionManager().notify(action);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("dualpagespread", isDualPageSpread());
                        ReaderManagerInstance.getInstance().getTrackingManager().trackPageChanged(getContext(), getPageCollection(), getCurrentPage(), bundle);
                    }

                }
            }

            //Update last page visited
            mPreviousPageIndex = pageIndex;
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Builds PAGE_CHANGED with the page's label, number, id and index, and with bookmark, download
     * and first/last states. It returns null if any step fails.
     */
    protected Action createPageChangeAction(final int pageIndex, BaseReaderPage page) {
        try {
            String pageNumLabel = getPageNumberLabel(pageIndex);
            Action action = new Action(ActionName.PAGE_CHANGED, TAG);
            action.addParam(ActionParam.PAGE_NUM_LABEL, pageNumLabel);
            action.addParam(ActionParam.PAGE_NUM, page.getPageNum());
            action.addParam(ActionParam.PAGE_GUID, page.getPageId());
            action.addParam(ActionParam.PAGE_INDEX, pageIndex);

            boolean isBookmarked = page.isBookmarked();
            action.addParam(ActionParam.IS_BOOKMARKED, isBookmarked);

            PSConfigItemState.ITEM_STATE bookmarkState = PSConfigItemState.ITEM_STATE.DEFAULT;

            // A bookmarked or downloaded page is ACTIVE and others DEFAULT. The first or last page
            // is INACTIVE, so, for example, page 1 gets IS_FIRSTPAGE true.
            if (isBookmarked) {
                bookmarkState = PSConfigItemState.ITEM_STATE.ACTIVE;
            }

            boolean isDownloaded = page.isDownloaded();
            action.addParam(ActionParam.IS_DOWNLOADED, isDownloaded);

            PSConfigItemState.ITEM_STATE downloadState = PSConfigItemState.ITEM_STATE.DEFAULT;

            if (isDownloaded) {
                downloadState = PSConfigItemState.ITEM_STATE.ACTIVE;
            }

            PSConfigItemState.ITEM_STATE firstPageState = PSConfigItemState.ITEM_STATE.DEFAULT;
            boolean isFirstPage = false;
            if (mPageGroups.isFirstPage(page)) {
                isFirstPage = true;
                firstPageState = PSConfigItemState.ITEM_STATE.INACTIVE;
            }

            action.addParam(ActionParam.IS_FIRSTPAGE, isFirstPage);

            PSConfigItemState.ITEM_STATE lastPageState = PSConfigItemState.ITEM_STATE.DEFAULT;
            boolean isLastPage = false;
            if (mPageGroups.isLastPage(page)) {
                isLastPage = true;
                lastPageState = PSConfigItemState.ITEM_STATE.INACTIVE;
            }

            action.addParam(ActionParam.IS_LASTPAGE, isLastPage);
            action.addParam(ActionParam.IS_BOOKMARKED_STATE, bookmarkState);
            action.addParam(ActionParam.IS_DOWNLOADED_STATE, downloadState);

            // The first/last item states are sent only when the reader settings hide the
            // previous/next buttons.
            if (ReaderManagerInstance.getInstance().getConfigManager().getReaderSettings() != null &&
                    !ReaderManagerInstance.getInstance().getConfigManager().getReaderSettings().showPrevNextBtns) {
                action.addParam(ActionParam.IS_FIRSTPAGE_STATE, firstPageState);
                action.addParam(ActionParam.IS_LASTPAGE_STATE, lastPageState);
            }

            addSectionName(action, page);

            addDefaultParams(action);
            return action;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }

        return null;
    }

    public void onPageLoaded(final PageGroup contentLoaded, final boolean isFocusedPage) {

        try {
            // The load listener's loaded() fires on the first page loaded in this fragment
            // instance, not once per edition.
            if (!mContentLoaded) {
                if (mLoadListener != null) {
                    mLoadListener.loaded();
                }
                mContentLoaded = true;
            }

            // The focused group becomes current at the current index. Any other group is written
            // back at the index found by its id; an unknown id gives -1, and set then fails and is
            // reported.
            if (isFocusedPage) {
                updateCurrentPage(contentLoaded.getPage(), mCurrentPageIndex, contentLoaded);

                //Handle any accessibility focusing on new fragment
                requestContentFocus();
            } else {
                int index = mPageGroups.getIndexForId(contentLoaded.getId());
                mPageGroups.set(index, contentLoaded);
            }

            //Send content loaded action, to handle any callback listeners
            Action action = new Action(ActionName.PAGE_LOADED, TAG);
            action.addParam(ActionParam.PAGE_CONTENT, contentLoaded);
            addDefaultParams(action);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);

        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Adds the name of the section that holds the page. The sections are scanned from last to
     * first, and the first one starting at or before the page wins, which assumes the sections are
     * in ascending order. With sections starting at 1 (A) and 10 (B), page 12 gives B, page 5
     * gives A and page 0 gives "".
     */
    protected Action addSectionName(Action action, BaseReaderPage page) {
        try {
            if (mPageCollection instanceof ReaderEdition) {
                List<ReaderSection> sections = ((ReaderEdition) mPageCollection).getSections();
                if (sections != null) {
                    String sectionName = "";
                    int len = sections.size();
                    for (int x = len - 1; x >= 0; x--) {
                        ReaderSection section = sections.get(x);
                        if (page.getPageNum() >= section.startPage) {
                            sectionName = section.name;
                            break;
                        }
                    }

                    action.addParam(ActionParam.SECTION_NAME, sectionName);
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return action;
    }

    protected void handleOverlayClicked(MediaObject mediaObject) {
        try {
            // The collection's last-modified value goes to the media loader with the object and
            // collection.
            ReaderManagerInstance.getInstance().getMediaLoader().loadMediaObject(getActivity(), mediaObject, mPageCollection, mPageCollection.getLastModified());
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }


    /**
     * Each new adapter gets the page callback and a unique-id checker, which returns the current
     * edition guid or "" when there is no collection or the lookup fails.
     */
    protected void loadAdapter() {
        try {
            mPagesAdapter = createPagesAdapter();
            mPagesAdapter.setPageCallback(mPageCallback);
            mPagesAdapter.setUniqueIdChecker(() -> {
                String collectionId = "";
                try {
                    if (mPageCollection != null) {
                        collectionId = mPageCollection.getEditionGuid();
                    }
                } catch (Throwable e) {
                    ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                    contentException.setInternalException(e);
                    ReaderManager.reportError(contentException);
                }
                return collectionId;
            });
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    protected PagesAdapter createPagesAdapter() {
        if ("popup".equals(mPageType) && mContentOptions != null && mContentOptions.fragmentClass != null) {
            // A popup reader's pages are of the content options' page class (the popups class).
            final Class<?> pageClass = mContentOptions.fragmentClass;
            return new PSPagesAdapter(getChildFragmentManager()) {
                @Override
                public PageFragment getPageFragment(PageGroup pageGroup) {
                    try {
                        // The page class needs a public no-argument constructor. Failure is thrown
                        // as IllegalStateException from inside the adapter.
                        return (PageFragment) pageClass.newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
        }
        return new PSPagesAdapter(getChildFragmentManager());
    }
    //endregion
    //endregion

    //region UI Helper Methods

    @Override
    public void setupArguments(final Bundle args) {
        try {
            if (args != null) {
                //Pull any fragment custom parameters
                mPageType = args.getString("arg_page_type", "normal");
            }

            // A colour set before setup is kept. Only the TRANSPARENT "unset" value is replaced by
            // the config colour.
            if (mBgColor == Color.TRANSPARENT) {
                setBackgroundColorValue(ReaderManagerInstance.getInstance().getConfigManager().getReaderBackgroundColor());
            }

            setForcedDualPageSpread(ReaderManagerInstance.getInstance().getConfigManager().isForceDoublePageSpread());
            setForcedSinglePageSpread(ReaderManagerInstance.getInstance().getConfigManager().isForceSinglePageSpread());

        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void setupComponents() {
        try {
            // Starts empty, not null, which makes the first loadReader call loadCollection.
            mObservedPages = new ArrayList<>();

            // Paired with removeObserver in onDestroy. Actions only arrive while the observer is
            // enabled, between doOnPostResume and onPause.
            ReaderManagerInstance.getInstance().getActionManager().addObserver(this);

            mLoadListener = ReaderManagerInstance.getInstance().sReaderLoadListener;

            mCurrentOrientation = getResources().getConfiguration().orientation;

            // Page fragments may report either a whole group or a single page. A single page is
            // mapped to its group by index, and one that is not in any group is ignored. Each is
            // marked focused when its page id matches the current page.
            mPageCallback = new PageCallback() {
                @Override
                public void onPageLoaded(final IContent content) {
                    if (content instanceof PageGroup) {
                        PageGroup pageGroup = (PageGroup) content;
                        boolean isCurrentPage = mCurrentPage != null && pageGroup.getPage().getId().equals(mCurrentPage.getId());
                        PSReader.this.onPageLoaded(pageGroup, isCurrentPage);
                    } else if (content instanceof BaseReaderPage) {
                        int index = mPageGroups.getIndexForPage((BaseReaderPage) content);
                        if (index > -1) {
                            PageGroup pageGroup = mPageGroups.get(index);
                            boolean isCurrentPage = mCurrentPage != null && content.getId().equals(mCurrentPage.getId());
                            PSReader.this.onPageLoaded(pageGroup, isCurrentPage);
                        }
                    }
                }

                @Override
                public void onPageLoadFailed(final Throwable throwable) {
                    readerLoadFailure(new ContentException(Reason.INVALID_PAGES, TAG, throwable));
                }
            };
        } catch (Throwable e) {
            readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void setupViews(View rootView) {
        if (rootView != null) {
            try {
                // The listener is created once per fragment and reused across view recreations.
                if (mOnPageChangeListener == null) {
                    mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(final int state) {

                        }

                        @Override
                        public void onPageSelected(final int position) {
                            //Notify view page has been changed
                            onPageChanged(position, true);
                        }
                    };
                }

                mViewPager = (ReaderPager) rootView.findViewById(R.id.readerPager);
                // Existing listeners are removed first, so a pager reused after an error or
                // rotation does not call onPageChanged twice.
                mViewPager.clearOnPageChangeListeners();   // to avoid duplicate listeners if error/rotate occurs
                mViewPager.addOnPageChangeListener(mOnPageChangeListener);

                setBackgroundColor(mBgColor);
            } catch (Throwable e) {
                readerLoadFailure(new ContentException(Reason.EXCEPTION, TAG, e));
            }
        }
    }

    public PSConfigGenericReader getConfig() {
        return ReaderManagerInstance.getInstance().getConfigManager().getReader();
    }

    public PSConfigFloatingMenu getConfigFloatingMenu() {
        return ReaderManagerInstance.getInstance().getConfigManager().getReaderFloatingMenu();
    }

    /**
     * Adds edition guid, name and publication id to the action, plus the publication name for a
     * ReaderEdition. With no collection, nothing is added.
     */
    @Override
    public void addDefaultParams(Action action) {
        try {
            if (mPageCollection != null) {

                //populate defaults
                action.addParam(ActionParam.EDITION_GUID, mPageCollection.getEditionGuid());
                action.addParam(ActionParam.EDITION_NAME, mPageCollection.getName());
                action.addParam(ActionParam.PUBLICATION_GUID, mPageCollection.getPublicationId());
                if (mPageCollection instanceof ReaderEdition) {
                    ReaderEdition edition = (ReaderEdition) mPageCollection;
                    action.addParam(ActionParam.PUBLICATION_NAME, edition.getPublicationName());
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Sends EDITION_OPENED unless the one-shot flag is set, and clears the flag either way, so
     * each relayout skips only one opening.
     */
    protected void trackEditionOpened() {
        try {
            if (mPageCollection != null && !alreadyTrackedOpening) {

                Action action = new Action(ActionName.EDITION_OPENED, TAG);
                addDefaultParams(action);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
            alreadyTrackedOpening = false;
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Sends EDITION_CLOSED only while a collection is set. Callers must run it before
     * resetContents.
     */
    protected void trackEditionClosed() {
        try {
            if (mPageCollection != null) {
                Action action = new Action(ActionName.EDITION_CLOSED, TAG);
                addDefaultParams(action);
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void enablePageSwipe(final boolean enable) {
        try {
            if (mViewPager != null) {
                mViewPager.enablePageSwipe(enable);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Picks the prompt text (a translation overrides the resource when valid) and marks add/remove
     * bookmark as bookmark actions, while download/delete are not. It then fetches the edition by
     * guid and lets promptForDoublePage choose the page.
     */
    protected void bookmarkSavePageAction(Action action) {
        try {
            final PSLanguageTranslations translation = PSLanguageTranslations.getInstance();

            ActionName actionName = action.getName();
            boolean isBookmark = false;
            String message;
            if (actionName.equals(ActionName.ADD_BOOKMARK)) {
                isBookmark = true;
                message = getString(R.string.reader_dialog_selectPage_message_bookmark);
                if (translation != null && PSUtils.isValidString(translation.dpsDescriptionBookmark)) {
                    message = translation.dpsDescriptionBookmark;
                }
            } else if (actionName.equals(ActionName.REMOVE_BOOKMARK)) {
                isBookmark = true;
                message = getString(R.string.reader_dialog_selectPage_message_bookmark_remove);
                if (translation != null && PSUtils.isValidString(translation.dpsDescriptionRemoveBookmark)) {
                    message = translation.dpsDescriptionRemoveBookmark;
                }
            } else if (actionName.equals(ActionName.DOWNLOAD_PAGE)) {
                message = getString(R.string.reader_dialog_selectPage_message_page_downloaded);
            } else {
                message = getString(R.string.reader_dialog_selectPage_message_page_deleted);
            }

            final boolean finalIsBookmark = isBookmark;
            final String finalMsg = message;

            ReaderManagerInstance.getInstance().getContentManager().getEdition(mPageCollection.getEditionGuid(), (String) null,
                    (IContentListener<PageCollection>) (IContentListener) new IContentListener<T>() {
                @Override
                public void deliverContent(final T content) {
                    try {
                        promptForDoublePage(content, finalIsBookmark, finalMsg, action);
                    } catch (Throwable e) {
                        ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                        contentException.setInternalException(e);
                        ReaderManager.reportError(contentException);
                    }
                }

                @Override
                public void failed(final ContentException ex) {
                    ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                    contentException.setInternalException(ex);
                    ReaderManager.reportError(contentException);
                }
            });
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * For a dual-page group, asks the user which side to act on and toggles that page. Otherwise
     * it uses the page named by the action's PAGE_GUID when it is found in the groups, and falls
     * back to the current group's page.
     */
    protected void promptForDoublePage(final T content, final boolean finalIsBookmark, final String finalMsg, Action action) {
        try {
            if (mCurrentPageGroup.isDualPage()) {
                PageSelectedListener listener = new PageSelectedListener() {
                    @Override
                    public void leftPageSelected() {
                        try {
                            if (mCurrentPageGroup != null) {
                                // The group is read again when the choice is made, so a page
                                // change while the dialog is open applies the action to the new
                                // group's side.
                                ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(mCurrentPageGroup.getLeft(), content, finalIsBookmark, null);
                            }
                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);
                        }
                    }

                    @Override
                    public void rightPageSelected() {
                        try {
                            if (mCurrentPageGroup != null) {
                                ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(mCurrentPageGroup.getRight(), content, finalIsBookmark, null);
                            }
                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);
                        }
                    }
                };

                String left = getString(R.string.left);
                String right = getString(R.string.right);

                PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
                if (translations != null) {
                    if (PSUtils.isValidString(translations.left)) {
                        left = translations.left;
                    }

                    if (PSUtils.isValidString(translations.right)) {
                        right = translations.right;
                    }
                }

                PSUtils.showSelectPageDialog(getActivity(), finalMsg, left, right, listener, (ViewGroup) getView());
            } else {
                BaseReaderPage content2Use = mCurrentPageGroup.getPage();
                if (action != null) {
                    HashMap<ActionParam, Object> params = action.getParams();
                    if (params != null && params.containsKey(ActionParam.PAGE_GUID)) {
                        Object objPageId = params.get(ActionParam.PAGE_GUID);
                        if (objPageId instanceof String) {
                            String pageId = (String) objPageId;
                            BaseContent workingContent = findContentByPageId(pageId);
                            if (workingContent instanceof BaseReaderPage) {
                                content2Use = (BaseReaderPage) workingContent;
                            }
                        }
                    }
                }

                if (content2Use != null) {
                    ReaderManagerInstance.getInstance().getBookmarkManager().toggleBookmark(content2Use, content, finalIsBookmark, null);
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * A dual-page group asks which side to share, with translated texts when they are valid. A
     * single page shares the current page directly.
     */
    protected void sharePageAction(Action action) {
        try {
            ActionName actionName = action.getName();

            if (mCurrentPageGroup.isDualPage()) {
                PageSelectedListener listener = new PageSelectedListener() {
                    @Override
                    public void leftPageSelected() {
                        try {
                            if (mCurrentPageGroup != null) {
                                doSharePage(mCurrentPageGroup.getLeft());
                            }
                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);
                        }
                    }

                    @Override
                    public void rightPageSelected() {
                        try {
                            if (mCurrentPageGroup != null) {
                                doSharePage(mCurrentPageGroup.getRight());
                            }
                        } catch (Throwable e) {
                            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                            contentException.setInternalException(e);
                            ReaderManager.reportError(contentException);
                        }
                    }
                };

                String message = getString(R.string.reader_dialog_selectPage_message_share);
                String left = getString(R.string.left);
                String right = getString(R.string.right);

                PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
                if (translations != null) {
                    if (PSUtils.isValidString(translations.dpsDescriptionShare)) {
                        message = translations.dpsDescriptionShare;
                    }

                    if (PSUtils.isValidString(translations.left)) {
                        left = translations.left;
                    }

                    if (PSUtils.isValidString(translations.right)) {
                        right = translations.right;
                    }
                }

                PSUtils.showSelectPageDialog(getActivity(), message, left, right, listener, (ViewGroup) getView());
            } else if (mCurrentPage != null) {
                doSharePage(mCurrentPage);
            }

            Log.d(TAG, "Action: " + actionName);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Shares one page as an image, with text and a page link. The text is made as "<publication or
     * name>, <display name> - Page <page display name>". Nothing happens when native share is
     * disabled or the page or collection is missing.
     */
    public void doSharePage(final BaseReaderPage page) {
        try {
            if (usable() && ReaderManagerInstance.getInstance() != null) {
                if (!ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().disableNativeShare) {
                    if (mPageCollection != null && page != null) {
                        String publicationName = mPageCollection.getDisplayName();
                        String pageType = mPageCollection.getName();

                        if (mPageCollection instanceof ReaderEdition) {
                            pageType = ((ReaderEdition) mPageCollection).getPublicationName();
                        }

                        if (page != null) {
                            String imgShareTxt = pageType + ", " + publicationName + " - Page " + page.getDisplayName();
                            Uri url = ReaderManagerInstance.getInstance().getEndpointManager().getPageJpgEndpoint(page.getIosPid(), page.getLastModified());
                            String additionalSubject = "";
                            String additionalBody = ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(page.getEditionGuid(), page.getPageNum()).toString();
                            // The page id names the cached image file. "image" is used when there
                            // is no id.
                            String imageName = page.getPageId() != null ? page.getPageId() : "image";

                            share(url, imgShareTxt, additionalSubject, additionalBody, imageName);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * With an image URI, the image is downloaded and decoded and then written as a 100-quality
     * JPEG named imageName.jpeg in the external cache. It is shared through FileProvider, whose
     * authority (package name plus ".shareProvider") must match a provider declared by the app.
     * Without a URI, the text is shared alone.
     */
    protected void share(Uri imgUri, String subject, String additionalSubject, String additionalBody, String imageName) {
        try {
            if (imgUri != null) {
                IContentListener<ByteContent> listener = new IContentListener<ByteContent>() {
                    @Override
                    public void deliverContent(final ByteContent content) {
                        Log.e("ShareDev", "deliverContent content");
                        if (content != null) {
                            try {
                                byte[] bytes = content.getContent();
                                Bitmap bitmap;
                                Uri uri = null;
                                // When the download yields no bytes, the URI stays null and the
                                // share goes out without an image.
                                if (bytes != null) {
                                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    File file = new File(getActivity().getExternalCacheDir() + "/" + imageName + ".jpeg");
                                    if (bitmap != null) {
                                        try {
                                            FileOutputStream out = new FileOutputStream(file + "");
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                            out.close();
                                        } catch (Throwable e) {
                                            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                                            contentException.setInternalException(e);
                                            ReaderManager.reportError(contentException);
                                        }
                                    }
                                    uri = FileProvider.getUriForFile(
                                            getActivity(),
                                            getActivity().getApplicationContext().getPackageName() + ".shareProvider", file);
                                }
                                ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), subject, additionalSubject, additionalBody, uri);
                            } catch (Throwable e) {
                                ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                                contentException.setInternalException(e);
                                ReaderManager.reportError(contentException);
                            }
                        }
                    }

                    @Override
                    public void failed(final ContentException ex) {
                        Log.e(TAG, "failed content");
                    }
                };

                ReaderManagerInstance.getInstance().getImageManager().downloadImage(getContext(), imgUri.toString(), listener);
            } else {
                ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), subject, additionalSubject, additionalBody, imgUri);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Sends the failure to the load listener when there is one, and to the error reporter
     * otherwise. A null exception becomes UNKNOWN. If that itself fails, both the original and the
     * new error are passed on.
     */
    public void readerLoadFailure(ContentException ex) {
        try {
            //Safe exception
            ContentException exception = ex != null ? ex : new ContentException(Reason.UNKNOWN, TAG);

            //Fire callback
            if (mLoadListener != null) {
                exception.printStackTrace();
                mLoadListener.failed(exception);
            } else {
                ReaderManager.reportError(exception);
            }
        } catch (Throwable e) {
            if (mLoadListener != null) {
                mLoadListener.failed(ex);
                mLoadListener.failed(new ContentException(Reason.UNKNOWN, TAG, e));
            } else {
                if (ex != null) {
                    ContentException originalError = new ContentException(Reason.EXCEPTION, TAG);
                    originalError.setInternalException(ex);
                    ReaderManager.reportError(originalError);
                }
                ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
                contentException.setInternalException(e);
                ReaderManager.reportError(contentException);
            }
        }
    }

    public void readerLoadFailure() {
        try {
            readerLoadFailure(null);
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }


    @Override
    public int getVisibility() {
        try {
            View view = getView();
            if (view != null) {
                return view.getVisibility();
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
        return View.GONE;
    }

    @Override
    public void setVisibility(final int visibility) {
        try {
            View view = getView();
            if (view != null) {
                view.setVisibility(visibility);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Adds FLAG_SECURE when it is required and not yet set. It returns early when the window
     * already matches the requested state.
     */
    public void applyFlagSecure(boolean flagSecureRequired) {

        try {
            Window window = getActivity().getWindow();
            WindowManager windowManager = getActivity().getWindowManager();

            int currentFlags = window.getAttributes().flags;

            if (flagSecureRequired && (currentFlags & WindowManager.LayoutParams.FLAG_SECURE) != 0) {
                return;
            }

            if (!flagSecureRequired && (currentFlags & WindowManager.LayoutParams.FLAG_SECURE) == 0) {
                return;
            }

            boolean stateChanged = false;

            if (flagSecureRequired) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                stateChanged = true;
            }

            // Removing and re-adding the decor view applies the new window attributes to a window
            // already on screen. A window not yet attached takes the flag when it is added.
            if (stateChanged) {
                if (ViewCompat.isAttachedToWindow(window.getDecorView())) {
                    windowManager.removeViewImmediate(window.getDecorView());
                    windowManager.addView(window.getDecorView(), window.getAttributes());
                }
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void setBackgroundColorValue(final String color) {
        try {
            // The colour string is converted and stored only. The pager gets it in setupViews.
            setBackgroundColorValue(ColourUtils.convertRgbToColour(color));
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void setBackgroundColorValue(final int color) {
        // Only stored here. setupViews applies it through setBackgroundColor, so a change made
        // after the views exist needs setBackgroundColor too.
        mBgColor = color;
    }

    public void setBackgroundColor(final int color) {
        try {
            // Does nothing before setupViews has found the pager.
            if (mViewPager != null) {
                mViewPager.setBackgroundColor(color);
            }
        } catch (Throwable e) {
            ContentException contentException = new ContentException(Reason.EXCEPTION, TAG);
            contentException.setInternalException(e);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public BaseFragment getBaseFragment() {
        return this;
    }

//endregion

    //region Simple Getters/Setters
    @Override
    public String getPageType() {
        return mPageType;
    }

    @Override
    public void setPageType(final String pageType) {
        // Set before the view is set up, since setupArguments may overwrite it from the arguments
        // and updateDoublePaged needs it non-null.
        mPageType = pageType;
    }

    @Override
    public ContentOptions getContentOptions() {
        return mContentOptions;
    }

    @Override
    public void setContentOptions(final ContentOptions originalContentOptions) {
        // Replaces the options used by the next load, including the page number or id it will
        // open.
        mContentOptions = originalContentOptions;
    }
    //endregion
}
