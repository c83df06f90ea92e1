/*
 * Holds one page overlay and its display attributes as plain fields. It turns into JSON text and
 * back through a shared Gson instance. The last three fields are runtime state for rendering, not
 * part of the stored form.
 */
package com.sollario.reader_sdk.component.object.content;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * An overlay on a page (link, video, image...): its kind, its target, and its box in percent of
 * the page (x and y from the top left); file and source name its media file, param3 and param5
 * carry its kind's extras (such as a lightbox flag and an image url). It is kept in the page row
 * as JSON.
 */
public class MediaObject implements Serializable {
    private String mediaType;
    private String target;
    /**
     * The page the overlay belongs to, as a plain number; nothing here checks it against the
     * edition's pages.
     */
    private int pageNumber;
    /**
     * Percent values: for example, x 10 and width 50 place the box from one tenth to six tenths of
     * the page width.
     */
    private double x;
    private double y;
    private double width;
    private double height;
    /**
     * Colours and alphas stay strings as read. Nothing here parses or validates them.
     */
    private String borderColour;
    private String borderAlpha;
    private String bgColour;
    private String bgAlpha;
    private String fileExt;
    private String file;
    private String source;
    private String param3;
    private String param5;
    /**
     * These transient fields are skipped by both Gson and Java serialization. An object read back
     * through fromString has them null or false and must be prepared again before drawing.
     */
    private transient String bitmapFile;
    private transient boolean downloadedAsync;
    private transient boolean readyToRender;

    /**
     * A single Gson instance is reused by every object; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    /**
     * The object as JSON, which fromString reads back.
     */
    @Override
    public String toString() {
        // Gson leaves out null fields and transient fields, so the text holds only the stored
        // fields that are set.
        return GSON.toJson(this);
    }

    /**
     * A copy of an object from its toString, or null when the text is not one.
     */
    public static MediaObject fromString(String json) {
        // Malformed text raises a Gson runtime exception, which becomes null. Null or empty input
        // also gives null, so callers must check the result.
        try {
            return GSON.fromJson(json, MediaObject.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Only the border colour decides; a border alpha without a colour still counts as no border.
     */
    public boolean hasBorder() { return !TextUtils.isEmpty(borderColour); }

    public String getFile() { return file; }

    public void setFile(String file) { this.file = file; }

    public String getSource() { return source; }

    public void setSource(String source) { this.source = source; }

    public String getParam3() { return param3; }

    public void setParam3(String param3) { this.param3 = param3; }

    public String getParam5() { return param5; }

    public void setParam5(String param5) { this.param5 = param5; }

    public String getMediaType() { return mediaType; }

    public void setMediaType(String mediaType) { this.mediaType = mediaType; }

    public String getTarget() { return target; }

    public void setTarget(String target) { this.target = target; }

    public int getPageNumber() { return pageNumber; }

    public void setPageNumber(int pageNumber) { this.pageNumber = pageNumber; }

    public double getX() { return x; }

    public void setX(double x) { this.x = x; }

    public double getY() { return y; }

    public void setY(double y) { this.y = y; }

    public double getWidth() { return width; }

    public void setWidth(double width) { this.width = width; }

    public double getHeight() { return height; }

    public void setHeight(double height) { this.height = height; }

    public String getBorderColour() { return borderColour; }

    public void setBorderColour(String borderColour) { this.borderColour = borderColour; }

    public String getBorderAlpha() { return borderAlpha; }

    public void setBorderAlpha(String borderAlpha) { this.borderAlpha = borderAlpha; }

    public String getBgColour() { return bgColour; }

    public void setBgColour(String bgColour) { this.bgColour = bgColour; }

    public String getBgAlpha() { return bgAlpha; }

    public void setBgAlpha(String bgAlpha) { this.bgAlpha = bgAlpha; }

    public String getFileExt() { return fileExt; }

    public void setFileExt(String fileExt) { this.fileExt = fileExt; }

    public String getBitmapFile() { return bitmapFile; }

    public void setBitmapFile(String bitmapFile) { this.bitmapFile = bitmapFile; }

    public void setDownloadedAsync(boolean downloadedAsync) { this.downloadedAsync = downloadedAsync; }

    public boolean isReadyToRender() { return readyToRender; }

    public void setReadyToRender(boolean readyToRender) { this.readyToRender = readyToRender; }
}
