/*
 * Strips script and style blocks from a popup's HTML, then pulls paragraph text out with regular
 * expressions and Android's Html converter, always putting the headline first. When paragraph tags
 * give too little, every text line of the whole body is used instead. The first image source found
 * in the stripped body becomes the image URL.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import android.text.Html;
import android.text.TextUtils;

import com.sollario.reader_sdk.component.object.content.PopupContentObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a popup article into speech data: the headline, then each paragraph's text, and the
 * first image of the article.
 */
public class TTSDataParser {
    /**
     * Matches a p tag (not pre or param, since whitespace or > must follow the p) up to the
     * nearest closing tag; lazy and DOTALL, so a match spans lines but stops at its own end.
     */
    private static final Pattern PARAGRAPH = Pattern.compile("<p[\\s>].*?</p>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * Group 1 is the src value inside single or double quotes; src must follow whitespace, so an
     * attribute such as data-src isn't taken.
     */
    private static final Pattern IMAGE = Pattern.compile("<img[^>]*\\ssrc=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    /**
     * The backreference makes a script block end only at a closing script tag and a style block
     * only at a closing style tag.
     */
    private static final Pattern SCRIPT = Pattern.compile("<(script|style)[^>]*>.*?</\\1>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** The speech data of the article, or null when it has no text. */
    public static TTSData parseTTSContent(PopupContentObject popup) {
        if (popup == null || TextUtils.isEmpty(popup.getBody())) {
            return null;
        }
        // Done first so code or CSS text is neither spoken nor matched as paragraph text.
        String body = SCRIPT.matcher(popup.getBody()).replaceAll("");
        List<String> paragraphs = new ArrayList<>();
        addText(paragraphs, popup.getHeadline());
        Matcher matcher = PARAGRAPH.matcher(body);
        while (matcher.find()) {
            addText(paragraphs, matcher.group());
        }
        // Fewer than 2 means no paragraph beyond the headline was found, e.g. text held only in
        // divs; then each line of the body's text is added, and addText drops lines already
        // present.
        if (paragraphs.size() < 2) {
            for (String line : toText(body).split("\n")) {
                addText(paragraphs, line);
            }
        }
        // Reached only when the headline and the body both convert to blank text.
        if (paragraphs.isEmpty()) {
            return null;
        }
        TTSData data = new TTSData();
        data.setId(popup.getId());
        data.setGuid(popup.getId());
        data.setHeadline(popup.getHeadline());
        data.setUrl(popup.getShareLink());
        data.setParagraphs(paragraphs);
        // Searched in the whole stripped body, so an image outside any paragraph still counts.
        Matcher image = IMAGE.matcher(body);
        if (image.find()) {
            data.setImageUrl(image.group(1));
        }
        return data;
    }

    private static void addText(List<String> paragraphs, String html) {
        String text = html == null ? "" : toText(html).trim();
        // Exact duplicates are dropped, so a headline repeated in the body is read once, as are
        // repeated lines in the fallback.
        if (!text.isEmpty() && !paragraphs.contains(text)) {
            paragraphs.add(text);
        }
    }

    private static String toText(String html) {
        // Non-breaking spaces become plain spaces so trim removes them; runs of blank lines shrink
        // to one newline, giving the fallback split fewer empty lines, which addText drops anyway.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replace('\u00a0', ' ').replaceAll("\n\n+", "\n");
    }
}
