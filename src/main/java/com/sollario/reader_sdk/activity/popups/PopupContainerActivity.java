/*
 * Hosts a reader of popup pages and adds a font-size panel and a text-to-speech panel on top of
 * the inherited reader container. Actions from the action manager arrive in handleAction, which
 * toggles the panels, closes them on page change or opens the saved-popups screen, and passes
 * anything else to the parent. Speech data for the current popup is parsed on first use and
 * cached, then shared by the player, the speech panel and the save/remove flow. Every panel change
 * is broadcast as an action carrying the edition guid, and audio focus must be granted before the
 * player speaks.
 */
package com.sollario.reader_sdk.activity.popups;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.reader_sdk.component.action.Action.ActionName;
import com.sollario.reader_sdk.component.action.Action.ActionParam;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.fontadjuster.FontAdjusterView;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.text_to_speech.PSTextToSpeechView;
import com.sollario.reader_sdk.component.text_to_speech.TTSData;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataList;
import com.sollario.reader_sdk.component.text_to_speech.TTSDataParser;
import com.sollario.reader_sdk.component.text_to_speech.TTSPlayer;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.page.popup.PopupPageFragment;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Abstract reader container for popup pages that also acts as listener for actions, for the speech
 * panel's controls and for the speech player's progress, so all three feed back into the same
 * state held here.
 */
public abstract class PopupContainerActivity extends ReaderContainerActivity implements IActionListener, PSTextToSpeechView.ITextToSpeechCallback, TTSPlayer.TTSPlayerCallback {

    /**
     * Id of the popup to open first, taken from the launch extras or from the initial content
     * options; loadContent copies it into the options as the starting page.
     */
    protected String mPopupId;

    /**
     * Font-size panel found in setupViews; stays null if the layout has no view with that id, and
     * every use checks for that.
     */
    protected FontAdjusterView mFontAdjuster;
    protected PSTextToSpeechView mTextToSpeechView;

    /**
     * Parsed speech data, keyed by the popup's guid, the guid that the player reports. Each
     * popup is parsed once and later lookups reuse the same object, so its play index survives
     * closing and reopening the panel.
     */
    protected Map<String, TTSData> ttsDataMap = new HashMap<>();

    /**
     * Player created in setupViews with this activity as its callback; it reports paragraph
     * changes and read completion back through onParagraphChange and onPageReadComplete.
     */
    protected TTSPlayer ttsPlayer;

    /**
     * Fetched in setupViews and used to request and abandon audio focus around speech playback.
     */
    private AudioManager audioManager = null;
    private AudioAttributes audioAttributes = null;

    /**
     * Set by requestAudioFocus and passed again to releaseAudioFocus, so releasing does nothing
     * until a first request has been made.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = null;
    private AudioFocusRequest audioFocusRequest;

    /**
     * Log tag, also passed as the source of every action and error this class reports.
     */
    private static final String TAG = "PS_" + PopupContainerActivity.class.getSimpleName();

    /** The actions this container has seen, oldest first. */
    protected LinkedList<Action> mActionStack = new LinkedList<>();

    /** Keeps the reader the container opened; subclasses join their helpers to it. */
    public <T extends PageCollection> void setReader(IReader<T> reader) {
        // Overriding methods should call this so that mReaderFragment stays set; openReader
        // invokes it after the parent has created the reader.
        mReaderFragment = reader;
    }

    @Override
    protected void openReader(PageCollection edition) {
        // The parent must run first because it creates mReaderFragment, which this method then
        // passes to setReader.
        super.openReader(edition);
        if (mReaderFragment != null) {
            setReader(mReaderFragment);
        }
    }

