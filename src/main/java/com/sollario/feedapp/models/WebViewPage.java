/*
 * One page's text fields, its access level and its action names. Its optional gallery stays null
 * until set, unlike actions, which starts as an empty list.
 */
package com.sollario.feedapp.models;

import java.util.ArrayList;

/** One live article of the web reader. */
public class WebViewPage {
    public String guid;
    public String title;
    public String subtitle;
    public String section;
    public String coverImage;
    public String htmlContent;
    /** "free", "metered", or the entitlement that the article needs. */
    public String accessLevel;
    /** The toolbar actions the article offers: "bookmark", "share", "textSize", "textToSpeech". */
    public ArrayList<String> actions = new ArrayList<>();
    public ArrayList<GalleryItem> gallery;
}
