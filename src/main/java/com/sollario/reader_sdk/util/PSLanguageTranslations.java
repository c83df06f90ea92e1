/*
 * Holds one process-wide set of reader texts, which an app fills through the public fields of the
 * object getInstance returns. The fields are plain and unsynchronized.
 */
package com.sollario.reader_sdk.util;

/**
 * The reader's texts in the app's language. A text left null keeps the reader's own default.
 */
public class PSLanguageTranslations {
    private static PSLanguageTranslations sInstance;

    public String article;
    public String backPage;
    public String close;
    public String dpsDescriptionBookmark;
    public String dpsDescriptionRemoveBookmark;
    public String dpsDescriptionShare;
    public String editionDownloadingMessage;
    public String firstArticle;
    public String frontPage;
    public String lastArticle;
    public String left;
    public String noInternet;
    public String of;
    public String page;
    public String pageBrowser;
    public String right;
    public String textToSpeechAudioRemoveFailed;
    public String textToSpeechAudioRemoved;
    public String textToSpeechAudioSaveFailed;
    public String textToSpeechAudioSaved;
    public String tryRefresh;

    /**
     * Synchronized so that two first callers on different threads still get the same object; it is
     * made on the first call and never replaced.
     */
    public static synchronized PSLanguageTranslations getInstance() {
        if (sInstance == null) {
            sInstance = new PSLanguageTranslations();
        }
        return sInstance;
    }
}
