/*
 * Holds a navigation bar's appearance values together with an optional toolbar toggle item, tab
 * bar settings and a radius style. Most fields have simple getters and setters, and the toolbar
 * toggle is the only source of image references.
 */
package com.sollario.reader_sdk.component.object.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.navigation.PSNavigationBarView;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.io.Serializable;
import java.util.ArrayList;

public class PSConfigNavigationBarSettings implements Serializable {
    private final static String TAG = PSConfigNavigationBarSettings.class.getSimpleName();

    /**
     * Explicit defaults: corner radius 0, isHeader true, no shadow and hide type KINETIC. The
     * other fields start at Java's zero, false or null.
     */
    public int bkgCornerRadius = 0;
    public int backgroundColor;
    public boolean exists;
    public boolean showsOnLaunch;
    public boolean isHeader = true;
    public boolean requiresShadow = false;
    /**
     * Has no getter or setter, so it is read and written only as a public field.
     */
    public PSNavigationBarView.NavBar_HideType navBarHideType = PSNavigationBarView.NavBar_HideType.KINETIC;
    public PSRadiusStyle radiusStyle;
    public IConfigItem toolbarToggle;
    public PSConfigTabBarSettings tabBarSettings;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBkgCornerRadius() {
        return bkgCornerRadius;
    }

    public void setBkgCornerRadius(int bkgCornerRadius) {
        this.bkgCornerRadius = bkgCornerRadius;
    }

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public boolean isShowsOnLaunch() {
        return showsOnLaunch;
    }

    public void setShowsOnLaunch(boolean showsOnLaunch) {
        this.showsOnLaunch = showsOnLaunch;
    }

    public boolean isHeader() {
        return isHeader;
    }

    /**
     * Takes a boolean and sets isHeader. It is unrelated to PSConfigMenu.setHeader, which stores a
     * whole bar.
     */
    public void setHeader(boolean header) {
        isHeader = header;
    }

    public boolean isRequiresShadow() {
        return requiresShadow;
    }

    public void setRequiresShadow(boolean requiresShadow) {
        this.requiresShadow = requiresShadow;
    }

    public IConfigItem getToolbarToggle() {
        return toolbarToggle;
    }

    public void setToolbarToggle(IConfigItem toolbarToggle) {
        this.toolbarToggle = toolbarToggle;
    }

    public PSConfigTabBarSettings getTabBarSettings() {
        return tabBarSettings;
    }

    public void setTabBarSettings(PSConfigTabBarSettings tabBarSettings) {
        this.tabBarSettings = tabBarSettings;
    }

    public PSRadiusStyle getRadiusStyle() {
        return radiusStyle;
    }

    public void setRadiusStyle(PSRadiusStyle radiusStyle) {
        this.radiusStyle = radiusStyle;
    }

    /**
     * tabBarSettings and radiusStyle are not visited; only toolbarToggle adds images. Returns an
     * empty list when there is no toggle or it returns null, and null only after a reported
     * exception.
     */
    public ArrayList<String> getCachableImages() {
        try {
            ArrayList<String> images = new ArrayList<String>();
            if (getToolbarToggle() != null) {
                ArrayList<String> toolbarImages = getToolbarToggle().getCachableImages();
                if (toolbarImages != null) {
                    images.addAll(toolbarImages);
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
