/*
 * Builds a fixed table of reader toolbar actions, keyed by action name. Each entry is a
 * ReaderActions holding a default state and, for toggling actions, an active state; each state
 * pairs an icon path with a label. Icon paths are built from one asset folder chosen when the
 * table is built. Callers get the live map through getToolbarAction, and the map's keys are the
 * same names that CustomToolbar uses to find views, such as "BackButton".
 */
package com.sollario.feedapp.utilities;

import com.sollario.feedapp.ReaderPluginLauncher;
import com.sollario.feedapp.views.actions.ReaderActionState;
import com.sollario.feedapp.views.actions.ReaderActions;

import java.util.HashMap;
import java.util.Map;

public class ToolbarActionHelper {

    /**
     * Created in initActions, so it is non-null once the constructor has run.
     */
    private Map<String, ReaderActions> toolbarActions;

    public ToolbarActionHelper(){
        initActions();
    }

    /**
     * Returns the map itself, so changes a caller makes to it are seen by every later caller.
     */
    public Map<String, ReaderActions> getToolbarAction(){
        return toolbarActions;
    }

    /**
     * Builds a new map on each call and replaces the earlier one, so calling this again after a
     * change to ReaderPluginLauncher.iconFolder rebuilds every path under the new folder.
     */
    protected void initActions() {
        toolbarActions = new HashMap<String, ReaderActions>();
        // With this default, paths such as "assets/readerui/bookmark_active.png" contain "assets",
        // which is what makes CustomToolbar load them through getDrawableFromAssets. A custom
        // folder without that word sends the icons to the SDK image manager instead.
        String assetDir = "assets/readerui";
        if (ReaderPluginLauncher.iconFolder != null && !ReaderPluginLauncher.iconFolder.isEmpty()) {
            assetDir = ReaderPluginLauncher.iconFolder;
        }
        try {
            ReaderActions bookmarkActionState = new ReaderActions();
            bookmarkActionState.activeState = new ReaderActionState(assetDir + "/bookmark_active.png", "Remove Bookmark");
            bookmarkActionState.defaultState = new ReaderActionState(assetDir + "/bookmark_inactive.png", "Add Bookmark");
            toolbarActions.put("Bookmark", bookmarkActionState);
            ReaderActions doublePageViewActionState = new ReaderActions();
            doublePageViewActionState.activeState = new ReaderActionState(assetDir + "/single_page.png", "Switch to Single Page");
            doublePageViewActionState.defaultState = new ReaderActionState(assetDir + "/double_page.png", "Switch to Double Page");
            toolbarActions.put("DoublePage", doublePageViewActionState);
            ReaderActions pageBrowserActionState = new ReaderActions();
            pageBrowserActionState.activeState = new ReaderActionState(assetDir + "/page_browser_active.png", "Open Page Browser");
            pageBrowserActionState.defaultState = new ReaderActionState(assetDir + "/page_browser_inactive.png", "Close Page Browser");
            toolbarActions.put("PageBrowser", pageBrowserActionState);
            ReaderActions puzzleActionState = new ReaderActions();
            // Puzzle, Print, Share and BackButton get only a default state here, since they act
            // once and do not toggle.
            puzzleActionState.defaultState = new ReaderActionState(assetDir + "/puzzles.png", "Open Puzzle");
            toolbarActions.put("Puzzle", puzzleActionState);
            ReaderActions printActionState = new ReaderActions();
            printActionState.defaultState = new ReaderActionState(assetDir + "/print.png", "Print Page");
            toolbarActions.put("Print", printActionState);
            ReaderActions shareActionState = new ReaderActions();
            shareActionState.defaultState = new ReaderActionState(assetDir + "/share.png", "Share Page");
            toolbarActions.put("Share", shareActionState);
            ReaderActions textSizeActionState = new ReaderActions();
            textSizeActionState.defaultState = new ReaderActionState(assetDir + "/textsize.png", "Open Text Size Dialog");
            textSizeActionState.activeState = new ReaderActionState(assetDir + "/textsize_active.png", "Close Text Size Dialog");
            toolbarActions.put("TextSize", textSizeActionState);
            ReaderActions textToSpeechActionState = new ReaderActions();
            textToSpeechActionState.defaultState = new ReaderActionState(assetDir + "/text_to_speech_inactive.png", "Open Text To Speech Dialog");
            textToSpeechActionState.activeState = new ReaderActionState(assetDir + "/text_to_speech_active.png", "Close Text To Speech Dialog");
            toolbarActions.put("TextToSpeech", textToSpeechActionState);
            ReaderActions backButtonViewActionState = new ReaderActions();
            backButtonViewActionState.defaultState = new ReaderActionState(assetDir + "/back_arrow.png", "Back Navigation");
            toolbarActions.put("BackButton", backButtonViewActionState);
            ReaderActions fitWidthActionState = new ReaderActions();
            // The labels name the mode a tap switches to, so while fit-to-width is active the
            // entry offers the switch to fit-to-height.
            fitWidthActionState.activeState = new ReaderActionState(assetDir + "/fit_to_width.png", "Switch to Fit to height");
            fitWidthActionState.defaultState = new ReaderActionState(assetDir + "/fit_to_height.png", "Switch to Fit to width");
            toolbarActions.put("FitWidth", fitWidthActionState);
        } catch (Throwable ex) {
            // If a step above throws, the map keeps only the entries put before the failure.
            ex.printStackTrace();
        }
    }
}