    @Override
    public boolean handleAction(Action action) {
        // A null action skips all local handling and goes straight to the parent.
        if (action != null) {
            // Every non-null action is recorded, including those the parent handles in the end.
            mActionStack.add(action);
            try {
                ActionName name = action.getName();
                HashMap<ActionParam, Object> params = action.getParams();
                boolean hasParams = (params != null);
                PSConfigItemState.ITEM_STATE state = PSConfigItemState.ITEM_STATE.DEFAULT;
                // The state is only taken when the param holds an ITEM_STATE; any other value, or
                // no params at all, leaves DEFAULT.
                if (hasParams && params.get(ActionParam.STATE) instanceof PSConfigItemState.ITEM_STATE) {
                    //Can use this state + params to render
                    state = (PSConfigItemState.ITEM_STATE) params.get(ActionParam.STATE);
                }

                // Cases that return true consume the action here. Cases that break, and names not
                // listed, fall through to the parent's handleAction as well.
                switch (action.getName()) {
                    case OPEN_PAGEBROWSER:
                        if (mReaderFragment != null) {
                            mReaderFragment.showPageBrowser(R.id.pageBrowser_container);
                        }
                        return true;
                    case TTS_TOGGLE_VISIBILITY:
                        Log.e("Jory", "VISIBILITY " + action.getParam(ActionParam.VISIBILITY));
                        break;
                    case EDITION_LOADED:
                        // A newly loaded edition starts with the speech panel reported as hidden.
                        handleTTSDialogAction(View.GONE);
                        break;
                    case OPEN_PREVIOUS_PAGE:
                    case OPEN_NEXT_PAGE:
                        Log.d(TAG, "Action: " + name);
                        break;
                    case PAGE_CHANGED:
                        // Turning the page stops speech and closes both panels, because the cached
                        // speech data belongs to the page that was showing.
                        onClose();
                        break;
                    case TOGGLE_TTS_DIALOG:
                        handleTextToSpeech(name, params);
                        Log.d(TAG, "Action: " + name);
                        return true;
                    case FONT_ADJUSTER: {
                        handleFontAdjuster(name, params);
                        Log.d(TAG, "Action: " + name);
                        return true;
                    }
                    case CLOSE_VIEW:
                        onBackPressed();
                        Log.d(TAG, "Action: " + name);
                        return true;
                    case OPEN_SAVED_POPUPS:
                        openSavedPopups();
                        Log.d(TAG, "Action: " + name);
                        return true;
                }
            }catch (Throwable t){
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }

        }

        return super.handleAction(action);
    }

