/*
 * A value holder for one article's read-aloud data, filled by TTSDataParser; it sets guid
 * alongside the id it inherits from SimpleContent, and playIndex records the paragraph to speak
 * next.
 */
package com.sollario.reader_sdk.component.text_to_speech;

import com.sollario.reader_sdk.component.object.content.SimpleContent;

import java.util.ArrayList;
import java.util.List;

/**
 * One article's speech: its paragraphs, headline and image, and the paragraph to play next. The id
 * (guid) is the popup's.
 */
public class TTSData extends SimpleContent<String> {
    private String guid;
    private String headline;
    private String imageUrl;
    /**
     * Starts empty, so getParagraphs returns null only after setParagraphs(null); the setter
     * stores the given list itself, so later changes by the caller show here.
     */
    private List<String> paragraphs = new ArrayList<>();
    /**
     * Zero-based index into paragraphs; defaults to 0, which is the headline when the parser
     * filled the list.
     */
    private int playIndex;

    public String getGuid() { return guid; }

    public void setGuid(String guid) { this.guid = guid; }

    public String getHeadline() { return headline; }

    public void setHeadline(String headline) { this.headline = headline; }

    public String getImageUrl() { return imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public List<String> getParagraphs() { return paragraphs; }

    public void setParagraphs(List<String> paragraphs) { this.paragraphs = paragraphs; }

    public int getPlayIndex() { return playIndex; }

    public void setPlayIndex(int playIndex) { this.playIndex = playIndex; }
}
