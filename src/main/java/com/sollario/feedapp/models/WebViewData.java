/*
 * Top-level holder of the reader's properties and its pages. Both start non-null, while
 * externalQueryParam stays null until it is set.
 */
package com.sollario.feedapp.models;

import java.util.ArrayList;
import java.util.HashMap;

/** The live articles that Dart opens in the web reader (Gson model of its JSON). */
public class WebViewData {
    public WebViewProperties webViewProperties = new WebViewProperties();
    public ArrayList<WebViewPage> webViewPages = new ArrayList<>();
    /** Query parameters added to each link the reader opens; set from its own JSON. */
    public HashMap<String, String> externalQueryParam;
}
