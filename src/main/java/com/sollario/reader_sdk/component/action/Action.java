/*
 * Represents one reader action as an ActionName plus an optional map of ActionParam values. It is
 * built either in code or from a PSConfigAction, whose name and argument keys are matched against
 * the two nested enums. An unmatched configuration name becomes NOT_SUPPORTED, and the original
 * string is kept; getConfigName and isSystem read that string ahead of the enum's own config name.
 * Instances are Parcelable, so writeToParcel and the Parcel constructor must keep the same field
 * order. PSActionManager dispatches these objects to listeners, and the force-notify flag lets an
 * action reach listeners that are not enabled.
 */
package com.sollario.reader_sdk.component.action;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.config.PSConfigAction;

import java.util.HashMap;

public class Action implements Parcelable {
	private ActionName mName;
    private String mOrigin;
    /**
     * Created lazily by addParam and by the config constructor, so it stays null for actions built
     * without parameters; getParam treats that the same as a missing key.
     */
    private HashMap<ActionParam, Object> mParams;
    /**
     * When true, PSActionManager delivers the action to every registered listener, including ones
     * whose enabled flag is false or absent.
     */
    private boolean mForceNotify=false;
    /** The config name of an action built from an unknown name (NOT_SUPPORTED). */
    private String mConfigName;

	/**
	 * Leaves every field unset; set a name before calling getConfigName, isSystem or toString,
	 * because each of them dereferences mName.
	 */
	public Action() {
		
	}
	
	public Action(ActionName name, String origin) {
		mName = name;
        mOrigin = origin;
	}

    /**
     * Same as the two-argument constructor, except that addParam creates the map with one entry.
     */
    public Action(ActionName name, String origin, ActionParam key, Object value) {
        mName = name;
        mOrigin = origin;
        addParam(key,value);
    }

    /**
     * Stores the caller's map itself, so later changes the caller makes to it show up in this
     * action; a null map leaves getParams returning null.
     */
    public Action(ActionName name, String origin, HashMap<ActionParam, Object> params) {
        mName = name;
        mOrigin = origin;
        mParams = params;
    }

