/*
 * ArticleUtils.applyFontsToContent skips either font when it is null or empty.
 */
package com.sollario.feedapp.models;

/** CSS font families for an article's headings and body text. */
public class ContentFontStyles {
    public String titleFont;
    public String bodyFont;
}
