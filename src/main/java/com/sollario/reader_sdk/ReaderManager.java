package com.sollario.reader_sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Cache;
import com.sollario.downloads.components.BaseError;
import com.sollario.reader_sdk.activity.BaseActivity;
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity;
import com.sollario.reader_sdk.component.access.IAccessManager;
import com.sollario.reader_sdk.component.access.PSAccessManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.action.PSActionManager;
import com.sollario.reader_sdk.component.advert.IAdvertManager;
import com.sollario.reader_sdk.component.automation.IAutoCleaner;
import com.sollario.reader_sdk.component.automation.PSAutoCleanerAfterDays;
import com.sollario.reader_sdk.component.bookmarks.IBookmarkManager;
import com.sollario.reader_sdk.component.bookmarks.PSBookmarkManager;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.config.PSConfigManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IComparisonManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.ICourierManager;
import com.sollario.reader_sdk.component.content.IPathManager;
import com.sollario.reader_sdk.component.content.ITTSManager;
import com.sollario.reader_sdk.component.content.PSComparisonManager;
import com.sollario.reader_sdk.component.content.PSContentManager;
import com.sollario.reader_sdk.component.content.PSCourierManager;
import com.sollario.reader_sdk.component.content.PSPathManager;
import com.sollario.reader_sdk.component.content.PSTTSManager;
import com.sollario.reader_sdk.component.downloads2.IDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.PSDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.PSEndpointManager;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.cache.PSCacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.IEditionManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.embedding.IEmbeddingManager;
import com.sollario.reader_sdk.component.embedding.PSEmbeddingManager;
import com.sollario.reader_sdk.component.encryption.IEncryptionManager;
import com.sollario.reader_sdk.component.encryption.PSEncryptionManager;
import com.sollario.reader_sdk.component.images.IImageManager;
import com.sollario.reader_sdk.component.images.PSImageManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.localization.ILocalizationManager;
import com.sollario.reader_sdk.component.menu.IInteractionManager;
import com.sollario.reader_sdk.component.menu.PSInteractionManager;
import com.sollario.reader_sdk.component.misc.IClassManager;
import com.sollario.reader_sdk.component.misc.PSClassManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.component.parser.PSParserManager;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.component.reader.IReaderLoader;
import com.sollario.reader_sdk.component.reader.PSReaderLoader;
import com.sollario.reader_sdk.component.reader.overlays.medialoader.IMediaLoader;
import com.sollario.reader_sdk.component.reader.overlays.medialoader.PSMediaLoader;
import com.sollario.reader_sdk.component.reader.popups.IPopupManager;
import com.sollario.reader_sdk.component.reader.popups.PSPopupManager;
import com.sollario.reader_sdk.component.security.ISecurityManager;
import com.sollario.reader_sdk.component.security.PSSecurityManager;
import com.sollario.reader_sdk.component.sharing.ISharingManager;
import com.sollario.reader_sdk.component.sharing.PSSharingManager;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.component.styling.PSStylingManager;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.component.tracking.ITrackingManager;
import com.sollario.reader_sdk.component.tracking.PSTrackingManager;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.util.Consts;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.Listeners;
import com.pdftron.pdf.PDFNet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

/**
 * ReaderManager is the entrypoint for interaction with the Reader SDK, and provides direct access to all controllable
 * elements of the system.
 */
public class ReaderManager implements IReaderManager {

    /**
     * Used as the log tag and as the source string of the ContentException and Action objects
     * built in this class.
     */
    static final String TAG = "PS_" + ReaderManager.class.getSimpleName();
    /**
     * The manager fields are static, so they are shared by all ReaderManager instances and outlive
     * any single one. initManagers assigns them and cancelInitialization clears them, so their
     * getters return null before startup reaches them or after destroy.
     */
    protected static IAccessManager sAccessManager;
    protected static IActionManager sActionManager;
    protected static IAdvertManager sAdvertManager;
    protected static ICacheManager sCacheManager;
    protected static IClassManager sClassManager;
    protected static IComparisonManager sComparisonManager;
    protected static IConfigManager sConfigManager;
    protected static IContentManager sContentManager;
    protected static ITTSManager sTTSManager;
    protected static IDownloadsManager sDownloadsManager;
    protected static IEditionManager sEditionManager;
    protected static IEncryptionManager sEncryptionManager;
    protected static IEndpointManager sEndpointManager;
    protected static IImageManager sImageManager;
    protected static ILocalizationManager sLocalizationManager;
    protected static IMediaLoader sMediaLoader;
    public static long sReaderActivityHash = -1;
    protected static IReaderLoader sReaderLoader;
    protected static IParserManager sParserManager;
    protected static IPopupManager sPopupManager;
    protected static IBookmarkManager sBookmarkManager;
    protected static ISharingManager sSharingManager;
    protected static IStylingManager sStylingManager;
    protected static ITrackingManager sTrackingManager;
    protected static IPathManager sPathManager;
    protected static ICourierManager sCourierManager;
    protected static IAutoCleaner sAutoCleaner;
    protected static ISecurityManager sSecurityManager;
    protected static IInteractionManager sInteractionManager;
    protected static IEmbeddingManager sEmbeddingManager;
    /**
     * Filled in by the constructor; getBroadcastKillActivityAction builds the kill broadcast
     * action from it.
     */
    public static String PACKAGE_NAME;
    public static boolean displayToasts = true;
    /**
     * Overwritten by every loadReader overload that reaches the reader loader with non-null
     * ContentOptions, so it holds the listener of the latest such call.
     */
    public ReaderLoadListener sReaderLoadListener;
    protected String mAPIKey;
    protected Application mApplication;
    protected boolean mAutoKillActivities;
    /**
     * Set when the cache marker file is missing on a start that is not the first one. While true,
     * continueInitialization runs onCacheCheckFailed before verifying the key, and
     * onCacheCheckFailed resets it once both cleanups report back.
     */
    protected boolean mCacheCheckFailed;
    /**
     * Created in init only once the API key is known; until then addFragToReference does nothing.
     */
    protected List<WeakReference<Fragment>> fragList;
    protected IReader<?> mReader;
    protected boolean mUseSingleReaderInstance = true;
    /**
     * The most recently resumed activity, kept current by the lifecycle callbacks registered in
     * completeInitialization and cleared when that same activity stops or is destroyed.
     */
    protected Activity mActivity;
    /**
     * Set to the first ReaderContainerActivity created while mActivityCount is zero and cleared
     * when the count drops back to zero.
     */
    protected Activity mParent;
    /**
     * Number of ReaderContainerActivity instances created and not yet destroyed, counted by the
     * lifecycle callbacks.
     */
    protected int mActivityCount = 0;
    /**
     * Set from the success flag passed to initComplete and reset by destroy; init returns an
     * immediate true verdict while it is set.
     */
    protected boolean mIsInitialized = false;
    /**
     * True from the moment the worker thread starts init until initComplete or
     * cancelInitialization runs.
     */
    protected boolean mInitInProgress = false;