    /**
     * A null config leaves every field unset. An empty config name leaves mName null but still
     * reads the arguments.
     */
    public Action(PSConfigAction config) {
        if (config != null) {
            if (!TextUtils.isEmpty(config.name)) {
                // Linear scan over all constants that compares each non-empty config name exactly
                // and case-sensitively; constants with a null config name, and NOT_SUPPORTED with
                // its empty one, can never match. For example, "openNextPage" yields
                // OPEN_NEXT_PAGE, while "OpenNextPage" falls through to NOT_SUPPORTED.
                boolean found = false;
                try {
                    for (int i = 0, len = ActionName.values().length; i < len; i++) {
                        ActionName name = ActionName.values()[i];
                        if (!TextUtils.isEmpty(name.getConfigName()) && name.getConfigName().equals(config.name)) {
                            found = true;
                            mName = name;
                            break;
                        }
                    }

                    // NOT_SUPPORTED is one shared enum constant, so this Action keeps the unknown
                    // config name itself; isSystem reports false for it.
                    if (!found) {
                        mName = ActionName.NOT_SUPPORTED;
                        mConfigName = config.name;
                    }
                } catch (IllegalArgumentException e) {
                    //Invalid action name
                    return;
                }
            }

            // The map is created whenever args is non-null, so an args map whose keys are all
            // rejected still leaves an empty, not null, params map.
            if (config.args != null) {
                if (mParams == null) {
                    mParams = new HashMap<>();
                }

                for (String paramName:config.args.keySet()) {
                    if (!TextUtils.isEmpty(paramName)) {
                        ActionParam param = null;
                        // Argument keys must spell an ActionParam constant exactly: "PAGE_NUM" is
                        // kept, while "pageNum" makes valueOf throw and the entry is skipped.
                        // Renaming a constant therefore changes which configuration keys are
                        // accepted.
                        try {
                            param = ActionParam.valueOf(paramName);
                        } catch (IllegalArgumentException e) {
                            //Invalid param, just continue
                            continue;
                        }

                        Object value = config.args.get(paramName);
                        // Entries with a null value are dropped, so getParam cannot tell a null
                        // argument from a missing one.
                        if (param != null && value != null) {
                            mParams.put(param, value);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replaces any earlier value for the same key; HashMap also accepts a null key or a null value
     * here.
     */
    public void addParam(ActionParam key, Object value) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put(key, value);
    }

    /**
     * Returns null both when no map exists yet and when the key has no entry.
     */
    public Object getParam(ActionParam key) {
        if (mParams != null) {
            return mParams.get(key);
        }

        return null;
    }

	/**
	 * Returns no content flags, as this object holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

    public ActionName getName() {
        return mName;
    }

    public void setName(ActionName name) {
        mName = name;
    }

    public String getOrigin() {
        return mOrigin;
    }

    public void setOrigin(String origin) {
        mOrigin = origin;
    }

    /**
     * Returns the stored map itself, not a copy, or null when no parameter was ever set.
     */
    public HashMap<ActionParam, Object> getParams() {
        return mParams;
    }

    public void setParams(HashMap<ActionParam, Object> params) {
        mParams = params;
    }

    /**
     * The config name this Action was built from, or else its name's config name. Throws if both
     * are null.
     */
    public String getConfigName() {
        return mConfigName != null ? mConfigName : mName.getConfigName();
    }

    /**
     * True when the effective config name is null or empty. A PAGE_CHANGED action has a null
     * config name and so is a system action. An action built from config name "foo" holds
     * NOT_SUPPORTED plus "foo" and is not. NOT_SUPPORTED built in code has only the empty enum
     * name and is.
     */
    public boolean isSystem() {
        return TextUtils.isEmpty(getConfigName());
    }

    public boolean isForceNotify() {
        return mForceNotify;
    }

    public void setForceNotify(final boolean forceNotify) {
        mForceNotify = forceNotify;
    }

    /**
     * The enum and the map go through writeValue, which records each value's type so readValue can
     * rebuild it; the two strings are written directly. The Parcel constructor reads these four
     * values back in exactly this order, so adding a field means changing both places.
     */
    @Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(mName);
        dest.writeString(mOrigin);
        dest.writeValue(mParams);
        dest.writeString(mConfigName);
	}
	
	@Override
	public String toString() {
		return "Action: "+mName.toString()+", origin: "+mOrigin+", params: "+mParams;
	}


    /**
     * Reads the fields in the order writeToParcel wrote them. The map is rebuilt with Action's
     * class loader and cast unchecked back to HashMap.
     */
    public Action(Parcel in) {
        mName = (ActionName) in.readValue(ActionName.class.getClassLoader());
        mOrigin = in.readString();
        mParams = (HashMap<ActionParam, Object>) in.readValue(Action.class.getClassLoader());
        mConfigName = in.readString();
    }

    /**
     * Required by Parcelable so that Android can recreate Action objects, and arrays of them, from
     * a Parcel.
     */
    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel in) {
            return new Action(in);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };

    /**
     * Keys for an action's parameter map. The config constructor resolves argument keys with
     * valueOf, so these constant names double as the accepted configuration keys.
     */
    public enum ActionParam {
        PAGE_NUM,
        PAGE_NUM_LABEL,
        PAGE_INDEX,
        PAGE_GUID,
        ORIENTATION,
        FIT_TO_WIDTH,
        EDITION_GUID,
        EDITION_NAME,
        PUBLICATION_GUID,
        PUBLICATION_NAME,
        URI,
        EMAIL,
        POPUP_ID,
        MEDIA_OBJECT,
        EDITION,
        POPUPS,
        VALUE,
        IS_BOOKMARKED,
        IS_BOOKMARKED_STATE,
        IS_FIRSTPAGE,
        IS_FIRSTPAGE_STATE,
        IS_LASTPAGE,
        IS_LASTPAGE_STATE,
        EXCEPTION,
        PAGE_TYPE,
        QUERY,
        BOOKMARK,
        IS_DOWNLOADED,
        IS_DOWNLOADED_STATE,
        STATE,
        PAGE_ID,
        FONT_SIZE,
        FAILED_ACCESS_REASON,
        CUSTOM_ACTION_NAME,
        TAB_NUM,
        CUSTOM_VIEW,
        VISIBILITY,
        FLAG,
        BUTTON_CALL,
        SECTION_NAME,
        TTS_SPEECH,
        TTS_BOOLEAN,
        TTS_DATA,
        TTS_SEEK_VALUE,
        MIME_TYPE,
        TITLE,
        PAGE_CONTENT,
        PDF_ZOOM_LEVEL,
        RETURN_LISTENER
    }

    /**
     * Constants listed with a string are user actions that configuration can name. The rest keep a
     * null config name, can only be created in code, and count as system actions in isSystem.
     * PSActionManager's translateSystemActionToUserAction maps some of them back to a user action.
     */
    public enum ActionName {
        //User Actions
        TOGGLE_FIT_TO_WIDTH                 ("toggleFitToWidth"),
        CLOSE_READER                        ("closeReader"),
        OPEN_FIRST_PAGE                     ("openFirstPage"),
        OPEN_PREVIOUS_PAGE                  ("openPreviousPage"),
        OPEN_PAGE_NUMBER_SPINNER            ("openPageNumberSpinner"),
        OPEN_NEXT_PAGE                      ("openNextPage"),
        OPEN_FINAL_PAGE                     ("openFinalPage"),
        TOGGLE_MENU                         ("toggleMenu"),
        HEADER                              ("header"),
        GOTOPAGE                            ("gotopage"),
        GOTOINDEX                           ("gotoindex"),
        OPEN_ARCHIVE                        ("openArchive"),
        OPEN_SEARCH                         ("openSearch"),
        OPEN_DOWNLOADS                      ("openDownloads"),
        EDITION_OPENED                      ("editionOpened"),
        EDITION_CLOSED                      ("editionClosed"),
        /**
         * The empty config name keeps this constant out of the config lookup; an Action built from
         * an unknown config name holds it, with that name kept by the Action.
         */
        NOT_SUPPORTED                       (""),
        NAVBAR_TOGGLE                       ("toggleNavBar"),
        OPEN_URI                            ("openUri"),
        OPEN_EMAIL                          ("openEmail"),
        OPEN_POPUP                          ("openArticle"),
        OPEN_MEDIA_OBJ                      ("openMediaObject"),
        OPEN_OVIDEO                         ("openOVideo"),
        OPEN_GALLERY                        ("openGallery"),
        OPEN_VIDEO                          ("openVideo"),
        OPEN_SAVED_POPUPS                   ("openSavedPopups"),
        LONG_PRESS_BOOKMARK                 ("longPressBookmark"),
        CANCEL_ACTION_MODE                  ("cancelActionMode"),
        ACT_ON_SELECTION                    ("actOnSelection"),
        DOWNLOAD_EDITION                    ("downloadEdition"),
        DELETE_EDITION                      ("deleteEdition"),
        DOWNLOAD_PAGE                       ("downloadPage"),
        DELETE_PAGE                         ("deletePage"),
        ADD_BOOKMARK                        ("addBookmark"),
        REMOVE_BOOKMARK                     ("removeBookmark"),
        REMOVE_ALL_BOOKMARKS_FOR_EDITION    ("removeAllBookmarksForEdition"),
        REMOVE_ALL_BOOKMARKS                ("removeAllBookmarks"),
        OPEN_BOOKMARKS                      ("openBookmarks"),
        SHARE_EDITION                       ("shareEdition"),
        SHARE_PAGE                          ("sharePage"),
        PRINT_PAGE                          ("printPage"),
        CLOSE_VIEW                          ("closeView"),
        FONT_RESIZE                         ("fontResize"),
        FONT_ADJUSTER                       ("fontAdjuster"),
        TTS_SPEAK                           ("ttsSpeak"),
        TTS_STOP                            ("ttsStop"),
        TTS_ICONCHANGE                      ("ttsIconChange"),
        TOGGLE_TTS_DIALOG                   ("toggleTTSDialog"),
        DO_SEARCH                           ("doSearch"),
        FOCUS_SEARCH                        ("focusSearch"),
        OPEN_BOOKMARK                       ("openBookmark"),
        OPEN_SAVED_PAGE                     ("openSavedPage"),
        OPEN_SEARCH_RESULT                  ("openSearchResult"),
        OPEN_ARCHIVED_EDITION               ("openArchivedEdition"),
        OPEN_PAGEBROWSER                    ("open_pageBrowser"),
        OPEN_PAGEBROWSER2                   ("open_pageBrowser2"),
        TOGGLE_PAGEBROWSER                  ("togglePageBrowser"),
        CLOSE_MENU                          ("closeMenu"),
        OPEN_CUSTOM_VIEW                    ("openCustomView"),
        TOOLBAR_CHANGED                     ("toolbarChanged"),
        ARTICLE_SELECTED                    ("articleSelected"),
        UPDATE_SETTING                      ("updateSetting"),
        OPEN_CUSTOM_MENU                    ("openCustomMenu"),
        SHOWN_VIEW                          ("shownView"),
        ACCESS_CHECK_USER                   ("accessCheckUser"),
        DELETE_ACCOUNT                      ("deleteAccount"),
        CUSTOM_ACTION                       ("customAction"),


        //API Actions
        PAGE_CHANGED,
        ORIENTATION_CHANGED,
        DOWNLOAD_EDITION_STARTED,
        DOWNLOAD_EDITION_FINISHED,
        DOWNLOAD_EDITION_FAILED,
        DELETED_EDITION,
        GET_EDITION_POPUPS,
        SET_EDITION_POPUPS,
        THROWN_ERROR,
        BOOKMARK_ADDED,
        BOOKMARK_REMOVED,
        PAGE_SAVED,
        PAGE_DELETED,
        TEXT_SIZE_CHANGED,
        PAGEBROWSER_VISBILITY_CHANGED,
        BLOCK_READER_TOUCH,

        UPDATED_FIT_TO_WIDTH,
        EDITION_LOADED,
        PDF_TAPPED,
        SECTION_SELECTED,
        PDF_PINCH_TO_ZOOM,
        RELOAD,
        RESTART,
        TTS_SAVED,
        TTS_REMOVED,
        TTS_DIALOG_VISIBILITY_CHANGED,
        TTS_TOGGLE_VISIBILITY,
        TTS_PLAY_COMPLETES,
        TTS_SEEKBAR_CHANGED,
        TTS_TOGGLE_PLAY,
        FONT_ADJUSTER_VISIBILITY_CHANGED,
        TOGGLE_NAVBAR_VISIBILITY,
        BLOCK_FURTHER_ACTIONS,
        PAGE_LOAD_FAILED,
        PAGE_LOADED,

        ACCESS_CHECK_CONTENT_FAILED,
        ACCESS_CHECK_USER_SUCCESS,
        ACCESS_CHECK_USER_FAILED,
        LOGIN_SUCCESS,
        LOGIN_FAILED,
        LOGIN_LOGOUT
        ;

        /**
         * Shared by every Action that holds this constant; the config constructor compares
         * configuration names against it.
         */
        private String mConfigName;

        ActionName() {
        }
        ActionName(String configName) {
            this.mConfigName = configName;
        }

        public String getConfigName() {
            return mConfigName;
        }

        /**
         * Enum constants are single instances, so this changes the name for every holder in the
         * process; later config lookups and isSystem results follow the new value.
         */
        public void setConfigName(String name) {
            mConfigName = name;
        }
    }
}