    @Override
    public void loadContent() {
        try {
            // Options are only built when the launch did not provide any, so caller-supplied
            // options are kept as they are.
            if (mInitialContentOptions == null) {
                mInitialContentOptions = new ContentOptions();
                mInitialContentOptions.pageType = "popup";
                // The fragment class comes from the class manager, so apps can supply their own
                // popup page fragment.
                mInitialContentOptions.fragmentClass = ReaderManagerInstance.getInstance().getClassManager().getPopupsClass();
            }
            // The article asked for is the one the reader opens on.
            if (mPopupId != null && mInitialContentOptions.pageId == null) {
                // A pageId already present in the options wins over mPopupId.
                mInitialContentOptions.pageId = mPopupId;
            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        // Runs even if building the options failed, so the parent always loads with whatever
        // options exist.
        super.loadContent();
    }

    @Override
    public void setupViews() {
        super.setupViews();

        try {
            // The audio manager is fetched here, so requestAudioFocus depends on setupViews having
            // run first.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mFontAdjuster = findViewById(R.id.fontadjusterView);
            mTextToSpeechView = findViewById(R.id.textToSpeechView);
            if (mTextToSpeechView != null) {
                mTextToSpeechView.setTextToSpeechCallback(this);
            }
            // The player is created even when the speech view is missing, so lifecycle methods can
            // still stop it.
            ttsPlayer = new TTSPlayer(this);
            if(ttsPlayer != null){
                ttsPlayer.setTtsPlayerCallback(this);
            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    protected void openSavedPopups() {
        try {
            //Launch our saved archived items
            Intent intent = new Intent(this, ReaderManagerInstance.getInstance().getClassManager().getSavedPopupsClass());
            // The edition is passed only when a courier manager is configured; the launched screen
            // then receives only the page type.
            if(ReaderManagerInstance.getInstance().getCourierManager() != null) {
                // The guid is read from the reader's page collection, so the reader must already
                // be open when the saved-popups action arrives.
                String edition_guid = mReaderFragment.getPageCollection().getEditionGuid();
                ReaderManagerInstance.getInstance().getCourierManager().passObjectViaIntent(intent, mCurrentEdition, edition_guid);
            }
            intent.putExtra("arg_page_type", "popup");
            // Started for a result with request code 10009, so the reply from the saved-popups
            // screen comes back under that code.
            startActivityForResult(intent, 10009);
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    @Override
    protected PSConfigFloatingMenu getConfigFloatingMenu() {
        try {
            // Popup containers use the articles floating-menu config, not a popup-specific one.
            return ReaderManagerInstance.getInstance().getConfigManager().getArticlesFloatingMenu();
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        // Reached only when reading the config throws; the caller then gets no menu.
        return null;
    }

    @Override
    public void setupArguments() {
        // The parent runs first so that mInitialContentOptions may already be set when it is
        // needed as a fallback below.
        super.setupArguments();

        try {
            Intent i = getIntent();
            if (i != null) {
                Bundle bundle = i.getExtras();
                if (bundle != null) {
                    // Explicit "arg_pageId" extra takes priority over any page id in the initial
                    // options.
                    mPopupId = bundle.getString("arg_pageId");
                }
            }

            if (mPopupId == null && (mInitialContentOptions != null)) {
                mPopupId = mInitialContentOptions.pageId;
            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    protected void handleFontAdjuster(ActionName name, HashMap<ActionParam, Object> params) {
        try {
            if (mFontAdjuster != null) {
                // Works as a toggle: a hidden panel is opened, a shown one is closed, and the new
                // visibility is broadcast either way.
                if (mFontAdjuster.isHidden()) {
                    // Only one panel is shown at a time, so opening the font panel first closes
                    // the speech panel.
                    hideTTSView();
                    mFontAdjuster.showFontAdjuster();
                    handleFontAdjusterDialogAction(View.VISIBLE);
                } else {
                    mFontAdjuster.hideFontAdjuster();
                    handleFontAdjusterDialogAction(View.GONE);
                }

            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    protected void handleTextToSpeech(ActionName name, HashMap<ActionParam, Object> params) {

        try {
            if (mTextToSpeechView != null) {
                // Opening needs speech data for the current page; if the page is not a popup, or
                // parsing gave nothing, the tap does nothing.
                if (mTextToSpeechView.isHidden()) {
                    TTSData data = getTTsData();
                    if (data != null) {
                        // initTTS loads the paragraphs under the popup's guid and returns the
                        // playback speed that the panel shows.
                        int playBackSpeed = ttsPlayer.initTTS(data.getGuid(), data.getParagraphs());
                        // The panel opens at the stored play index, so speech resumes where it
                        // last stopped for this popup.
                        mTextToSpeechView.showTTS(playBackSpeed, data.getPlayIndex());
                        boolean isSaved = ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(data.getGuid());
                        // The bookmark icon reflects whether audio for this guid has already been
                        // saved through the TTS manager.
                        mTextToSpeechView.setBookMarked(isSaved);
                        // The speech panel and the font panel are exclusive, so the font panel
                        // closes as this one opens.
                        hideFontAdjusterView();
                        handleTTSDialogAction(View.VISIBLE);
                        handleTTSToggleVisibleAction(View.VISIBLE);
                    }
                } else {
                    mTextToSpeechView.hideTTS();
                    // onClose also stops playback, resets the view and releases audio focus.
                    onClose();
                }

            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    private void hideTTSView() {
        try {

            // Only acts when the panel is showing, so no GONE broadcast goes out for a panel that
            // was already hidden.
            if (mTextToSpeechView != null && mTextToSpeechView.isHidden() == false) {
                mTextToSpeechView.hideTTS();
                handleTTSDialogAction(View.GONE);
            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    private void hideFontAdjusterView() {
        try {

            // Closes the font panel and broadcasts GONE only if it is currently shown.
            if (mFontAdjuster != null && mFontAdjuster.isHidden() == false) {
                mFontAdjuster.hideFontAdjuster();
                handleFontAdjusterDialogAction(View.GONE);

            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    /**
     * Finds the fragment at the reader's current index and, when it is a popup page, returns that
     * popup's cached speech data, parsing it on first request. Returns null for non-popup pages,
     * for a popup with no content object, or on any error. For example, the first call for popup
     * id A parses and stores the result; later calls for A return that same object, with its play
     * index kept.
     */
    private TTSData getTTsData() {

        try {
            int pageIndex = mReaderFragment.getCurrentPageIndex();
            Fragment currentPage = mReaderFragment.getPagesAdapter().getItem(pageIndex);

            if (currentPage instanceof PopupPageFragment) {
                PopupContentObject popupContentObject = ((PopupPageFragment) currentPage).getPopupContentObject();
                if (popupContentObject != null) {
                    // A missing entry and a stored null look the same, so a popup that parsed to
                    // null is parsed again on each call.
                    if (ttsDataMap.get(popupContentObject.getId()) == null) {
                        TTSData ttsData = TTSDataParser.parseTTSContent(popupContentObject);

                        // Separate try block: if looking up the thumbnail fails, the parsed data
                        // is still cached and returned without an image.
                        try {
                            if (ttsData != null) {
                                // Without its own image, the speech data takes the thumbnail of
                                // the current popup page, if that page has a non-empty one.
                                if (ttsData.getImageUrl() == null || TextUtils.isEmpty(ttsData.getImageUrl())) {
                                    BaseReaderPage basePage = mReaderFragment.getCurrentPage();
                                    if (basePage instanceof PopupPage) {
                                        PopupPage popupPage = (PopupPage) basePage;
                                        if (popupPage.getThumbnailUrl() != null && !TextUtils.isEmpty(popupPage.getThumbnailUrl())) {
                                            ttsData.setImageUrl(popupPage.getThumbnailUrl());
                                        }

                                    }
                                }
                            }
                        }catch (Throwable t){
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(t);
                            ReaderManager.reportError(contentException);
                        }

                        // Cached under the content object's id, which is also the key used for
                        // lookups here and in onParagraphChange.
                        ttsDataMap.put(popupContentObject.getId(), ttsData);

                    }

                    return ttsDataMap.get(popupContentObject.getId());
                }
            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        return null;
    }

    private void handleFontAdjusterDialogAction(int visibility) {
        try {
            // Broadcasts the font panel's new visibility with the edition guid; needs
            // mCurrentEdition to be set, otherwise the error is reported and nothing is sent.
            Action action = new Action(ActionName.FONT_ADJUSTER_VISIBILITY_CHANGED, TAG);
            action.addParam(ActionParam.VISIBILITY, visibility);
            action.addParam(ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    private void handleTTSDialogAction(int visibility) {
        try {
            // Broadcasts the speech panel's visibility, with the same edition guid requirement as
            // the font panel broadcast.
            Action action = new Action(ActionName.TTS_DIALOG_VISIBILITY_CHANGED, TAG);
            action.addParam(ActionParam.VISIBILITY, visibility);
            action.addParam(ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    private void handleTTSToggleVisibleAction(int visibility) {
        try {
            // Sends the same visibility under the toggle-visibility action name;
            // handleTextToSpeech and onClose send this together with the dialog broadcast.
            Action action = new Action(ActionName.TTS_TOGGLE_VISIBILITY, TAG);
            action.addParam(ActionParam.VISIBILITY, visibility);
            action.addParam(ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    @Override
    protected void onDestroy() {
        try {

            // stop speaking
            if (ttsPlayer != null) {
                //get current tts player id and stop speaking
                String guid = ttsPlayer.getCurrentId();
                // Stops whatever the player is currently speaking, passing true here where onPause
                // passes false.
                ttsPlayer.stopTTS(guid, true);
            }

            // Gives up audio focus so other apps regain it once the activity is gone.
            releaseAudioFocus();
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        // Separate try block so the panels are still reported hidden even if stopping the player
        // or releasing focus failed.
        try {
            handleTTSDialogAction(View.GONE);
            handleFontAdjusterDialogAction(View.GONE);
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
        // The parent's onDestroy runs last, after the player has been stopped and the broadcasts
        // sent.
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        try {

            if (ttsPlayer != null) {
                String guid =ttsPlayer.getCurrentId();
                // Stops speech with false when the activity leaves the foreground; the panel's
                // controls are reset so they do not show a playing state.
                ttsPlayer.stopTTS(guid, false);
                if(mTextToSpeechView != null){
                    mTextToSpeechView.resetViews();
                }
            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        super.onPause();
    }


    @Override
    public void togglePlayback(boolean isPlaying) {
        try {
            // Works on the current page's speech data; with no data, nothing is played or
            // broadcast.
            TTSData data = getTTsData();
            if (data != null) {
                if (isPlaying) {
                    // Sets the player to the stored paragraph index first, so playback resumes
                    // where it stopped.
                    ttsPlayer.setPlayValue(data.getPlayIndex());
                    // Speech only starts once audio focus is granted; if it is refused, nothing
                    // plays, although the play action is still broadcast below.
                    requestAudioFocus(data);
                } else {
                    if (ttsPlayer != null) {
                        ttsPlayer.stopTTS(data.getGuid(), false);
                    }
                }
                // The broadcast flag mirrors the requested state, true for play and false for
                // stop.
                Action action = new Action(ActionName.TTS_TOGGLE_PLAY, TAG);
                action.addParam(ActionParam.FLAG, isPlaying);
                action.addParam(ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    @Override
    public void onSeekBarChanged(int position) {
        try {
            TTSData data = getTTsData();
            if (data != null) {
                // The player seeks within the current popup's speech using the panel's position,
                // and the same position is broadcast.
                ttsPlayer.onSeekBarChange(data.getGuid(), position);
                Action action = new Action(ActionName.TTS_SEEKBAR_CHANGED, TAG);
                action.addParam(ActionParam.TTS_SEEK_VALUE, position);
                action.addParam(ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                ReaderManagerInstance.getInstance().getActionManager().notify(action);
            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    /**
     * Saves the current popup's audio when it is not yet saved and removes it when it is; the
     * listener below reports the outcome.
     */
    @Override
    public void toggleAudioClick() {
        try {

            // One listener serves both operations; each callback checks the saved state again to
            // tell which operation just ran.
            IContentManager.IContentListener listener = new IContentManager.IContentListener<IContent>() {
                @Override
                public void failed(ContentException ex) {
                    try {
                        TTSData data = getTTsData();
                        if (data != null) {
                            // After a failure the saved state is unchanged, so "still saved" means
                            // a removal failed and "not saved" means a save failed.
                            boolean isSaved = ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(data.getGuid());
                            String message = (isSaved) ? (getString(R.string.ttsManager_removeAudioFailed)) : (getString(R.string.ttsManager_saveAudioFailed));
                            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();
                            if(translations != null){
                                if(isSaved){
                                    // A non-empty translated message replaces the built-in string
                                    // resource; a null or empty translation keeps the resource
                                    // text.
                                    if(translations.textToSpeechAudioRemoveFailed != null && (TextUtils.isEmpty(translations.textToSpeechAudioRemoveFailed) == false)){
                                        message = translations.textToSpeechAudioRemoveFailed;
                                    }
                                }
                                else{
                                    if(translations.textToSpeechAudioSaveFailed != null && (TextUtils.isEmpty(translations.textToSpeechAudioSaveFailed) == false)){
                                        message = translations.textToSpeechAudioSaveFailed;
                                    }
                                }
                            }

                            PSUtils.displayToast(PopupContainerActivity.this, message);

                        }

                        // The failure is reported even when no speech data could be found for the
                        // toast.
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(ex);
                        ReaderManager.reportError(contentException);
                    }catch (Throwable t){
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }

                }

                @Override
                public void deliverContent(IContent content) {
                    try {
                        TTSData data = getTTsData();
                        if (data != null) {
                            ActionName actionName = null;
                            String message = null;
                            // After success the saved state is the new one: saved means the save
                            // completed, not saved means the removal completed.
                            final boolean isSaved = ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(data.getGuid());
                            // The bookmark update is posted to the UI thread so the view is
                            // touched there whichever thread delivers the result.
                            PSThreadManager.getInstance().submitOnUiThread(() -> mTextToSpeechView.setBookMarked(isSaved));

                            PSLanguageTranslations translations = PSLanguageTranslations.getInstance();

                            if (isSaved) {
                                actionName = ActionName.TTS_SAVED;
                                message = getString(R.string.ttsManager_savedTTS);
                                if(translations != null){
                                    if(translations.textToSpeechAudioSaved != null && (TextUtils.isEmpty(translations.textToSpeechAudioSaved) == false)){
                                        message = translations.textToSpeechAudioSaved;
                                    }
                                }
                            } else {
                                actionName = ActionName.TTS_REMOVED;
                                message = getString(R.string.ttsManager_removedTTS);
                                if(translations != null){
                                    if(translations.textToSpeechAudioRemoved != null && (TextUtils.isEmpty(translations.textToSpeechAudioRemoved) == false)){
                                        message = translations.textToSpeechAudioRemoved;
                                    }
                                }
                            }

                            PSUtils.displayToast(PopupContainerActivity.this, message);

                            // Listeners get TTS_SAVED or TTS_REMOVED with the speech data and the
                            // edition guid attached.
                            Action action = new Action(actionName, TAG);
                            action.addParam(ActionParam.TTS_DATA, data);
                            action.addParam(ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                            ReaderManagerInstance.getInstance().getActionManager().notify(action);
                        }
                    }catch (Throwable t){
                        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }

                }
            };

            TTSData data = getTTsData();
            if (data != null) {
                // The save or remove choice depends on the TTS manager's saved state for this guid
                // when the click happens.
                if (!ReaderManagerInstance.getInstance().getTTSManager().isTTSAudioSaved(data.getGuid())) {
                    ReaderManagerInstance.getInstance().getTTSManager().saveTTSAudio(data, listener);
                } else {
                    ReaderManagerInstance.getInstance().getTTSManager().removeTTSAudio(data.getGuid(), listener);
                }


            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    /**
     * Asks the TTS manager for every saved speech entry and logs how many there are, or the
     * failure message.
     */
    public void getAllTTS() {
        try {
            IContentManager.IContentListener listener = new IContentManager.IContentListener<TTSDataList>() {
                @Override
                public void deliverContent(TTSDataList content) {
                    Log.e("Jory", "All saved TTS " + content.getTtsData().size());
                }

                @Override
                public void failed(ContentException ex) {
                    Log.e("Jory", "ex  " + ex.getMessage());
                }
            };


            ReaderManagerInstance.getInstance().getTTSManager().getAllSavedTTS(listener);
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    @Override
    public void onClose() {
        try {

            if (ttsPlayer != null) {
                // Stops playback first, before any panel is hidden.
                ttsPlayer.stopTTS();
            }
            // Unlike the font adjuster below, the speech view is used here without a null check,
            // so this path assumes the layout provides it.
            if (!mTextToSpeechView.isHidden()) {
                mTextToSpeechView.hideTTS();
                handleTTSDialogAction(View.GONE);
                handleTTSToggleVisibleAction(View.GONE);
            }

            //see if one of the 2 are open and then set controls for preview mode.
            if (mFontAdjuster != null && (mFontAdjuster.isHidden() == false)) {
                mFontAdjuster.hideFontAdjuster();
                handleFontAdjusterDialogAction(View.GONE);
            }

            // Reset and focus release happen even when neither panel was open.
            mTextToSpeechView.resetViews();
            releaseAudioFocus();
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    @Override
    public void onParagraphChange(String guid, int playIndex) {
        try {
            // Keeps the cached play index in step with the player, so reopening the panel for that
            // guid resumes at this paragraph. Guids with no cached entry are only forwarded to the
            // view.
            if (ttsDataMap.get(guid) != null) {
                ttsDataMap.get(guid).setPlayIndex(playIndex);
            }

            if (mTextToSpeechView != null) {
                mTextToSpeechView.onParagraphChange(playIndex);
            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }


    @Override
    public void onPageReadComplete(final boolean isComplete) {
        try {
            // The player's callback may arrive off the UI thread, so the view work is posted to
            // the UI thread.
            PSThreadManager.getInstance().submitOnUiThread(() -> {

                try {
                    // Only a finished read resets the panel and broadcasts completion; a false
                    // flag changes nothing.
                    if (isComplete && mTextToSpeechView != null) {
                        //reset ui back to starting state
                        mTextToSpeechView.resetViews();

                        if (isComplete) {
                            Action action = new Action(ActionName.TTS_PLAY_COMPLETES, TAG);
                            action.addParam(ActionParam.FLAG, true);
                            action.addParam(ActionParam.EDITION_GUID, mCurrentEdition.getEditionGuid());
                            ReaderManagerInstance.getInstance().getActionManager().notify(action);
                        }

                    }
                }catch (Throwable t){
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentException.setInternalException(t);
                    ReaderManager.reportError(contentException);
                }

            });
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    @Override
    protected String getEditionPrefsKey() {
        // Constant key under which the parent keeps this container's edition preferences.
        return "edition_openedarticles";
    }

    @Override
    protected String getRenewEditionFileName() {
        // Constant file name for this container's edition renewal data.
        return "renewal_popupcontainerfilename";
    }


    @Override
    protected String getContentUrl() {

        // Returns the share link of the current popup page; for other page types, a popup with no
        // content object, or an error, the parent's URL is used.
        try {
            int pageIndex = mReaderFragment.getCurrentPageIndex();
            Fragment currentPage = mReaderFragment.getPagesAdapter().getItem(pageIndex);

            if (currentPage instanceof PopupPageFragment) {
                PopupContentObject popupContentObject = ((PopupPageFragment) currentPage).getPopupContentObject();
                if (popupContentObject != null) {
                    return popupContentObject.getShareLink();
                }
            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

        return super.getContentUrl();
    }

    void requestAudioFocus(TTSData data) {
        try {
            // The focus-change listener does nothing, so losing focus to another app does not
            // pause speech; focus is only handed back in releaseAudioFocus.
            audioFocusChangeListener = focusChange -> {
            };
            int result = -1;
            // Attributes mark the audio as speech for media playback; they are only built on API
            // 21 and above, which the API 26 branch below always meets.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();
            }

            // API 26 and above request focus through an AudioFocusRequest that refuses delayed
            // gain, so the result is granted or failed at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setAcceptsDelayedFocusGain(false)
                        .setFocusGain(AudioManager.AUDIOFOCUS_GAIN)
                        .setOnAudioFocusChangeListener(audioFocusChangeListener)
                        .build();
                result = audioManager.requestAudioFocus(audioFocusRequest);
            } else {
                // for android less than  8  (Android O)
                result = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }

            // Speech starts only when focus is granted right away; any other result leaves the
            // player silent.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                //call play
                if (ttsPlayer != null) {
                    ttsPlayer.speakTTS(data.getGuid());
                }
            }

        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }

    void releaseAudioFocus() {
        try {
            // Does nothing until requestAudioFocus has set the listener, so calling it from
            // onClose or onDestroy before any playback has no effect.
            if (audioManager != null && audioFocusChangeListener != null) {
                audioManager.abandonAudioFocus(audioFocusChangeListener);
            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }

    }
}