    /**
     * Reads the package name and the debug flag from resources. A failure is reported instead of
     * thrown, so construction never fails here. At this point sActionManager is static and is
     * still null unless an earlier instance initialized, so the error is then only printed.
     */
    public ReaderManager(Application application) {
        mApplication = application;
        try {
            PACKAGE_NAME = application.getPackageName();
            Consts.isDebug = application.getResources().getBoolean(R.bool.psutils_isdebug);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
        }
    }

    /**
     * initManagers assigns sReaderLoader again from getNewReaderLoader, so a loader set here
     * before or during startup is replaced when the managers are created.
     */
    public void setReaderLoader(PSReaderLoader loader) {
        sReaderLoader = loader;
    }

    /**
     * Called by the SollaRio SDK to initialize the SDK. This process may take a reasonably long time to
     * complete so the StartupListener parameter is provided and should be used to listen for the completion
     * of startup.
     *
     * This method, if it is called on the UI thread, will spawn a background thread to execute, so in most
     * cases it will return almost immediately.
     *
     * @param apiKey your provided sollario API key
     * @param listener notified with the verdict once startup has finished or failed
     */
    @Override
    public void init(final String apiKey, final StartupListener listener) {
        // Any throwable escaping the steps below is reported and ends in cancelInitialization with
        // the marker "#14", so the listener still receives a false verdict.
        try {
            //only continue if we're not already initialized
            if (!mIsInitialized) {
                // Reread here as well as in the constructor so a failed read there does not leave
                // the flag unset.
                Consts.isDebug = mApplication.getResources().getBoolean(R.bool.psutils_isdebug);

                //only continue if we do have an api key
                if (!TextUtils.isEmpty(apiKey)) {
                    // On the main thread the whole call is resubmitted to the PSThreadManager
                    // worker and returns at once. The re-run on the worker checks mIsInitialized
                    // again before doing any work.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        PSThreadManager.getInstance().submit(() -> init(apiKey, listener));
                    } else {
                        // Only the worker-thread branch reaches this, so mInitInProgress is never
                        // set on the main thread.
                        mInitInProgress = true;

                        Log.d(TAG, "readerManager is null, init-ing...");
                        final ReaderManager manager = this;
                        // The listener chains the startup steps: managersReady leads to
                        // continueInitialization, apiKeyVerified leads to completeInitialization,
                        // initComplete runs postInitSetup, and every failed call ends in
                        // cancelInitialization with the listener given to init.
                        InitListener initListener = new InitListener() {
                            @Override
                            public void initComplete(final ReaderManager readerManager, boolean success) {
                                try {
                                    // completeInitialization passes true here, so reaching this
                                    // point marks the SDK initialized before postInitSetup runs.
                                    mIsInitialized = success;
                                    mInitInProgress = false;

                                    // In debug builds, the PDFNet version is logged next to the
                                    // startup message.
                                    if (PSUtils.isDebug()) {
                                        Log.d(TAG, "SDK Initialized!");
                                        Log.d("PDFTron version", String.valueOf(PDFNet.getVersion()));
                                    }

                                    // Runs after the flags are updated, whatever success value was
                                    // passed in.
                                    postInitSetup();
                                } catch (Throwable throwable) {
                                    // The "#2" marker is prefixed to the toast text so this
                                    // failure point can be told apart from the others.
                                    failed(mApplication, R.string.error_initproblem, "#2");
                                }
                            }

                            @Override
                            public void postInitSetup() {
                                try {
                                    // The config manager's post-init step must return without
                                    // throwing before the caller hears true; a throw becomes a
                                    // failure with marker "#3".
                                    sConfigManager.postInitSetup();
                                    if (listener != null) {
                                        listener.startupVerdict(true);
                                    }
                                } catch (Throwable e) {
                                    failed(mApplication, R.string.error_initproblem, "#3");
                                }
                            }

                            // Invoked from the edition manager's complete callback that
                            // initManagers wires up.
                            @Override
                            public void managersReady(ReaderManager readerManager) {
                                //continue initialization if managers are ready
                                continueInitialization(mApplication, apiKey, readerManager, this);
                            }

                            // Invoked when the download of the init endpoint with the API key
                            // succeeds.
                            @Override
                            public void apiKeyVerified(ReaderManager readerManager) {
                                completeInitialization(mApplication, apiKey, readerManager, this);
                            }

                            // The context argument is not used; cancelInitialization always gets
                            // mApplication and the StartupListener captured from init.
                            @Override
                            public void failed(Context context, int reason, final String extraMessage) {
                                cancelInitialization(mApplication, reason, listener, extraMessage);
                            }
                        };

                        //set the context first so prefs can be managed with it.
                        ReaderPreferences.setContext(mApplication);

                        // A fresh list is created on every startup attempt that gets this far,
                        // which drops any fragments referenced before.
                        fragList = new ArrayList<>();
                        // Kept on the instance; continueInitialization also stores the key in
                        // internal preferences.
                        mAPIKey = apiKey;

                        //Initialize managers required
                        initManagers(manager, initListener);
                    }
                } else {
                    // An empty or null key is only reported through reportError. The
                    // StartupListener gets no verdict and mInitInProgress is not touched.
                    ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    exception.setInternalException(new Exception(mApplication.getString(R.string.error_apiinvalid)));
                    reportError(exception);
                }
            } else if (listener != null) {
                // An already initialized SDK answers at once on the calling thread without
                // creating any manager again.
                listener.startupVerdict(true);
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
            // The "#14" marker identifies an unexpected throw anywhere in init.
            cancelInitialization(mApplication, R.string.error_initproblem, listener, "#14");
        }
    }

