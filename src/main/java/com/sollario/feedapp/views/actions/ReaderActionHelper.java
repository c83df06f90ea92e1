/*
 * Base class for a reader screen that responds to reader SDK actions. Page, edition-load,
 * page-browser, TTS-dialog and font-adjuster events become parallel lists of actions and item
 * states, which onStateChanged maps onto toolbar button states and footer navigation; the toolbar
 * and footer are shown and hidden with fade animations. Text-to-speech for popup pages runs
 * through here too: it parses and caches TTS data per popup, holds audio focus while speaking, and
 * saves or removes audio through the SDK TTS manager, announcing each change as an action. The
 * visibility-change handlers set flags that onStateChanged later reads, and paragraph callbacks
 * store the play position that playback resumes from. Subclasses supply onPageChanged, whose
 * string map is sent out through ReaderPluginLauncher; most methods catch Throwable, so an error
 * ends the current step without reaching the caller.
 */
package com.sollario.feedapp.views.actions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.sollario.feedapp.R;
import com.sollario.feedapp.ReaderPluginLauncher;
import com.sollario.feedapp.language.Language;
import com.sollario.feedapp.views.CustomToolbar;
import com.sollario.feedapp.views.NavigationFooterView;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.fontadjuster.FontAdjusterView;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderSection;
import com.sollario.reader_sdk.component.object.misc.ActionStateHolder;
import com.sollario.reader_sdk.component.text_to_speech.PSTextToSpeechView;
import com.sollario.reader_sdk.component.text_to_speech.TTSData;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataParser;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayer;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ReaderActionHelper implements IActionListener, PSTextToSpeechView.ITextToSpeechCallback, TTSPlayer.TTSPlayerCallback {

    /**
     * Serves as the log tag and as the origin of every action built here that does not copy an
     * incoming action's origin, such as the notifications sent to the action manager.
     */
    protected static final String TAG = "FlutterReaderActivity";
    protected AppCompatActivity mActivity;
    /**
     * Toolbar item entries keyed by name; this class reads the keys "TextSize", "Bookmark",
     * "FitWidth", "DoublePage" and "TextToSpeech", and each entry supplies an activeState and a
     * defaultState.
     */
    protected Map<String, ReaderActions> toolbarActions;
    protected FontAdjusterView mFontAdjuster;
    protected NavigationFooterView navigationFooterView;
    protected CustomToolbar mToolbar;
    protected IReader mReaderFragment;
    protected ReaderManager mReaderManager;
    protected ReaderEdition mCurrentEdition;

    /**
     * Only read here, from the newest end backwards, to decide whether a page change came from an
     * explicit navigation action.
     */
    protected LinkedList<Action> mActionStack;
    /**
     * isTTSDialogVisible and isFontAdjusterDialogVisible are written by the visibility-change
     * handlers and later read by onStateChanged, so a handler must run before its result reaches
     * onStateChanged; mNavBarsAreVisible decides whether closing the page browser brings the
     * footer back.
     */
    protected boolean mNavBarsAreVisible, isPopupPage = false, isFontAdjusterDialogVisible, isTTSDialogVisible, isPageBrowserVisible;
    protected PSTextToSpeechView mTextToSpeechView;
    /**
     * The system long animation time in milliseconds, used for every fade here and passed to the
     * footer's own show and hide calls.
     */
    protected int mDuration;
    private AudioManager audioManager = null;

    private AudioAttributes audioAttributes = null;
    /**
     * Holds the listener from the latest requestAudioFocus call; releaseAudioFocus abandons focus
     * with this same object, so it must be the instance that was registered.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = null;
    /**
     * Parsed TTS data per popup; onParagraphChange writes the current paragraph into the entry so
     * a later play resumes from it.
     */
    protected Map<String, TTSData> ttsDataMap;
    protected TTSPlayer ttsPlayer;



    public ReaderActionHelper(AppCompatActivity activity,
                              Map<String, ReaderActions> toolbarActions,
                              FontAdjusterView fontAdjuster,
                              NavigationFooterView navigationFooterView,
                              CustomToolbar toolbar,
                              IReader readerFragment,
                              ReaderManager readerManager,
                              ReaderEdition mCurrentEdition,
                              LinkedList<Action> actionStack,
                              boolean mNavBarsAreVisible,
                              boolean isPopupPage,
                              PSTextToSpeechView textToSpeechView) {
        this.mActivity = activity;
        this.toolbarActions = toolbarActions;
        this.mFontAdjuster = fontAdjuster;
        this.navigationFooterView = navigationFooterView;
        this.mToolbar = toolbar;
        this.mReaderFragment = readerFragment;
        this.mReaderManager = readerManager;
        this.mCurrentEdition = mCurrentEdition;
        this.mActionStack = actionStack;
        this.mNavBarsAreVisible = mNavBarsAreVisible;
        this.isPopupPage = isPopupPage;
        this.mTextToSpeechView = textToSpeechView;
        // The TTS view may be absent; every use of mTextToSpeechView below checks for null, so TTS
        // screens are simply skipped without it.
        if(this.mTextToSpeechView != null) {
            this.mTextToSpeechView.setTextToSpeechCallback(this);
        }
        // Looked up once from the platform resource so all animations share one duration.
        mDuration = activity.getResources().getInteger(android.R.integer.config_longAnimTime);
        audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        ttsDataMap = new HashMap<>();
        // One player per helper; registering this as its callback routes paragraph changes and
        // completion back to onParagraphChange and onPageReadComplete.
        ttsPlayer = new TTSPlayer(activity);
        ttsPlayer.setTtsPlayerCallback(this);
    }

    /**
     * Every page lookup reads this field at call time, so replacing the fragment redirects all
     * later page, index and adapter queries.
     */
    public void setReaderFragment(IReader readerFragment) {
        this.mReaderFragment = readerFragment;
    }

    /**
     * Does nothing unless the footer is currently VISIBLE. Overlay mode uses GONE, which frees the
     * footer's layout space, while the other mode uses INVISIBLE, which keeps the space reserved.
     */
    protected void hideFooterNavBar(boolean animate, boolean isOverlayMode) {
        try {
            if(navigationFooterView != null) {
                if (navigationFooterView.getVisibility() == View.VISIBLE) {
                    if (animate) {
                        // The animated path fades alpha to 0 first and changes visibility only
                        // when the fade ends, so the view stays laid out while it fades.
                        navigationFooterView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                try {
                                    navigationFooterView.setVisibility(isOverlayMode ? View.GONE : View.INVISIBLE);
                                    if (isOverlayMode) {
                                        PSNavigationBarView.NavBar_LifeCycle overlaidState = PSNavigationBarView.NavBar_LifeCycle.OVERLAID;
                                    } else {
                                        PSNavigationBarView.NavBar_LifeCycle hiddenState = PSNavigationBarView.NavBar_LifeCycle.HIDDEN;
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }).setDuration(mDuration).start();
                    } else {
                        PSNavigationBarView.NavBar_LifeCycle hiddenState;
                        // Without animation the visibility changes at once and alpha is left
                        // unchanged.
                        navigationFooterView.setVisibility(isOverlayMode ? View.GONE : View.INVISIBLE);
                        if (isOverlayMode) {
                            hiddenState = PSNavigationBarView.NavBar_LifeCycle.OVERLAID;
                        } else {
                            hiddenState = PSNavigationBarView.NavBar_LifeCycle.HIDDEN;
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Runs only when the footer is not VISIBLE, and fades its alpha back to 1 over mDuration.
     */
    protected void showFooterNavBar() {
        try {
            if(navigationFooterView != null) {
                if (navigationFooterView.getVisibility() != View.VISIBLE) {
                    navigationFooterView.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            try {
                                // Visibility is restored when the animation starts rather than
                                // when it ends, otherwise the fade-in would play on a view that
                                // cannot be seen.
                                navigationFooterView.setVisibility(View.VISIBLE);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }).setDuration(mDuration).start();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Builds the toolbar state for a freshly loaded edition: the page-dependent actions from
     * handlePageChanged plus an optional fit-to-width toggle. Returns null when actionParam is
     * null or empty, when no reader fragment is set, or on error; when handlePageChanged returns
     * null the result still holds the fit-to-width entry if one applies.
     */
    protected ActionStateHolder handleEditionLoaded(Action action, HashMap<Action.ActionParam, Object> actionParam) {
        try {
            if (null != actionParam && actionParam.size() > 0 && mReaderFragment != null) {
                ArrayList<Action> actions = new ArrayList<>();
                ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();
                ActionStateHolder inSection = handlePageChanged(action, actionParam);
                if(inSection != null) {
                    actions = inSection.mActions;
                    states = inSection.mStates;
                }

                // Read from the action's own params rather than actionParam. For example,
                // FIT_TO_WIDTH true adds TOGGLE_FIT_TO_WIDTH with ACTIVE, false adds it with
                // DEFAULT, and a non-Boolean value adds nothing.
                if (null != action.getParam(Action.ActionParam.FIT_TO_WIDTH)) {
                    Object fitEnabled = action.getParam(Action.ActionParam.FIT_TO_WIDTH);
                    if (fitEnabled instanceof Boolean) {
                        Action fitToWidthAction = new Action(Action.ActionName.TOGGLE_FIT_TO_WIDTH, TAG);
                        fitToWidthAction.addParam(Action.ActionParam.FIT_TO_WIDTH, ((Boolean) fitEnabled));
                        actions.add(fitToWidthAction);
                        PSConfigItemState.ITEM_STATE state = PSConfigItemState.ITEM_STATE.DEFAULT;
                        if (((Boolean) fitEnabled))
                            state = PSConfigItemState.ITEM_STATE.ACTIVE;
                        states.add(state);
                    }
                }

                ActionStateHolder actionStateHolder = new ActionStateHolder();
                actionStateHolder.mActions = actions;
                actionStateHolder.mStates = states;

                return actionStateHolder;
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Toggles the font panel. Before showing it, the TTS view is closed, and handleTextToSpeech
     * closes the font panel in turn, so the two panels never stay open together; each transition
     * is announced as FONT_ADJUSTER_VISIBILITY_CHANGED.
     */
    protected void handleFontAdjuster(Action.ActionName actionName, HashMap<Action.ActionParam, Object> actionParam) {
        try {
            if (null != mFontAdjuster) {
                if (mFontAdjuster.isHidden()) {
                    hideTTSView();
                    mFontAdjuster.showFontAdjuster();
                    handleFontAdjusterDialogAction(View.VISIBLE);
                } else {
                    mFontAdjuster.hideFontAdjuster();
                    handleFontAdjusterDialogAction(View.GONE);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Wraps one action and its state into one-element lists. refreshToolbar sets the bookmark
     * button first, and onStateChanged then applies whatever params the action carries; any
     * failure is shown through onContentException.
     */
    protected void handleSingleAction(Action action, PSConfigItemState.ITEM_STATE state) {
        try {
            ArrayList<Action> actions = new ArrayList<>();
            ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();

            actions.add(action);
            states.add(state);

            refreshToolbar(action, state);

            onStateChanged(actions, states);

            Log.d(TAG, "Action: " + action);

        } catch (Throwable t) {
            t.printStackTrace();
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Mirrors showFooterNavBar for the toolbar: it acts only when the toolbar is not VISIBLE, and
     * sets VISIBLE at the start of the fade to alpha 1.
     */
    protected void showNavBar() {
        try {
            if (null != mToolbar) {
                if (mToolbar.getVisibility() != View.VISIBLE) {
                    mToolbar.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            try {
                                if(null != mToolbar) {
                                    mToolbar.setVisibility(View.VISIBLE);
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    }).setDuration(mDuration).start();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Mirrors hideFooterNavBar for the toolbar: only a VISIBLE toolbar is hidden, overlay mode
     * uses GONE and the other mode uses INVISIBLE, and with animation the change waits for the
     * fade to finish.
     */
    protected void hideNavBar(boolean animate, boolean isOverlayMode) {
        try {
            if (null != mToolbar) {
                if (mToolbar.getVisibility() == View.VISIBLE) {
                    if (animate) {
                        mToolbar.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                try {
                                    mToolbar.setVisibility(isOverlayMode ? View.GONE : View.INVISIBLE);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }).setDuration(mDuration).start();
                    } else {
                        mToolbar.setVisibility(isOverlayMode ? View.GONE : View.INVISIBLE);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Picks the entry's activeState when isActiveState is true, else its defaultState. A key
     * missing from toolbarActions makes get return null and the field access throw
     * NullPointerException, which each caller's catch absorbs, dropping that caller's whole
     * toolbar update.
     */
    private ReaderActionState getActionState(String key, boolean isActiveState) {
        ReaderActions actions = toolbarActions.get(key);
        return isActiveState ? actions.activeState : actions.defaultState;
    }

    /**
     * Same lookup as getActionState; callers pass the inverted fit-to-width flag, so false selects
     * activeState.
     */
    private ReaderActionState getFitToWidthActionState(String key, boolean isFitToWidthState) {
        ReaderActions actions = toolbarActions.get(key);
        return isFitToWidthState ? actions.activeState : actions.defaultState;

    }


    /**
     * Handles a page change end to end: closes TTS and any open panel, applies the new page's
     * toolbar state, hides the bars unless navigation caused the change, and sends the event built
     * by onPageChanged under key. Nothing after onClose runs when PAGE_NUM is missing or not an
     * Integer, since handlePageChanged then returns null.
     */
    protected void notifyPageChangedEvent(Action action, HashMap<Action.ActionParam, Object> actionParam, Action.ActionName actionName, String key) {
        // Runs before anything else so speech and web-page audio from the page being left stop on
        // every page change.
        onClose();
        ActionStateHolder holder = handlePageChanged(action, actionParam);
        if(holder != null) {
            onStateChanged(holder.mActions, holder.mStates);
            // Since && binds tighter than ||, the bars may auto-hide for a normal page when bars
            // are not fixed, or for a popup page when hiding on article scroll is not disabled; in
            // any other case they stay as they are.
            if (!isPopupPage && !ReaderPluginLauncher.hasFixNavBars || (isPopupPage && !ReaderPluginLauncher.isDisableHideNavbarOnScrollArticleScreen)) {
                boolean lastNavAction = false;
                // With more than one action stacked, the scan runs from newest to oldest and stops
                // at the first GOTOPAGE, OPEN_NEXT_PAGE or OPEN_PREVIOUS_PAGE it finds anywhere in
                // the stack. Finding one keeps the bars visible, and a stack of one or zero
                // actions always leads to hiding.
                if (mActionStack.size() > 1) {
                    for (int i = mActionStack.size() - 1; i >= 0; i--) {
                        Action prevAction = mActionStack.get(i);
                        if (null != prevAction) {
                            Action.ActionName prevActionName = prevAction.getName();
                            if (prevActionName == Action.ActionName.GOTOPAGE
                                    || prevActionName == Action.ActionName.OPEN_NEXT_PAGE
                                    || prevActionName == Action.ActionName.OPEN_PREVIOUS_PAGE) {
                                lastNavAction = true;
                                break;
                            }
                        }
                    }
                }
                // Hides both bars in overlay mode and records that they are hidden, so closing the
                // page browser later does not bring the footer back.
                if (!lastNavAction) {
                    mNavBarsAreVisible = false;
                    hideNavBar(true, true);
                    navigationFooterView.hide(true, true, mDuration);
                }
            }

            // The cast cannot fail here: a non-null holder means handlePageChanged already saw an
            // Integer under PAGE_NUM.
            int pageNum = (int) actionParam.get(Action.ActionParam.PAGE_NUM);
            Log.d(TAG, "Action: " + actionName + " to " + pageNum);
            // The subclass turns the params into the string map that goes out under the caller's
            // event key.
            ReaderPluginLauncher.sendEvent(key, onPageChanged(actionParam));
        }
    }


    /**
     * Builds the page-dependent toolbar actions and states as parallel lists, where states[i]
     * belongs to actions[i], and moves the footer to the new page's group. Requires PAGE_NUM to be
     * an Integer; otherwise, or on error, it returns null.
     */
    protected ActionStateHolder handlePageChanged(Action action, HashMap<Action.ActionParam, Object> actionParam) {
        try {
            if (actionParam != null) {
                Object obj = actionParam.get(Action.ActionParam.PAGE_NUM);
                if (obj instanceof Integer) {
                    int pageNum = (int) obj;
                    ArrayList<Action> actions = new ArrayList<>();
                    ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();

                    // Each derived action receives the source action's params. The item state is
                    // read from the source action and cast to ITEM_STATE, so a param of another
                    // type throws ClassCastException and the method returns null.
                    Action addBookmark = new Action(Action.ActionName.ADD_BOOKMARK, action.getOrigin());
                    addBookmark.setParams(action.getParams());
                    PSConfigItemState.ITEM_STATE bookmarkState = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_BOOKMARKED_STATE);
                    actions.add(addBookmark);
                    states.add(bookmarkState);

                    Action downloadPage = new Action(Action.ActionName.DOWNLOAD_PAGE, action.getOrigin());
                    downloadPage.setParams(action.getParams());
                    PSConfigItemState.ITEM_STATE downloadState = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_DOWNLOADED_STATE);
                    actions.add(downloadPage);
                    states.add(downloadState);

                    // Previous and next entries are added only when the first-page and last-page
                    // states are present. For example, an action with both states set yields four
                    // actions: bookmark, download, previous, next.
                    if (null != action.getParam(Action.ActionParam.IS_FIRSTPAGE_STATE)) {
                        Action prevPage = new Action(Action.ActionName.OPEN_PREVIOUS_PAGE, action.getOrigin());
                        prevPage.setParams(action.getParams());
                        PSConfigItemState.ITEM_STATE firstState = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_FIRSTPAGE_STATE);
                        actions.add(prevPage);
                        states.add(firstState);
                    }

                    if (null != action.getParam(Action.ActionParam.IS_LASTPAGE_STATE)) {
                        Action nextPage = new Action(Action.ActionName.OPEN_NEXT_PAGE, action.getOrigin());
                        nextPage.setParams(action.getParams());
                        PSConfigItemState.ITEM_STATE lastState = (PSConfigItemState.ITEM_STATE) action.getParam(Action.ActionParam.IS_LASTPAGE_STATE);
                        actions.add(nextPage);
                        states.add(lastState);
                    }

                    ActionStateHolder actionStateHolder = new ActionStateHolder();
                    actionStateHolder.mActions = actions;
                    actionStateHolder.mStates = states;

                    // Runs before the holder is returned, so the footer follows the page even when
                    // the caller discards the result.
                    updateFooterView(actionParam);

                    return actionStateHolder;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Reacts to the page browser opening or closing; the result always ends with
     * TOGGLE_PAGEBROWSER, ACTIVE when the VISIBILITY param equals View.VISIBLE and DEFAULT
     * otherwise. Returns null when VISIBILITY is missing or not an Integer.
     */
    protected ActionStateHolder handlePageBrowserVisibilityChange(Action action, HashMap<Action.ActionParam, Object> actionParam) {
        try {
            if (null != actionParam && actionParam.size() > 0) {
                Object actionValue = actionParam.get(Action.ActionParam.VISIBILITY);
                if (actionValue instanceof Integer) {
                    int visibility = (int) actionValue;
                    ArrayList<Action> actions = new ArrayList<>();
                    ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();
                    PSConfigItemState.ITEM_STATE finalState;

                    // On close, the footer returns only if the nav bars are meant to be visible,
                    // and the page-change state is rebuilt from the current page so the toolbar
                    // matches where the browser left off.
                    if (visibility != View.VISIBLE) {
                        isPageBrowserVisible = false;
                        if(mNavBarsAreVisible) {
                            navigationFooterView.show( mDuration);
                        }

                        finalState = PSConfigItemState.ITEM_STATE.DEFAULT;
                        BaseReaderPage currentPage = mReaderFragment.getCurrentPage();
                        // instanceof is false for null, so this skips only a missing current page,
                        // which leaves the result with just the toggle entry.
                        if(currentPage instanceof BaseReaderPage) {
                            PSConfigItemState.ITEM_STATE pageState;
                            Action pageChange = new Action(Action.ActionName.PAGE_CHANGED, TAG);
                            pageChange.setParams(action.getParams());
                            int pageNum = currentPage.getPageNum();
                            pageChange.addParam(Action.ActionParam.PAGE_NUM, pageNum);

                            boolean isBookmarked = currentPage.isBookmarked();
                            pageChange.addParam(Action.ActionParam.IS_BOOKMARKED, isBookmarked);
                            pageState = PSConfigItemState.ITEM_STATE.DEFAULT;
                            if (isBookmarked)
                                pageState = PSConfigItemState.ITEM_STATE.ACTIVE;
                            action.addParam(Action.ActionParam.IS_BOOKMARKED_STATE, pageState);


                            boolean isDownloaded = currentPage.isDownloaded();
                            action.addParam(Action.ActionParam.IS_DOWNLOADED, isDownloaded);
                            pageState = PSConfigItemState.ITEM_STATE.DEFAULT;
                            if (isDownloaded)
                                pageState = PSConfigItemState.ITEM_STATE.ACTIVE;
                            action.addParam(Action.ActionParam.IS_DOWNLOADED_STATE, pageState);

                            // The rebuilt page-change actions replace the empty lists, and the
                            // toggle entry is appended after them.
                            ActionStateHolder holder = handlePageChanged(pageChange, pageChange.getParams());
                            if(holder != null) {
                                actions = holder.mActions;
                                states = holder.mStates;
                            }

                        }
                    } else {
                        // Opening the browser hides the footer with animation but not in overlay
                        // mode.
                        isPageBrowserVisible = true;
                        navigationFooterView.hide(true, false, mDuration);
                        finalState = PSConfigItemState.ITEM_STATE.ACTIVE;
                    }

                    Action toggleAction = new Action(Action.ActionName.TOGGLE_PAGEBROWSER, action.getOrigin());
                    actions.add(toggleAction);
                    states.add(finalState);

                    ActionStateHolder actionStateHolder = new ActionStateHolder();
                    actionStateHolder.mActions = actions;
                    actionStateHolder.mStates = states;


                    return actionStateHolder;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    private boolean getBooleanActionValue(Action action, Action.ActionParam actionParam) {
        if (null != action.getParam(actionParam)) {
            Object actionValue = action.getParam(actionParam);
            if (actionValue instanceof Boolean) {
                return (boolean) actionValue;
            }
        }
        return false;
    }

    /**
     * Shown only in debug builds: the details go to the log and to a toast, prefixed with the
     * exception's source. Nothing is shown in release builds.
     */
    public void onContentException(ContentException e) {
        Throwable t = e.getInternalException();
        try {
            if (PSUtils.isDebug()) {
                // Enum valueOf throws IllegalArgumentException when the user message matches no
                // Reason constant; the catch below absorbs it, and nothing is logged or shown.
                ContentException.Reason reason = ContentException.Reason.valueOf(e.getError().getUserMsg(mActivity));

                String msg;

                // Message priority: the inner exception's message for Reason.EXCEPTION when there
                // is an inner exception, then the exception's own message, then the reason's name.
                if (reason == ContentException.Reason.EXCEPTION && t != null) {
                    msg = t.getMessage();
                } else if (e.getMessage() != null) {
                    msg = e.getMessage();
                } else {
                    msg = reason.name();
                }

                String message = "Source: " + e.getSource() + System.lineSeparator() + msg;

                Log.w(TAG, message);

                if (t != null) {
                    t.printStackTrace();
                }

                PSUtils.displayToast(mActivity, message);
            }
        } catch (Throwable tt) {
            tt.printStackTrace();
        }
    }

    /**
     * Toggles the TTS panel: when hidden it opens and loads the current popup's speech data, and
     * when open it goes through onClose, which stops playback and hides both panels.
     */
    protected void handleTextToSpeech(Action.ActionName actionName, HashMap<Action.ActionParam, Object> actionParam) {
        try {
            if (null != mTextToSpeechView) {
                if (mTextToSpeechView.isHidden()) {
                    // The panel is shown at once with duration 10 and index 0, then shown again
                    // with the real values. When no TTS data exists it stays as first shown, and
                    // no visibility actions are sent.
                    mTextToSpeechView.showTTS(10, 0);
                    TTSData ttsData = getTTsData();
                    if (null != ttsData) {
                        // initTTS supplies the duration for the panel, and the stored play index
                        // restores the position reached last time for this popup.
                        int duration = ttsPlayer.initTTS(ttsData.getGuid(), ttsData.getParagraphs());
                        mTextToSpeechView.showTTS(duration, ttsData.getPlayIndex());
                        mTextToSpeechView.setBookMarked(mReaderManager.getTTSManager().isTTSAudioSaved(ttsData.getGuid()));
                        hideFontAdjusterView();
                        handleTTSDialogAction(View.VISIBLE);
                        handleTTSToggleVisibleAction(View.VISIBLE);
                    }
                } else {
                    onClose();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Records whether the TTS dialog is visible and returns one TOGGLE_TTS_DIALOG action carrying
     * the same VISIBILITY value, so onStateChanged refreshes the TextToSpeech button from the flag
     * set here. Returns null when VISIBILITY is missing or not an Integer.
     */
    protected ActionStateHolder handleTTSDialogVisibilityChange(Action action, HashMap<Action.ActionParam, Object> actionParam) {
        try {
            if (null != actionParam && actionParam.size() > 0) {
                Object actionValue = actionParam.get(Action.ActionParam.VISIBILITY);
                if (actionValue instanceof Integer) {
                    int visibility = (int) actionValue;
                    ArrayList<Action> actions = new ArrayList<>();
                    ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();
                    PSConfigItemState.ITEM_STATE finalState;

                    if (visibility != View.VISIBLE) {
                        isTTSDialogVisible = false;
                        finalState = PSConfigItemState.ITEM_STATE.DEFAULT;
                    } else {
                        isTTSDialogVisible = true;
                        finalState = PSConfigItemState.ITEM_STATE.ACTIVE;
                    }

                    Action toggleAction = new Action(Action.ActionName.TOGGLE_TTS_DIALOG, action.getOrigin());
                    toggleAction.addParam(Action.ActionParam.VISIBILITY, actionValue);
                    actions.add(toggleAction);
                    states.add(finalState);

                    ActionStateHolder actionStateHolder = new ActionStateHolder();
                    actionStateHolder.mActions = actions;
                    actionStateHolder.mStates = states;


                    return actionStateHolder;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Same pattern as the TTS dialog handler, for the font panel: it sets
     * isFontAdjusterDialogVisible and returns a FONT_ADJUSTER action with VISIBILITY that
     * onStateChanged maps to the TextSize button.
     */
    protected ActionStateHolder handleFontAdjusterDialogVisibilityChange(Action action, HashMap<Action.ActionParam, Object> actionParam) {
        try {
            if (null != actionParam && actionParam.size() > 0) {
                Object actionValue = actionParam.get(Action.ActionParam.VISIBILITY);
                if (actionValue instanceof Integer) {
                    int visibility = (int) actionValue;
                    ArrayList<Action> actions = new ArrayList<>();
                    ArrayList<PSConfigItemState.ITEM_STATE> states = new ArrayList<>();
                    PSConfigItemState.ITEM_STATE finalState;

                    if (visibility != View.VISIBLE) {
                        isFontAdjusterDialogVisible = false;
                        finalState = PSConfigItemState.ITEM_STATE.DEFAULT;
                    } else {
                        isFontAdjusterDialogVisible = true;
                        finalState = PSConfigItemState.ITEM_STATE.ACTIVE;
                    }

                    Action toggleAction = new Action(Action.ActionName.FONT_ADJUSTER, action.getOrigin());
                    toggleAction.addParam(Action.ActionParam.VISIBILITY, actionValue);
                    actions.add(toggleAction);
                    states.add(finalState);

                    ActionStateHolder actionStateHolder = new ActionStateHolder();
                    actionStateHolder.mActions = actions;
                    actionStateHolder.mStates = states;


                    return actionStateHolder;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the TTS data for the page now shown: only a PopupPageFragment with content yields
     * data, and every other case, or any error, gives null. The adapter item at the current index
     * is taken as the visible fragment.
     */
    private TTSData getTTsData() {
        try {
            int curPageIndex = mReaderFragment.getCurrentPageIndex();
            Fragment currentFragment = mReaderFragment.getPagesAdapter().getItem(curPageIndex);
            if (currentFragment instanceof PopupPageFragment) {
                PopupPageFragment popupFragment = (PopupPageFragment) currentFragment;
                PopupContentObject popupContentObject = popupFragment.getPopupContentObject();
                if (null != popupContentObject) {
                    // Parsed TTS data is cached per popup, keyed by its guid (the guid the player
                    // reports). A parse result of null is stored as well, but since get
                    // then returns null, the popup is parsed again on the next call.
                    if (null == ttsDataMap.get(popupContentObject.getId())) {
                        TTSData value = TTSDataParser.parseTTSContent(popupContentObject);
                        if (value != null) {
                            try {
                                // When the parsed data has no image, the popup page's thumbnail is
                                // used as a fallback, if it has one.
                                if (value.getImageUrl() == null || TextUtils.isEmpty(value.getImageUrl())) {
                                    BaseReaderPage currentPage = mReaderFragment.getCurrentPage();
                                    if (currentPage instanceof PopupPage) {
                                        PopupPage popupPage = (PopupPage) currentPage;
                                        if (popupPage.getThumbnailUrl() != null && !TextUtils.isEmpty(popupPage.getThumbnailUrl())) {
                                            value.setImageUrl(popupPage.getThumbnailUrl());
                                        }
                                    }
                                }
                            } catch (Throwable t) {
                                // A failure in the image fallback is reported to ReaderManager,
                                // but the parsed value is still cached and returned without an
                                // image.
                                ContentException reportException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                reportException.setInternalException(t);
                                ReaderManager.reportError(reportException);
                            }

                        }
                        ttsDataMap.put(popupContentObject.getId(), value);
                    }
                    // Read back from the map rather than returned from value, so the cached and
                    // the freshly parsed cases share one path.
                    return ttsDataMap.get(popupContentObject.getId());
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }


    /**
     * Update the TextSize (font adjuster) toolbar action state
     */
    protected void protectedResize(boolean enable) {
        try {
            String toolbarAction = "TextSize";
            List<String> actionNames = new ArrayList<>();
            List<ReaderActionState> states = new ArrayList<>();

            // enable true selects the TextSize entry's activeState and false its defaultState; the
            // result replaces only that one toolbar item.
            ReaderActionState actionState = getActionState(toolbarAction, enable);
            actionNames.add(toolbarAction);
            states.add(actionState);


            mToolbar.updateActionView(actionNames, states, true);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Refresh the bookmark state of the internal toolbar
     *
     */
    public void refreshToolbar(Action action, PSConfigItemState.ITEM_STATE state) {
        // Sets the Bookmark button from the current page's bookmark flag. A BOOKMARK_REMOVED or
        // BOOKMARK_ADDED action overrides that flag, which lets the button reflect the action
        // being handled before the page reports the new value.
        try {
            BaseReaderPage currentPage = mReaderFragment.getCurrentPage();
            boolean isBookmark = false;

            // A missing current page, which instanceof rejects, leaves the bookmark flag false.
            if(currentPage instanceof BaseReaderPage) {
                isBookmark = currentPage.isBookmarked();
            }
            if (null != action) {
                switch (action.getName()) {
                    case BOOKMARK_REMOVED:
                        isBookmark = false;
                        break;
                    case BOOKMARK_ADDED:
                        isBookmark = true;
                        break;
                }
            }

            List<String> actionNames = new ArrayList<>();
            List<ReaderActionState> states = new ArrayList<>();


            String toolbarAction = "Bookmark";
            ReaderActionState actionState = getActionState(toolbarAction, isBookmark);
            actionNames.add(toolbarAction);
            states.add(actionState);



            mToolbar.updateActionView(actionNames, states, true);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * Turns the params of each action into toolbar item states and sends them in one
     * updateActionView call. Only the action list is walked; the states list is checked only for
     * being non-empty, so each button state is derived from the action's params, not from states.
     */
    public void onStateChanged(ArrayList<Action> actions, ArrayList<PSConfigItemState.ITEM_STATE> states) {
        try {
            if (actions.size() > 0 && states.size() > 0) {
                List<String> actionNames = new ArrayList<>();
                List<ReaderActionState> actionStates = new ArrayList<>();
                for (int i = 0; i < actions.size(); i++) {
                    Action action = actions.get(i);
                    // IS_BOOKMARKED must be a Boolean; true picks the Bookmark button's
                    // activeState.
                    if (null != action.getParam(Action.ActionParam.IS_BOOKMARKED)) {
                        String toolbarAction = "Bookmark";
                        Object actionVal = action.getParam(Action.ActionParam.IS_BOOKMARKED);
                        if (actionVal instanceof Boolean) {
                            ReaderActionState actionState = getActionState(toolbarAction, (boolean) actionVal);
                            actionNames.add(toolbarAction);
                            actionStates.add(actionState);
                        }
                    }

                    if (null != action.getParam(Action.ActionParam.FIT_TO_WIDTH)) {
                        int orientation = mActivity.getResources().getConfiguration().orientation;
                        String toolbarAction;
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            toolbarAction = "FitWidth";
                        } else {
                            toolbarAction = "DoublePage";
                        }
                        // The same flag drives the FitWidth button in portrait and the DoublePage
                        // button in any other orientation. For example, in landscape with
                        // FIT_TO_WIDTH false, the DoublePage button gets its activeState.
                        Object actionVal = action.getParam(Action.ActionParam.FIT_TO_WIDTH);
                        if (actionVal instanceof Boolean) {
                            // Reversed
                            ReaderActionState actionState = getFitToWidthActionState(toolbarAction, !(boolean) actionVal);
                            actionNames.add(toolbarAction);
                            actionStates.add(actionState);
                        }
                    }

                    // Any action carrying VISIBILITY refreshes both the TextToSpeech and the
                    // TextSize buttons, each from its own visibility flag, so a change in one
                    // dialog also re-sends the other's current state.
                    if (null != action.getParam(Action.ActionParam.VISIBILITY)) {
                        String toolbarAction = "TextToSpeech";
                        ReaderActionState actionState = getActionState(toolbarAction, isTTSDialogVisible);
                        actionNames.add(toolbarAction);
                        actionStates.add(actionState);
                    }

                    if (null != action.getParam(Action.ActionParam.VISIBILITY)) {
                        String toolbarAction = "TextSize";
                        ReaderActionState actionState = getActionState(toolbarAction, isFontAdjusterDialogVisible);
                        actionNames.add(toolbarAction);
                        actionStates.add(actionState);
                    }

                    // First-page and last-page flags update the footer's navigation buttons
                    // directly instead of a toolbar item.
                    if (null != navigationFooterView && (null != action.getParam(Action.ActionParam.IS_FIRSTPAGE) || null != action.getParam(Action.ActionParam.IS_LASTPAGE))) {
                         refreshFooterView(action);
                    }

                    // An orientation change re-applies the fit-to-width mapping for the new
                    // orientation, but only when the same action also carries a Boolean
                    // FIT_TO_WIDTH.
                    if (null != action.getParam(Action.ActionParam.ORIENTATION)) {
                        int orientation = mActivity.getResources().getConfiguration().orientation;
                        String toolbarAction;
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            toolbarAction = "FitWidth";
                        } else {
                            toolbarAction = "DoublePage";
                        }
                        Object actionVal = action.getParam(Action.ActionParam.FIT_TO_WIDTH);
                        if (actionVal instanceof Boolean) {
                            // Reversed
                            ReaderActionState actionState = getFitToWidthActionState(toolbarAction, !(boolean) actionVal);
                            actionNames.add(toolbarAction);
                            actionStates.add(actionState);
                        }
                    }
                }

                // Entries gathered from every action go out in a single call, so a batch with
                // several actions updates the toolbar once.
                if (null != mToolbar) {
                    mToolbar.updateActionView(actionNames, actionStates, true);
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    /**
     * A missing or non-Boolean first-page or last-page param counts as false, which enables both
     * directions.
     */
    private void refreshFooterView(Action action) {
        try {
            boolean firstPage = getBooleanActionValue(action, Action.ActionParam.IS_FIRSTPAGE);
            boolean lastPage = getBooleanActionValue(action, Action.ActionParam.IS_LASTPAGE);
            navigationFooterView.updateNavigationButtons(firstPage, lastPage);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The map holds the subclass's page fields plus "navigationName" set to tag; it is added last,
     * so it overrides any same-named key from onPageChanged.
     */
    protected void onActionClicked(String tag, HashMap<Action.ActionParam, Object> actionParam) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.putAll(onPageChanged(actionParam));
            map.put("navigationName", tag);
            ReaderPluginLauncher.sendEvent(tag, map);
        }catch (Throwable t) {
            t.printStackTrace();
        }

    }

    private void updateFooterView(HashMap<Action.ActionParam, Object> actionParam) {
        try {
            if(navigationFooterView != null) {
                Object obj = actionParam.get(Action.ActionParam.PAGE_NUM);
                // Converts the page number into its page-group index, and the footer is positioned
                // by group rather than by page.
                int groupIndex = mReaderFragment.getPageGroups().getIndexForPnum( (int) obj);
                navigationFooterView.onPageChange(groupIndex);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * This method and the two below only broadcast a visibility change through the action manager;
     * they do not show or hide anything themselves.
     */
    private void handleFontAdjusterDialogAction(int visibility) {
        try {
            Action actionDialog = new Action(Action.ActionName.FONT_ADJUSTER_VISIBILITY_CHANGED, TAG);
            actionDialog.addParam(Action.ActionParam.VISIBILITY, visibility);
            mReaderManager.getActionManager().notify(actionDialog);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void handleTTSDialogAction(int visibility) {
        try {
            Action actionDialog = new Action(Action.ActionName.TTS_DIALOG_VISIBILITY_CHANGED, TAG);
            actionDialog.addParam(Action.ActionParam.VISIBILITY, visibility);
            mReaderManager.getActionManager().notify(actionDialog);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void handleTTSToggleVisibleAction(int visibility) {
        try {
            Action actionVisibility = new Action(Action.ActionName.TTS_TOGGLE_VISIBILITY, TAG);
            actionVisibility.addParam(Action.ActionParam.VISIBILITY, visibility);
            mReaderManager.getActionManager().notify(actionVisibility);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Closes the TTS panel only when it is open, so the GONE notification is not repeated for a
     * panel that is already hidden.
     */
    private void hideTTSView() {
        try {
            if(mTextToSpeechView != null && mTextToSpeechView.isHidden() == false) {
                mTextToSpeechView.hideTTS();
                handleTTSDialogAction(View.GONE);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Closes the font panel only when it is open, sending GONE only for a real transition.
     */
    private void hideFontAdjusterView() {
        try {
            if(mFontAdjuster != null && mFontAdjuster.isHidden() == false) {
                mFontAdjuster.hideFontAdjuster();
                handleFontAdjusterDialogAction(View.GONE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Pauses audio on the page being left: it uses the previous page index, skips a negative
     * index, and acts only on popup pages.
     */
    private void pauseAudioInTemplate() {
        try {
            int prevPageIndex = mReaderFragment.getPreviousPageIndex();
            if(prevPageIndex >= 0) {
                Fragment currentFragment = mReaderFragment.getPagesAdapter().getItem(prevPageIndex);
                if (currentFragment instanceof PopupPageFragment) {
                    // The content view is cast to WebView; any other view type throws
                    // ClassCastException, which the catch absorbs.
                    WebView webView = (WebView) ((PopupPageFragment) currentFragment).getContentView();
                    if (webView != null) {
                        // The script pauses only the first audio element of the page, and only
                        // when the page has one; the result callback is null because no value is
                        // needed.
                        webView.evaluateJavascript("if (document.getElementsByTagName('audio').length) { document.getElementsByTagName('audio')[0].pause() }", null);
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Stores the paragraph the player reached in the cached data for that guid, so togglePlayback
     * resumes from it, and moves the panel's highlight to match.
     */
    @Override
    public void onParagraphChange(String guid, int paraNo) {
        try {
            if(ttsDataMap.get(guid) != null) {
                ttsDataMap.get(guid).setPlayIndex(paraNo);
            }
            if(mTextToSpeechView != null) {
                mTextToSpeechView.onParagraphChange(paraNo);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onPageReadComplete(boolean isComplete) {
        // View updates and the TTS_PLAY_COMPLETES notification are posted to the UI thread through
        // PSThreadManager; an incomplete read does nothing.
        PSThreadManager.getInstance().submitOnUiThread(()-> {
            try {
                if(isComplete && mTextToSpeechView != null) {
                    mTextToSpeechView.resetViews();
                    if(isComplete) {
                        Action playAction = new Action(Action.ActionName.TTS_PLAY_COMPLETES, TAG);
                        playAction.addParam(Action.ActionParam.FLAG, isComplete);
                        mReaderManager.getActionManager().notify(playAction);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Stops everything audio-related and closes the panels: TTS playback, audio on the previous
     * web page, and audio focus, then the TTS and font panels with their GONE notifications.
     */
    @Override
    public void onClose() {
        try {
            if(ttsPlayer != null) {
                this.ttsPlayer.stopTTS();
            }
            pauseAudioInTemplate();
            releaseAudioFocus();
            if(mTextToSpeechView != null) {
                if(!mTextToSpeechView.isHidden()) {
                    mTextToSpeechView.hideTTS();
                    handleTTSDialogAction(View.GONE);
                    handleTTSToggleVisibleAction(View.GONE);
                }
                // The font panel is closed here only when a TTS view exists, because this check is
                // nested inside the mTextToSpeechView test.
                if(mFontAdjuster != null && !mFontAdjuster.isHidden()) {
                    mFontAdjuster.hideFontAdjuster();
                    handleFontAdjusterDialogAction(View.GONE);
                }
                // Resets the TTS view even when it was already hidden, so the next open starts
                // from a clean view.
                mTextToSpeechView.resetViews();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Plays or pauses the current popup's speech. Playing restores the stored paragraph and asks
     * for audio focus, and speech starts only once focus is granted; pausing stops this guid and
     * gives focus up. TTS_TOGGLE_PLAY is sent only when TTS data exists.
     */
    @Override
    public void togglePlayback(boolean isPlay) {
        try {
            TTSData ttsData = getTTsData();
            if(ttsData != null) {
                if(isPlay) {
                    ttsPlayer.setPlayValue(ttsData.getPlayIndex());
                    requestAudioFocus(ttsData);
                } else {
                    if(this.ttsPlayer != null) {
                        this.ttsPlayer.stopTTS(ttsData.getGuid(), false);
                    }
                    releaseAudioFocus();
                }
                Action playAction = new Action(Action.ActionName.TTS_TOGGLE_PLAY, TAG);
                playAction.addParam(Action.ActionParam.FLAG, isPlay);
                mReaderManager.getActionManager().notify(playAction);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Moves playback of the current popup to the seek bar position and announces the new value as
     * TTS_SEEKBAR_CHANGED; nothing happens without TTS data.
     */
    @Override
    public void onSeekBarChanged(int progress) {
        try {
            TTSData ttsData = getTTsData();
            if(ttsData != null) {
                ttsPlayer.onSeekBarChange(ttsData.getGuid(), progress);
                Action seekAction = new Action(Action.ActionName.TTS_SEEKBAR_CHANGED, TAG);
                seekAction.addParam(Action.ActionParam.TTS_SEEK_VALUE, progress);
                mReaderManager.getActionManager().notify(seekAction);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Saves the current popup's speech audio when it is not stored yet, or removes it when it is,
     * with one listener shared by both requests.
     */
    @Override
    public void toggleAudioClick() {
        try {
            IContentManager.IContentListener audioListener = new IContentManager.IContentListener<IContent>() {
                @Override
                public void failed(ContentException e) {
                    try {
                        TTSData data = getTTsData();
                        if(data != null) {
                            // By the time of failure the saved state is unchanged, so a
                            // still-saved item means a removal failed and an unsaved one means a
                            // save failed.
                            String message = mReaderManager.getTTSManager().isTTSAudioSaved(data.getGuid()) ? mActivity.getString(R.string.ttsManager_removeAudioFailed) : mActivity.getString(R.string.ttsManager_saveAudioFailed);
                            PSUtils.displayToast(mActivity, message);
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    e.printStackTrace();
                }

                @Override
                public void deliverContent(IContent content) {
                    try {
                        TTSData data = getTTsData();
                        if(data != null) {
                            // The outcome is read from the TTS manager after the request finishes,
                            // and not from which request was made; the panel's saved marker is
                            // then set on the UI thread.
                            boolean isSaved = mReaderManager.getTTSManager().isTTSAudioSaved(data.getGuid());
                            PSThreadManager.getInstance().submitOnUiThread(() ->{
                                try {
                                    mTextToSpeechView.setBookMarked(isSaved);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            });

                            Language language = Language.getInstance();
                            String message;
                            Action.ActionName name;
                            if(isSaved) {
                                message = mActivity.getString(R.string.ttsManager_savedTTS);
                                name = Action.ActionName.TTS_SAVED;
                                // A non-empty text from the Language instance replaces the
                                // built-in string resource for the toast.
                                if (language != null && !TextUtils.isEmpty(language.textToSpeechAudioSaved)) {
                                    message = language.textToSpeechAudioSaved;
                                }
                            } else {
                                message = mActivity.getString(R.string.ttsManager_removedTTS);
                                name = Action.ActionName.TTS_REMOVED;
                                if (language != null && !TextUtils.isEmpty(language.textToSpeechAudioRemoved)) {
                                    message = language.textToSpeechAudioRemoved;
                                }
                            }

                            PSUtils.displayToast(mActivity, message);
                            Action savedAction = new Action(name, TAG);
                            savedAction.addParam(Action.ActionParam.TTS_DATA, data);
                            mReaderManager.getActionManager().notify(savedAction);

                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            };
            TTSData data = getTTsData();
            if(data != null) {
                if(!mReaderManager.getTTSManager().isTTSAudioSaved(data.getGuid())) {
                    mReaderManager.getTTSManager().saveTTSAudio(data, audioListener);
                } else {
                    mReaderManager.getTTSManager().removeTTSAudio(data.getGuid(), audioListener);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Finds the name of the section that holds the page. Returns "" when the edition has no
     * sections, when the page comes before the first section's start, or on any error, such as a
     * null startPage failing to unbox.
     */
    protected String getSectionByPageNumber(int currentPageNum) {
        try {
            List<ReaderSection> sections = mCurrentEdition.getSections();
            int sectionCount;

            if (null != sections && !sections.isEmpty()) {
                sectionCount = sections.size();

                for (int i = 0; i < sectionCount; i++) {
                    Integer startPageNum = sections.get(i).startPage;
                    Integer endPageNum;

                    // Section i covers pages from its own startPage up to, but not including,
                    // the next section's startPage. For example, with section starts 1, 5 and
                    // 9, page 6 falls in the second section because 5 <= 6 < 9. The final
                    // section has no later start: it runs to the end of the edition.
                    if (i + 1 < sections.size()) {
                        endPageNum = sections.get(i + 1).startPage;
                    } else {
                        endPageNum = Integer.MAX_VALUE;
                    }

                    if (currentPageNum >= startPageNum && currentPageNum < endPageNum) {
                        return sections.get(i).name;
                    }

                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return "";
    }

    ////// AUDIO FOCUS STUFF ///////////////////
    void requestAudioFocus(TTSData data) {
        try {
            // Any earlier focus is given up first, so only the listener created here stays
            // registered.
            releaseAudioFocus();
            audioFocusChangeListener = focusChange -> {
                switch (focusChange) {

                    // GAIN falls through to GAIN_TRANSIENT_EXCLUSIVE, so both restart speech for
                    // the guid captured when focus was requested.
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // resume playback
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                        if (this.ttsPlayer != null) {
                            this.ttsPlayer.speakTTS(data.getGuid());
                        }
                        break;

                    // A permanent loss goes through togglePlayback(false), which stops speech,
                    // releases focus and sends TTS_TOGGLE_PLAY with false.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        // Lost focus for an unbounded amount of time: stop playback and reset the view
                        togglePlayback(false);
                        if (mTextToSpeechView != null) {
                            mTextToSpeechView.resetViews();
                        }
                        break;

                    // Transient losses, including those that allow ducking, are ignored and speech
                    // carries on.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                }
            };

            int focusResult;
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            AudioFocusRequest focusRequest = null;
            // Android O and later take an AudioFocusRequest without delayed gain; older versions
            // use the listener-based call on the music stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(audioAttributes)
                                .setAcceptsDelayedFocusGain(false)
                                .setFocusGain(AudioManager.AUDIOFOCUS_GAIN)
                                .setOnAudioFocusChangeListener(audioFocusChangeListener)
                                .build();
                focusResult = audioManager.requestAudioFocus(focusRequest);
            } else {
                // Request audio focus for playback
                focusResult = audioManager.requestAudioFocus(audioFocusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request permanent focus.
                        AudioManager.AUDIOFOCUS_GAIN);
            }
            // Speech starts only on an immediate grant; a refused request leaves the player idle
            // with no further callback.
            if (focusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if(this.ttsPlayer != null) {
                    this.ttsPlayer.speakTTS(data.getGuid());
                }
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    /**
     * Gives focus back with the stored listener; before the first request that listener is null
     * and nothing is released.
     */
    void releaseAudioFocus() {
        try {
            if(audioManager != null && audioFocusChangeListener != null) {
                audioManager.abandonAudioFocus(audioFocusChangeListener);
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
    }

    /**
     * Called when the activity pauses: it gives up audio focus and then closes TTS and the panels
     * through onClose.
     */
    public void onActivityPause() {
        releaseAudioFocus();
        this.onClose();
    }

    /**
     * Subclasses turn page action params into the string map sent with page-change and
     * action-click events.
     */
    abstract HashMap<String, String> onPageChanged(HashMap<Action.ActionParam, Object> actionParam);
}
