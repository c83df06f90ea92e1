package com.sollario.reader_sdk.util;

public class Consts {
	/**
	 * Boxed Boolean, so it stays null until assigned and unboxing it before then throws.
	 */
	public static Boolean isDebug;
	
	/**
	 * Mutable, so any code may change the delay for every later reader.
	 */
	public static int ACTION_DELAY = 2000;
	
	/**
	 * Default page background when none is configured for an orientation
	 */
	public static final int EMPTY_BACKGROUND = -999;

	/**
	 * Default bottombar visibility when none is configured
	 */
	public static final int NAVBAR_VISIBILITY = -999;
	
	/**
	 * Files storage types
	 */
	public static final String FEED_DIR = "feeds";
	/**
	 * Directory names used for stored files, kept alongside FEED_DIR.
	 */
	public static final String RENEWAL_DIR = "renewal";

	/**
	 * Preference name for what edition was opened in this past session 
	 */
	public static final String EDITIONS_OPENED = "edition_opened";
	
	/**
	 * Tag for pagebrowser fragment
	 */
	public static final String PAGEBROWSER_FRAGMENT_TAG = "pagebrowser";

	/**
	 * Preference tags for overriding system configuration settings
	 */
	public static final String SYSTEM_PREFERENCES = "system_preferences";

	/**
	 * Preference tags for holding internally set value such as if app has been launched previously
	 */
	public static final String INTERNAL_PREFERENCES = "internal_preferences";
	
	/**
	 * Preference keys for the system configuration
	 */
    public class  System {
        /**
         * Name of the class files of each service
         * Used to determine what class to instantiate within SDK
         */
        public static final String CLASS_ARCHIVE = "class_archivecls";
        /**
         * These keys name stored class names, so renaming a value orphans settings already saved
         * under the old key.
         */
        public static final String CLASS_BOOKMARKS = "class_bookmarkscls";
        public static final String CLASS_DOWNLOADS = "class_downloadscls";
        public static final String CLASS_PAGEBROWSER = "class_pagebrowsercls";
        public static final String CLASS_POPUPCONTAINER = "class_popupcontainercls";
        public static final String CLASS_POPUPS = "class_popupscls";
        public static final String CLASS_READER = "class_readerscls";
        public static final String CLASS_READERACTIVITY = "class_readeractivitycls";
        public static final String CLASS_SAVEDPOPUPS = "class_savedpopupscls";
        public static final String CLASS_SEARCH = "class_searchcls";
        
        /**
         * Application apikey
         */
        public static final String APIKEY = "app_apikey";

		/**
		 * Audio mime type
		 */
		public static final String MIME_AUDIO_MPEG = "audio/mpeg";
    }
    
    /**
	 * Preferences names for all internal preferences
	 */
    public class  Internal {
    	/**
    	 * Preference boolean to check if internal preference has been setup yet
    	 */
		public static final String FIRST_INIT = "firstInit";

		/**
		 * Preference booleans to check if tutorial and pagebrowser have already been shown
		 */
		public static final String SHOWN_TUTORIAL = "shownTutorial";
		/**
		 * Saved preference key; changing the string makes the page browser look unshown again.
		 */
		public static final String SHOWN_PAGE_BROWSER = "shownPageBrowser";
		
		/**
		 * Preference to determine which article text size key should be used
		 */
		public static final String ARTICLE_TEXT_SIZE_KEY = "article_text_size_key";

		/**
		 * Live advert flag and hide-close flag
		 */
		public static final String LIVE_ADVERT = "liveadvert=yes";
		/**
		 * Matched as literal flag text, so the exact spelling including the equals sign matters.
		 */
		public static final String LIVE_ADVERT_CLOSE = "hideclose=true";

		/**
		 * Preference to hold page number of last saved page
		 */
		public static final String SAVED_PAGE_REF = "savedPageRef";

		/**
		 * Preference to hold font size of popups
		 */
		public static final String POPUP_FONT_SIZE = "popupfontsize";
    	
    }
    
    /**
     * Preference tags for user choices such as bookmarks, favourites
     */
    public static final String USER_PREFERENCES = "user_preferences";
    
    /**
     * Keys shared between whoever writes and whoever reads a Bundle; both sides must use the same
     * constant.
     */
    public class Bundle {
    	public static final String NAME = "name";
		public static final String DATE = "date";
		public static final String URL = "url";
		public static final String EDITIONGUID = "editionguid";
		/**
		 * The value ends in "named", not "name"; keep it as is, or already saved bundles will no
		 * longer match.
		 */
		public static final String PUB_NAME = "pub_named";
		public static final String PUB_GUID = "pub_guid";
		public static final String FIT_TO_WIDTH = "fitToWidth";
		public static final String WAS_FIT_TO_WIDTH = "wasFitToWidth";
		public static final String PAGETYPE = "pagetype";
		public static final String PAGE_ID = "page_id";
		public static final String PAGE_NUM = "page_num";
		public static final String TRACKED_OPENING = "trackedopening";
		public static final String CURRENTPAGEINDEX = "currentpageindex";
		public static final String PREVIOUSPAGEINDEX = "previouspageindex";
		public static final String CURRENTPAGE = "currentpage";
		public static final String CURRENTPAGEID = "currentpageid";
		public static final String CURRENTORIENTATION = "currentorientation";
		public static final String PREVIOUSORIENTATION = "previousorientation";
		public static final String CONTENT_OPTIONS = "contentoptions";
		public static final String POSTLOADPAGEJUMP = "postloadpagejump";
		public static final String DUALPAGESPREAD = "dualpagespread";
		public static final String FORCEDUALPAGESPREAD = "forcedualpagespread";
		public static final String FIRSTLOAD = "firstload";
		public static final String IS_FROM_CACHE = "is_from_cache";
		public static final String LAST_MODIFIED = "last_modified";
		public static final String IS_FROM_ZIP = "is_from_zip";
    }
	
	/**
	 * Preferences names for the renewal service
	 */
    public class Renewal {
    	
    	/**
    	 * Renewal preference keys, each carrying a "renewal_" prefix to keep them apart from other
    	 * stored keys.
    	 */
    	public static final String PSCONFIGFILE = "renewal_psconfigfile";
    	public static final String READERCONTAINERFILENAME = "renewal_readercontainerfilename";
    	public static final String POPUPCONTAINERFILENAME = "renewal_popupcontainerfilename";
    	
    }

	/**
	 * Template identifiers compared against page template names; they differ in casing and style,
	 * so copy them exactly.
	 */
	public class Template {
		public static final String TEMPLATE_PDF = "page_pdf";
		public static final String TEMPLATE_ARTICLES = "templateArticle";
		public static final String TEMPLATE_ARTICLES_MULTI = "templateMultiArticles";
		public static final String TEMPLATE_SECTION = "templateSection";
	}
	
	public class Video {
		public static final String VIDEO_LIGHTBOX = "LIGHTBOX";
	}

	public class Setting {
		/**
		 * Compile-time constants, so branches that test them are fixed at build time.
		 */
		public static final boolean USE_LOCAL_CONFIG = false;
		public static final boolean LAUNCHER_MODE = true;
		public static final boolean TRUNCATE_DBS = true;
	}
}