    /**
     * Creates the managers through the overridable getNew factory methods, passing each one this
     * ReaderManager so it can reach the others through the getters. The edition manager comes last
     * because its callback moves startup on to the next step.
     */
    protected void initManagers(ReaderManager readerManager, final InitListener initListener) {
        try {
            //Create managers
            sPathManager = getNewPathManager(readerManager);
            sCacheManager = getNewCacheManager(readerManager);
            sEndpointManager = getNewEndpointManager(readerManager);
            sDownloadsManager = getNewDownloadsManager(readerManager);
            sParserManager = getNewParserManager(readerManager);
            sConfigManager = getNewConfigManager(readerManager);
            sAutoCleaner = getNewAutoCleaner(readerManager);
            sSecurityManager = getNewSecurityManager(readerManager);
            // Must stay after sSecurityManager is assigned, because getNewReaderLoader passes
            // getSecurityManager() to PSReaderLoader. Moved earlier, the loader would receive null
            // or a manager left from a previous startup.
            sReaderLoader = getNewReaderLoader(readerManager);

            sEncryptionManager = getNewEncryptionManager(readerManager);
            sSharingManager = getNewSharingManager(readerManager);
            sActionManager = getNewActionManager(readerManager);

            // getNewSecurityManager is public and can be overridden to return null, in which case
            // the security checks are skipped.
            if (sSecurityManager != null) {
                //init security checks
                sSecurityManager.init();
            }

            sStylingManager = getNewStylingManager(readerManager);
            // There is no null check here, so a getNewStylingManager override returning null
            // throws and ends in the catch below as an init failure.
            sStylingManager.initFonts();

            sClassManager = getNewClassManager(readerManager);
            sPopupManager = getNewPopupManager(readerManager);
            sCourierManager = getNewCourierManager(readerManager);
            sTTSManager = getNewTTSManager(readerManager);
            sMediaLoader = getNewMediaLoader(readerManager);
            sContentManager = getNewContentManager(readerManager);
            sBookmarkManager = getNewBookmarkManager(readerManager);
            sImageManager = getNewImageManager(readerManager);
            // getNewAdvertManager in this class returns null, so sAdvertManager stays null unless
            // a subclass supplies one.
            sAdvertManager = getNewAdvertManager(readerManager);
            sInteractionManager = getNewInteractionManager(readerManager);
            sTrackingManager = getNewTrackingManager(readerManager);
            sEmbeddingManager = getNewEmbeddingManager(readerManager);

            // The callback given to the edition manager drives the rest of startup: complete calls
            // managersReady and failed reports marker "15". If the edition manager never calls
            // back, startup neither completes nor fails.
            sEditionManager = getNewEditionManager(readerManager, new Listeners.CompleteFailedListener() {
                @Override
                public void complete() {
                    if (initListener != null) {
                        initListener.managersReady(readerManager);
                    }
                }

                @Override
                public void failed() {
                    if (initListener != null) {
                        initListener.failed(mApplication, R.string.error_initproblem, "15");
                    }
                }
            });
        } catch (Throwable e) {
            // A throw from any factory or init call above fails startup with an empty marker, so
            // the toast shows only the reason text.
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
            if (initListener != null) {
                initListener.failed(mApplication, R.string.error_initproblem, "");
            }
        }
    }

