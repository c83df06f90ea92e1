/*
 * Holds one shared set of label strings that screens read. The instance is created once, when the
 * class loads, and callers fill in and read its public fields directly, with no setters or copying
 * in between.
 */
package com.sollario.feedapp.language;

/**
 * The app's translated labels. A label left null keeps the screen's own default text.
 */
public class Language {
    private static final Language INSTANCE = new Language();

    public String textSizeTitle;
    public String textSizeDesc;
    public String save;
    public String next;
    public String previous;
    public String page;
    public String of;
    public String nextArticle;
    public String previousArticle;
    public String viewAllArticle;
    public String textToSpeechAudioSaved;
    public String textToSpeechAudioRemoved;

    public static Language getInstance() {
        return INSTANCE;
    }
}
