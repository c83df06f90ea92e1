/*
 * Routes each reader action by its name. Actions that change state produce an ActionStateHolder,
 * whose actions and states go to onStateChanged. Panel toggles are handled first and then reported
 * through onActionClicked under a fixed event name. Navigation, sharing, printing and bookmark
 * requests are only reported, under their config names. Page changes go through
 * notifyPageChangedEvent with "pageChanged", and onPageChanged here supplies their details.
 * Actions not listed are ignored.
 */
package com.sollario.feedapp.views.actions;

import androidx.appcompat.app.AppCompatActivity;

import com.sollario.feedapp.views.CustomToolbar;
import com.sollario.feedapp.views.NavigationFooterView;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.fontadjuster.FontAdjusterView;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.misc.ActionStateHolder;
import com.sollario.reader_sdk.component.text_to_speech.PSTextToSpeechView;
import com.sollario.reader_sdk.fragment.reader.IReader;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The popup article reader's action helper: runs the panels and the toolbar's states from the
 * reader's actions, and sends each page change and action to Dart.
 */
public class PopOverPageActionHelper extends ReaderActionHelper {

    /**
     * Passes every collaborator unchanged to ReaderActionHelper; this class keeps no fields of its
     * own.
     */
    public PopOverPageActionHelper(AppCompatActivity activity, Map<String, ReaderActions> toolbarActions,
                                   FontAdjusterView fontAdjuster, NavigationFooterView navigationFooterView,
                                   CustomToolbar toolbar, IReader readerFragment, ReaderManager readerManager,
                                   ReaderEdition currentEdition, LinkedList<Action> actionStack,
                                   boolean navBarsAreVisible, boolean isPopupPage, PSTextToSpeechView textToSpeechView) {
        super(activity, toolbarActions, fontAdjuster, navigationFooterView, toolbar, readerFragment, readerManager,
                currentEdition, actionStack, navBarsAreVisible, isPopupPage, textToSpeechView);
    }

    @Override
    public boolean handleAction(Action action) {
        HashMap<Action.ActionParam, Object> params = action.getParams();
        switch (action.getName()) {
            case EDITION_LOADED:
                // The holder may be null, and applyStates then leaves all states as they are.
                applyStates(handleEditionLoaded(action, params));
                break;
            case PAGE_CHANGED:
                notifyPageChangedEvent(action, params, action.getName(), "pageChanged");
                break;
            case TOGGLE_TTS_DIALOG:
                // The panel is handled first, then reported as "toggleTTSDialog" with the same
                // params. The font adjuster below follows the same order.
                handleTextToSpeech(action.getName(), params);
                onActionClicked("toggleTTSDialog", params);
                break;
            case FONT_ADJUSTER:
                handleFontAdjuster(action.getName(), params);
                onActionClicked("fontAdjuster", params);
                break;
            case TTS_DIALOG_VISIBILITY_CHANGED:
                applyStates(handleTTSDialogVisibilityChange(action, params));
                break;
            case FONT_ADJUSTER_VISIBILITY_CHANGED:
                applyStates(handleFontAdjusterDialogVisibilityChange(action, params));
                break;
            case PAGEBROWSER_VISBILITY_CHANGED:
                applyStates(handlePageBrowserVisibilityChange(action, params));
                break;
            case BOOKMARK_ADDED:
            case BOOKMARK_REMOVED:
                // An added bookmark sets the action to ACTIVE and a removed one to DEFAULT. The
                // change is then reported as "bookmarkAdded" or "bookmarkRemoved".
                handleSingleAction(action, action.getName() == Action.ActionName.BOOKMARK_ADDED
                        ? PSConfigItemState.ITEM_STATE.ACTIVE
                        : PSConfigItemState.ITEM_STATE.DEFAULT);
                onActionClicked(action.getName() == Action.ActionName.BOOKMARK_ADDED ? "bookmarkAdded" : "bookmarkRemoved", params);
                break;
            case TEXT_SIZE_CHANGED:
                onActionClicked("textSizeChanged", params);
                break;
            case OPEN_NEXT_PAGE:
            case OPEN_PREVIOUS_PAGE:
            case SHARE_PAGE:
            case PRINT_PAGE:
            case TOGGLE_PAGEBROWSER:
            case OPEN_SAVED_POPUPS:
            case ADD_BOOKMARK:
            case REMOVE_BOOKMARK:
                // These are only reported, each under its name's config name, with no handling
                // here.
                onActionClicked(action.getName().getConfigName(), params);
                break;
            default:
                break;
        }
        // Returns false for every action, whether a case handled it or not.
        return false;
    }

    private void applyStates(ActionStateHolder holder) {
        // A null holder means nothing changed, so onStateChanged is not called.
        if (holder != null) {
            onStateChanged(holder.mActions, holder.mStates);
        }
    }

    @Override
    HashMap<String, String> onPageChanged(HashMap<Action.ActionParam, Object> actionParam) {
        // Every value is a string, so page number 4 is sent as "4".
        HashMap<String, String> map = new HashMap<>();
        // Without a current edition the map has no editionGuid.
        if (mCurrentEdition != null) {
            map.put("editionGuid", mCurrentEdition.getEditionGuid());
        }
        // With no reader fragment or no current page, the page fields are left out. With neither
        // an edition nor a page, the map comes back empty.
        BaseReaderPage page = mReaderFragment != null ? mReaderFragment.getCurrentPage() : null;
        if (page != null) {
            map.put("pageNum", String.valueOf(page.getPageNum()));
            map.put("articleId", page.getPageId());
            map.put("articleTitle", page.getName());
            // The section is looked up by page number, not by page id.
            map.put("sectionName", getSectionByPageNumber(page.getPageNum()));
        }
        return map;
    }
}