    /**
     * Runs the cache check, then verifies the API key by downloading the init endpoint. Depending
     * on the outcome, it calls apiKeyVerified or failed on the InitListener.
     */
    protected void continueInitialization(final Application context, final String apiKey, final ReaderManager readerManager, final InitListener initListener) {
        try {
            // Like init, this moves itself onto the PSThreadManager worker when called on the main
            // thread, because the file checks and the download setup below are blocking work.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                PSThreadManager.getInstance().submit(() -> continueInitialization(context, apiKey, readerManager, initListener));
            } else {
                // Persists the key in internal preferences before it is verified.
                ReaderPreferences.addInternalPref("app_apikey", apiKey);
                // getCacheCheckFile can throw IOException from resolving the canonical cache path;
                // that ends in the catch below with marker "#10".
                final File cacheCheckFile = readerManager.getCacheCheckFile();
                // The firstInit preference defaults to true. On the first start the marker file is
                // written and the flag stored as false. On later starts, a missing marker means
                // the app cache directory was emptied. For example, if the cache is cleared
                // between the first and second launch, firstInit reads false, the file is absent,
                // and mCacheCheckFailed becomes true.
                if (ReaderPreferences.getInternalPrefs().getBoolean("firstInit", true)) {
                    //Persist on first checkup
                    readerManager.writeCacheCheckFile(cacheCheckFile);
                    ReaderPreferences.addInternalPref("firstInit", false);
                } else if (!cacheCheckFile.exists()) {
                    Log.d(TAG, "PSCacheManager: cache cleared");
                    readerManager.mCacheCheckFailed = true;
                }

                // Continuation shared by both cache-check outcomes: with true it verifies the key
                // over the network, with false it fails with marker "#9".
                final com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> onCacheCheckFinished = success -> {
                    if (success) {
                        // init already rejects empty keys, so "#8" is reached only if this method
                        // is called directly with one.
                        if (!(TextUtils.isEmpty(apiKey))) {
                            // Any successful download, whether cached or not, counts as a verified
                            // key. Any failure is reported as an invalid API key ("#6"), and a
                            // throw inside either callback becomes "#5" or "#7".
                            com.sollario.downloads.interfaces.Listeners.DownloadListener listener = new com.sollario.downloads.interfaces.Listeners.DownloadListener() {
                                @Override
                                public void onSuccess(String url, boolean isCached, Cache.Entry cacheEntry) {
                                    try {
                                        initListener.apiKeyVerified(readerManager);
                                    } catch (Throwable e) {
                                        initListener.failed(context, R.string.error_initproblem, "#5");
                                        reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG));
                                    }
                                }

                                @Override
                                public void onFailure(String url, BaseError error) {
                                    try {
                                        initListener.failed(context, R.string.error_apiinvalid, "#6");
                                    } catch (Throwable e) {
                                        initListener.failed(context, R.string.error_initproblem, "#7");
                                        reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG));
                                    }
                                }

                                // Queueing the download needs no reaction, so this callback is
                                // left empty.
                                @Override
                                public void onAddedToDownloadQueue() {
                                }
                            };

                            String initURL = sEndpointManager.getInitEndpoint().toString();
                            ContentOptions options = new ContentOptions();
                            options.apiKey = apiKey;
                            // The verification asks for the network response first rather than a
                            // cached one.
                            options.cacheStrategy = "prefer_network";
                            sDownloadsManager.download(context, initURL, options, listener);
                        } else {
                            initListener.failed(context, R.string.error_apimissing, "#8");
                        }
                    } else {
                        initListener.failed(context, R.string.error_initproblem, "#9");
                    }
                };

                // After a failed cache check, the two database cleanups must finish before the key
                // is checked; otherwise the continuation runs at once on this thread with true.
                if (readerManager.mCacheCheckFailed) {
                    readerManager.onCacheCheckFailed(onCacheCheckFinished);
                } else {
                    onCacheCheckFinished.result(true);
                }
            }
        } catch (Throwable e) {
            initListener.failed(context, R.string.error_initproblem, "#10");
            reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Registers activity tracking on the Application and runs the auto cleaner. Only then does it
     * call initComplete, which sets the initialized flag and triggers postInitSetup and the true
     * verdict.
     */
    protected void completeInitialization(final Application application, final String apiKey, ReaderManager readerManager, final InitListener initListener) {
        try {
            Application.ActivityLifecycleCallbacks lifeCycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    try {
                        if (readerManager != null) {
                            if (activity instanceof ReaderContainerActivity) {
                                if (readerManager.mActivityCount == 0 && readerManager.getParent() == null) {
                                    readerManager.setParent(activity);
                                }
                                readerManager.mActivityCount++;
                            }
                            // The layout direction is applied once at creation from the current
                            // right-to-left setting, so changing that setting later only affects
                            // BaseActivity instances created afterwards.
                            if (activity instanceof BaseActivity) {
                                // Setup right to left / left to right
                                activity.getWindow().getDecorView().setLayoutDirection(PSUtils.getLayoutDirectionFromConfigSetting(sConfigManager.isRightToLeft()));
                            }
                        }
                    } catch (Throwable e) {
                        ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        exception.setInternalException(e);
                        reportError(exception);
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Records the last resumed activity, so getActivity returns whichever activity
                    // came to the front most recently.
                    mActivity = activity;
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // Only the tracked activity clears the field. For example, if A resumes, then
                    // B resumes, then A stops, mActivity stays B.
                    if (mActivity == activity) {
                        mActivity = null;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    try {
                        if (readerManager != null) {
                            if (activity instanceof ReaderContainerActivity) {
                                readerManager.mActivityCount--;
                            }

                            // This check sits outside the ReaderContainerActivity test, so the
                            // destruction of any activity while the count is zero clears a parent
                            // that is still set.
                            if (readerManager.mActivityCount == 0 && readerManager.getParent() != null) {
                                readerManager.setParent(null);
                            }
                        }
                        if (mActivity == activity) {
                            mActivity = null;
                        }

                    } catch (Throwable e) {
                        ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        exception.setInternalException(e);
                        reportError(exception);
                    }
                }
            };
            // Registration happens on each call, and this method does not unregister the
            // callbacks.
            application.registerActivityLifecycleCallbacks(lifeCycleCallbacks);

            //clean up after run
            if (sAutoCleaner != null) {
                // Startup completes only once the cleaner calls back; the value it passes is
                // ignored, so completion is reported as successful either way.
                sAutoCleaner.cleanUp(input -> {
                    if (initListener != null) {
                        try {
                            initListener.initComplete(readerManager, true);
                        } catch (Throwable e) {
                            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            exception.setInternalException(e);
                            reportError(exception);
                        }
                    }
                });
            } else if (initListener != null) {
                // Without an auto cleaner, startup completes directly on this thread.
                initListener.initComplete(readerManager, true);
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
            if (initListener != null) {
                // failed itself is guarded so that a throw while reporting "#12" is reported
                // rather than propagated.
                try {
                    initListener.failed(application, R.string.error_initproblem, "#12");
                } catch (Throwable e2) {
                    ContentException exception2 = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    exception2.setInternalException(e2);
                    reportError(exception2);
                }
            }
        }
    }

    /**
     * Reports a successful verdict at once when a listener is given; the application argument is
     * not used.
     */
    public void extraInit(final Application application, final StartupListener listener) {
        if (listener != null) {
            listener.startupVerdict(true);
        }
    }


    /**
     * Tears down a failed or destroyed startup. The toast text is the marker, a space and the
     * reason string, for example "#6 " followed by the invalid-key message; an empty marker yields
     * just the reason. The toast is shown only when a listener is present, so destroy, which
     * passes null, stays silent. mIsInitialized is left as it was.
     */
    protected void cancelInitialization(final Context context, int reason, final StartupListener listener, final String extraMessage) {
        try {
            if (context != null && listener != null) {
                PSUtils.displayToast(context, (!TextUtils.isEmpty(extraMessage) ? extraMessage + " " : "") + context.getResources().getString(reason));
            }

            // Clears the static manager references listed below so their getters return null until
            // a later init rebuilds them.
            sReaderLoader = null;
            sEncryptionManager = null;
            sSharingManager = null;
            sParserManager = null;
            sPathManager = null;
            sCacheManager = null;
            sDownloadsManager = null;
            sEndpointManager = null;
            sContentManager = null;
            sConfigManager = null;
            sActionManager = null;
            sImageManager = null;
            sStylingManager = null;
            sClassManager = null;
            sEditionManager = null;
            sPopupManager = null;
            sBookmarkManager = null;
            sMediaLoader = null;
            sCourierManager = null;
            sAccessManager = null;
            sAdvertManager = null;
            sLocalizationManager = null;
            sTTSManager = null;
            sAutoCleaner = null;
            sSecurityManager = null;
            sEmbeddingManager = null;

            mInitInProgress = false;

            // The false verdict comes after the fields are cleared, so a listener that reacts by
            // calling init again starts from an empty state.
            if (listener != null) {
                listener.startupVerdict(false);
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
        }
    }

    /**
     * Java-serializes config into persistentCacheDir/renewal/fileName, replacing any earlier file
     * of that name. The object must be Serializable, or writeObject throws; that throw and an NPE
     * from sPathManager before init are caught and only reported. Nothing happens for an empty
     * name or a null config.
     */
    public static void saveReaderConfig(final Object config, final String fileName) {
        try {
            if (!TextUtils.isEmpty(fileName) && config != null) {
                String path = sPathManager.getPersistentCacheDir() + "/renewal";
                if (!(TextUtils.isEmpty(path))) {
                    File tempDir = new File(path);
                    // The renewal folder is created on demand; mkdirs is harmless when it already
                    // exists.
                    tempDir.mkdirs();

                    path = tempDir.getPath();
                    File file = new File(path, fileName);
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    FileOutputStream fos = new FileOutputStream(file);
                    ObjectOutputStream oos = new ObjectOutputStream(fos);

                    // The whole object graph is written in one call; getSavedConfig reads it back
                    // with a single readObject.
                    oos.writeObject(config);
                    oos.close();
                    fos.close();

                    if (PSUtils.isDebug()) {
                        Log.i(TAG, "File saved! " + fileName);
                    }
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
        }
    }

    @Override
    public Object getSavedConfig(final String fileName) {
        //if file is in renewal folder then grab the contents here.
        Object fileContents = null;
        try {
            String path = sPathManager.getPersistentCacheDir() + "/renewal";
            if (!(TextUtils.isEmpty(path))) {
                File tempDir = new File(path);
                // Creates the folder even on a read, so a first lookup leaves an empty renewal
                // directory behind.
                tempDir.mkdirs();

                path = tempDir.getPath();
                File file = new File(path, fileName);
                if (file.exists()) {
                    FileInputStream fis = new FileInputStream(file);
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    fileContents = ois.readObject();
                    ois.close();
                    fis.close();

                    if (PSUtils.isDebug()) {
                        Log.d(TAG, "File loaded! " + fileName);
                    }
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
        }

        return fileContents;
    }

    /**
     * Called internally when an error needs to be reported. This triggers the {@link Action.ActionName#THROWN_ERROR} {@link Action}
     * to be triggered for the library {@link Action} implementer if one has been registered.
     *
     * @param ex the {@link ContentException} to attach to the {@link Action}
     */
    public static void reportError(ContentException ex) {
        try {
            // The stack trace is always printed, so errors raised before sActionManager exists
            // still show up in the log.
            ex.printStackTrace();

            // sActionManager is created partway through initManagers, so errors reported before
            // that point, or after cancelInitialization clears it, are not delivered as Actions.
            if (sActionManager != null) {
                Action action = new Action(Action.ActionName.THROWN_ERROR, TAG);
                action.addParam(Action.ActionParam.EXCEPTION, ex);
                sActionManager.notify(action);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * The getters below return the static fields directly, so each result is null until
     * initManagers assigns it and again after cancelInitialization.
     */
    @Override
    public IAccessManager getAccessManager() {
        return sAccessManager;
    }

    @Override
    public IActionManager getActionManager() {
        return sActionManager;
    }

    @Override
    public IAdvertManager getAdvertManager() {
        return sAdvertManager;
    }

    @Override
    public IEmbeddingManager getEmbeddingManager() {
        return sEmbeddingManager;
    }

    @Override
    public IEmbeddingManager getNewEmbeddingManager(IReaderManager manager) {
        return new PSEmbeddingManager(manager);
    }

    @Override
    public IReaderLoader getReaderLoader() {
        return sReaderLoader;
    }

    @Override
    public ITrackingManager getTrackingManager() {
        return sTrackingManager;
    }

    @Override
    public Application getApplicationContext() {
        return mApplication;
    }

    @Override
    public IContentManager getNewContentManager(final IReaderManager readerManager) {
        return new PSContentManager(readerManager);
    }

    @Override
    public IImageManager getNewImageManager(final IReaderManager readerManager) {
        return new PSImageManager(readerManager);
    }

    @Override
    public ICacheManager getNewCacheManager(final IReaderManager readerManager) {
        return new PSCacheManager(readerManager);
    }

    @Override
    public IDownloadsManager getNewDownloadsManager(final IReaderManager readerManager) {
        return new PSDownloadsManager(readerManager);
    }

    /**
     * Returns null, so no advert manager exists unless a subclass overrides this.
     */
    @Override
    public IAdvertManager getNewAdvertManager(final IReaderManager readerManager) {
        return null;
    }

    @Override
    public IParserManager getNewParserManager(final IReaderManager readerManager) {
        return new PSParserManager(readerManager);
    }

    @Override
    public IComparisonManager getNewComparisonManager(final IContentManager contentManager) {
        return new PSComparisonManager(contentManager);
    }

    @Override
    public IEndpointManager getNewEndpointManager(final IReaderManager readerManager) {
        return new PSEndpointManager(readerManager);
    }

    @Override
    public IEncryptionManager getNewEncryptionManager(final IReaderManager readerManager) {
        return new PSEncryptionManager(readerManager);
    }

    @Override
    public IConfigManager getNewConfigManager(final IReaderManager readerManager) {
        return new PSConfigManager(readerManager);
    }

    @Override
    public IStylingManager getNewStylingManager(final IReaderManager readerManager) {
        return new PSStylingManager(readerManager);
    }

    @Override
    public ISharingManager getNewSharingManager(final IReaderManager readerManager) {
        return new PSSharingManager(readerManager);
    }

    @Override
    public IAccessManager getNewAccessManager(final IReaderManager readerManager) {
        return new PSAccessManager(readerManager);
    }

    @Override
    public IActionManager getNewActionManager(final IReaderManager readerManager) {
        return new PSActionManager(readerManager);
    }

    @Override
    public IReaderLoader getNewReaderLoader(final IReaderManager readerManager) {
        // Reads the security manager at call time, which is why initManagers creates the security
        // manager first.
        return new PSReaderLoader(readerManager, getSecurityManager());
    }

    @Override
    public IClassManager getNewClassManager(final IReaderManager readerManager) {
        return new PSClassManager(readerManager);
    }

    @Override
    public IEditionManager getNewEditionManager(final IReaderManager readerManager, final Listeners.CompleteFailedListener completeFailedListener) {
        // The listener passed here is the one whose complete or failed call moves startup forward
        // or ends it.
        return new PSEditionManager(readerManager, completeFailedListener);
    }

    @Override
    public IMediaLoader getNewMediaLoader(final IReaderManager readerManager) {
        return new PSMediaLoader(readerManager);
    }

    @Override
    public ILocalizationManager getNewLocalizationManager(final IReaderManager readerManager) {
        // Returns null, so no localization manager is provided by this class.
        return null;
    }

    @Override
    public IPopupManager getNewPopupManager(final IReaderManager readerManager) {
        return new PSPopupManager(readerManager);
    }

    @Override
    public IBookmarkManager getNewBookmarkManager(final IReaderManager readerManager) {
        return new PSBookmarkManager(readerManager);
    }

    @Override
    public IPathManager getNewPathManager(final IReaderManager manager) {
        return new PSPathManager(manager);
    }

    @Override
    public ICourierManager getNewCourierManager(final IReaderManager manager) {
        return new PSCourierManager(manager);
    }

    @Override
    public ITTSManager getNewTTSManager(final IReaderManager readerManager) {
        return new PSTTSManager(readerManager);
    }

    @Override
    public IAutoCleaner getNewAutoCleaner(final IReaderManager readerManager) {
        return new PSAutoCleanerAfterDays(readerManager);
    }

    @Override
    public IInteractionManager getNewInteractionManager(final IReaderManager readerManager) {
        return new PSInteractionManager(readerManager);
    }

    @Override
    public ITrackingManager getNewTrackingManager(final IReaderManager readerManager) {
        return new PSTrackingManager(readerManager);
    }

    @Override
    public ISecurityManager getNewSecurityManager(IReaderManager manager) {
        return new PSSecurityManager(manager);
    }

    @Override
    public IBookmarkManager getBookmarkManager() {
        return sBookmarkManager;
    }

    @Override
    public ICacheManager getCacheManager() {
        return sCacheManager;
    }

    @Override
    public IClassManager getClassManager() {
        return sClassManager;
    }

    @Override
    public IConfigManager getConfigManager() {
        return sConfigManager;
    }

    @Override
    public IContentManager getContentManager() {
        return sContentManager;
    }

    @Override
    public ITTSManager getTTSManager() {
        return sTTSManager;
    }

    @Override
    public IComparisonManager getComparisonManager() {
        return sComparisonManager;
    }

    @Override
    public IDownloadsManager getDownloadsManager() {
        return sDownloadsManager;
    }

    @Override
    public IEditionManager getEditionManager() {
        return sEditionManager;
    }

    @Override
    public IEncryptionManager getEncryptionManager() {
        return sEncryptionManager;
    }

    @Override
    public IEndpointManager getEndpointManager() {
        return sEndpointManager;
    }

    @Override
    public IImageManager getImageManager() {
        return sImageManager;
    }

    @Override
    public ILocalizationManager getLocalizationManager() {
        return sLocalizationManager;
    }

    @Override
    public IMediaLoader getMediaLoader() {
        return sMediaLoader;
    }

    @Override
    public IParserManager getParserManager() {
        return sParserManager;
    }

    @Override
    public IPopupManager getPopupManager() {
        return sPopupManager;
    }

    @Override
    public ISharingManager getSharingManager() {
        return sSharingManager;
    }

    @Override
    public IStylingManager getStylingManager() {
        return sStylingManager;
    }

    @Override
    public IPathManager getPathManager() {
        return sPathManager;
    }

    @Override
    public ICourierManager getCourierManager() {
        return sCourierManager;
    }

    @Override
    public IAutoCleaner getAutoCleaner() {
        return sAutoCleaner;
    }

    @Override
    public ISecurityManager getSecurityManager() {
        return sSecurityManager;
    }

    @Override
    public IInteractionManager getInteractionManager() {
        return sInteractionManager;
    }

    @Override
    public IReader<?> getReader() {
        return null;
    }

    @Override
    public boolean getUseSingleReaderInstance() {
        return mUseSingleReaderInstance;
    }

    public void setReader(final IReader<?> reader) {
        mReader = reader;
    }

    public void setUseSingleReaderInstance(boolean value) {
        mUseSingleReaderInstance = value;
    }

    /**
     * Keeps weak references so registered fragments can still be garbage collected. A fragment is
     * compared by identity against the referents still alive, so registering the same fragment
     * twice adds it once. References whose fragment was collected stay in the list.
     */
    public void addFragToReference(Fragment frag) {
        try {
            if (fragList != null) {
                boolean newRef = true;
                for (WeakReference<Fragment> ref : fragList) {
                    if (ref.get() == frag) {
                        newRef = false;
                    }
                }

                if (newRef) {
                    fragList.add(new WeakReference<>(frag));
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
        }
    }

    /**
     * Does nothing, and notifies no one, when contentOptions is null. A null edition is reported
     * to the listener as INVALID_EDITION. Throws from the loader, including the NPE from a null
     * sReaderLoader before init, are only reported, and the listener is not called then.
     */
    public void loadReader(Context context, AppCompatActivity container, FragmentManager fragmentManager, final ReaderEdition readerEdition, final ContentOptions contentOptions, final ReaderLoadListener listener) {
        if (contentOptions != null) {
            try {
                sReaderLoadListener = listener;
                if (readerEdition != null) {
                    //Open Edition converted from Edition Object
                    sReaderLoader.loadEdition(context, container, fragmentManager, readerEdition, contentOptions, listener);
                } else {
                    if (listener != null) {
                        listener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
                    }
                }
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                reportError(exception);
            }
        }
    }

    /**
     * Opens the edition without a FragmentManager.
     */
    public void loadReader(final Context context, final AppCompatActivity container, final ReaderEdition readerEdition, final ContentOptions contentOptions, final ReaderLoadListener listener) {
        try {
            loadReader(context, container, null, readerEdition, contentOptions, listener);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
        }
    }

    /**
     * Uses default ContentOptions, so the null-options early return in the main overload cannot
     * trigger through this path.
     */
    public void loadReader(final Context context, final AppCompatActivity container, final ReaderEdition readerEdition, final ReaderLoadListener listener) {
        try {
            loadReader(context, container, readerEdition, new ContentOptions(), listener);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
        }
    }

    /**
     * Opens the edition without a host activity.
     */
    public void loadReader(final Context context, final ReaderEdition readerEdition, final ContentOptions contentOptions, final ReaderLoadListener listener) {
        try {
            loadReader(context, null, readerEdition, contentOptions, listener);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
        }
    }

    /**
     * Chains through the overloads above with a null container and default ContentOptions before
     * reaching the main ReaderEdition overload.
     */
    public void loadReader(final Context context, final ReaderEdition readerEdition, final ReaderLoadListener listener) {
        try {
            loadReader(context, null, readerEdition, listener);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
        }
    }

    /**
     * Hands raw edition JSON to the reader loader; as with the edition overloads, null options
     * make the call a no-op and throws are only reported.
     */
    public void loadReader(final Context context, final JSONObject json, final ContentOptions contentOptions, final ReaderLoadListener listener) {
        if (contentOptions != null) {
            try {
                sReaderLoadListener = listener;
                sReaderLoader.loadJson(context, json, contentOptions, listener);
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                reportError(exception);
            }
        }
    }

    /**
     * Same as the JSON overload above, but with default ContentOptions.
     */
    public void loadReader(final Context context, final JSONObject json, final ReaderLoadListener listener) {
        try {
            loadReader(context, json, new ContentOptions(), listener);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
        }
    }

    //SIMPLE GUID
    public void loadReader(Context context, String editionGUID, final ContentOptions contentOptions, final ReaderLoadListener listener) {
        // Loads by edition GUID through the reader loader; with null options nothing happens and
        // the listener is not called.
        if (contentOptions != null) {
            try {
                sReaderLoadListener = listener;
                sReaderLoader.loadEdition(context, editionGUID, contentOptions, listener);
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                reportError(exception);
            }
        }
    }

    //SIMPLE GUID
    public void loadReader(Context context, String editionGUID, final ReaderLoadListener listener) {
        // GUID variant with default ContentOptions.
        try {
            loadReader(context, editionGUID, new ContentOptions(), listener);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
        }
    }

    /**
     * Loads a reader built from the given page IDs; null options make the call a no-op.
     */
    public void loadReader(Context context, List<String> pageIDs, final ContentOptions contentOptions, final ReaderLoadListener listener) {
        if (contentOptions != null) {
            try {
                sReaderLoadListener = listener;
                sReaderLoader.loadPageIds(context, pageIDs, contentOptions, listener);
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                reportError(exception);
            }
        }
    }

    @Override
    public Activity getParent() {
        return mParent;
    }

    @Override
    public void setParent(final Activity parent) {
        mParent = parent;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(final Activity activity) {
        mActivity = activity;
    }

    /**
     * Combines the package name with a fixed suffix. For a package com.example.news, the action is
     * "com.example.news.killreader".
     */
    public String getBroadcastKillActivityAction() {
        return PACKAGE_NAME + ".killreader";
    }

    /**
     * Sends the broadcast through LocalBroadcastManager, so only receivers registered there for
     * this action, inside this process, receive it.
     */
    public void killReader(AppCompatActivity container) {
        try {
            Intent intent = new Intent();
            intent.setAction(getBroadcastKillActivityAction());
            LocalBroadcastManager.getInstance(container).sendBroadcast(intent);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
        }
    }

    //region DB Cleanup
    protected void onCacheCheckFailed(final com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> dbCleanupListener) {
        // Runs both database cleanups on the worker thread and waits for both through one shared
        // listener. Each callback appends to operationsCompleted. Only when the list reaches two
        // entries is the marker file rewritten, the caller notified and the flag reset. Only the
        // success value of the second callback to arrive is forwarded: for example, if the content
        // cleanup succeeds first and the cache cleanup then fails, the result is false.
        PSThreadManager.getInstance().submit(() -> {
            try {
                final List<Boolean> operationsCompleted = new ArrayList<>();
                final com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> internalListener = success -> {
                    //if both calls have completed
                    try {
                        operationsCompleted.add(true);
                        if (operationsCompleted.size() == 2) {
                            writeCacheCheckFile(getCacheCheckFile());
                            dbCleanupListener.result(success);
                            mCacheCheckFailed = false;
                        }
                    } catch (Throwable e) {
                        // A throw while finishing reports false to the caller, which makes
                        // continueInitialization fail with "#9".
                        dbCleanupListener.result(false);
                        reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG));
                    }
                };

                sContentManager.dbCleanup(internalListener);
                sCacheManager.dbCleanup(internalListener);
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                reportError(exception);
            }
        }, "onCacheCheckFailed");
    }

    /**
     * The file content is a fixed marker; only the file's existence is checked by
     * continueInitialization.
     */
    protected void writeCacheCheckFile(final File file) {
        try {
            FileUtils.writeStringToFile(file, "psReaderCache", Charset.defaultCharset());
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            reportError(exception);
        }
    }

    /**
     * Lives in the app cache directory, so clearing that cache deletes it. That deletion is how
     * continueInitialization detects that cached data is gone.
     */
    protected File getCacheCheckFile() throws IOException {
        return new File(mApplication.getCacheDir().getCanonicalPath() + "/psReaderCacheCheck");
    }
    //endregion

    //region Config Controls
    public boolean isRightToLeftMode() {
        // These config accessors delegate to sConfigManager and throw NullPointerException before
        // initManagers has created it or after destroy.
        return sConfigManager.isRightToLeft();
    }

    /**
     * Activities created from now on pick this up in onActivityCreated; ones already open keep
     * their layout direction.
     */
    public void setRightToLeftMode(final boolean isRightToLeftMode) {
        sConfigManager.setIsRightToLeft(isRightToLeftMode);
    }

    public void setAllowScreenshots(final boolean allow) {
        sConfigManager.setAllowScreenshots(allow);
    }

    public boolean allowScreenshots() {
        return sConfigManager.allowScreenshots();
    }

    public boolean getUsePageDisplayName() {
        return sConfigManager.getUsePageDisplayName();
    }

    public boolean getUseSectionPageNumbering() {
        return sConfigManager.getUseSectionPageNumbering();
    }
    //endregion

    public void destroy() {
        // Tears down all static managers without notifying any listener. mIsInitialized is reset,
        // so a later init call rebuilds the managers.
        cancelInitialization(mApplication, R.string.error_initproblem, null, "#13");
        // Resets the flag that cancelInitialization leaves alone.
        mIsInitialized = false;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public boolean isInitInProgress() {
        return mInitInProgress;
    }

    /**
     * Callbacks of the startup chain, normally called in the order managersReady, apiKeyVerified,
     * initComplete, postInitSetup, with failed able to end the chain at any step.
     */
    public interface InitListener {
        void initComplete(final ReaderManager readerManager, boolean success);

        void postInitSetup();

        void managersReady(final ReaderManager readerManager);

        void apiKeyVerified(final ReaderManager readerManager);

        void failed(final Context context, final int reason, final String extraMessage);
    }

    /**
     * Receives exactly one verdict per startup attempt that reaches the worker thread or finds the
     * SDK already initialized.
     */
    public interface StartupListener {
        /**
         * Called by the SDK upon verdict of SDK start up
         *
         * @param started true if started correctly, otherwise false
         */
        void startupVerdict(boolean started);
    }
}
