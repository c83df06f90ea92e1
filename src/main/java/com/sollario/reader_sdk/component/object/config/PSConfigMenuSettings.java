/*
 * Holds the appearance and behaviour values of a menu: colours, sizes, touch handling, auto-close
 * and an optional overflow header item. The getters and setters store and return values exactly as
 * given, with no validation or range checks. Only overflowHeader adds image references, through
 * getCachableImages.
 */
package com.sollario.reader_sdk.component.object.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.io.Serializable;
import java.util.ArrayList;

public class PSConfigMenuSettings implements Serializable {
    private final static String TAG = PSConfigMenuSettings.class.getSimpleName();

    /**
     * None of these fields has an initializer. A new instance therefore starts with zero colours
     * and sizes, false flags, and a null originates and overflowHeader.
     */
    public int backgroundColor;
    public int dividerColor;
    public boolean exists;
    public String originates;
    /**
     * The only member visited by getCachableImages.
     */
    public IConfigItem overflowHeader;
    public boolean autoCloseOnItemClick;
    public boolean shouldBlockOutsideTouch;
    public boolean shouldRevealBackground;
    /**
     * menuWidth and menuHeight accept any int, including zero or negative values. Nothing in this
     * class clamps them.
     */
    public int menuWidth;
    public int menuHeight;
    public int blockTouchBackgroundColour;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public String getOriginates() {
        return originates;
    }

    public void setOriginates(String originates) {
        this.originates = originates;
    }

    public IConfigItem getOverflowHeader() {
        return overflowHeader;
    }

    public void setOverflowHeader(IConfigItem overflowHeader) {
        this.overflowHeader = overflowHeader;
    }

    public boolean isAutoCloseOnItemClick() {
        return autoCloseOnItemClick;
    }

    public void setAutoCloseOnItemClick(boolean autoCloseOnItemClick) {
        this.autoCloseOnItemClick = autoCloseOnItemClick;
    }

    public boolean isShouldBlockOutsideTouch() {
        return shouldBlockOutsideTouch;
    }

    public void setShouldBlockOutsideTouch(boolean shouldBlockOutsideTouch) {
        this.shouldBlockOutsideTouch = shouldBlockOutsideTouch;
    }

    public boolean isShouldRevealBackground() {
        return shouldRevealBackground;
    }

    public void setShouldRevealBackground(boolean shouldRevealBackground) {
        this.shouldRevealBackground = shouldRevealBackground;
    }

    public int getMenuWidth() {
        return menuWidth;
    }

    public void setMenuWidth(int menuWidth) {
        this.menuWidth = menuWidth;
    }

    public int getMenuHeight() {
        return menuHeight;
    }

    public void setMenuHeight(int menuHeight) {
        this.menuHeight = menuHeight;
    }

    public int getBlockTouchBackgroundColour() {
        return blockTouchBackgroundColour;
    }

    public void setBlockTouchBackgroundColour(int blockTouchBackgroundColour) {
        this.blockTouchBackgroundColour = blockTouchBackgroundColour;
    }

    /**
     * Returns an empty list, not null, when there is no overflow header or the header returns
     * null. This differs from PSConfigMenuItems, which returns null when it has nothing. Null is
     * returned here only after a reported exception.
     */
    public ArrayList<String> getCachableImages() {
        try {
            ArrayList<String> images = new ArrayList<String>();
            if (this.getOverflowHeader() != null) {
                ArrayList<String> headerImages = getOverflowHeader().getCachableImages();
                if (headerImages != null) {
                    images.addAll(headerImages);
                }
            }
            images.trimToSize();
            return images;
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
        return null;
    }
}
