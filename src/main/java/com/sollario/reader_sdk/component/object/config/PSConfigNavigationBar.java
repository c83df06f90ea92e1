/*
 * Combines a bar's item lists and its settings, and merges their image references with the items
 * first and the settings second.
 */
package com.sollario.reader_sdk.component.object.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.io.Serializable;
import java.util.ArrayList;

public class PSConfigNavigationBar implements IConfigNavigationBar, Serializable {
    /**
     * The tag comes from the interface IConfigNavigationBar, so errors from this class are
     * reported under the interface's simple name.
     */
    private final static String TAG = IConfigNavigationBar.class.getSimpleName();

    public PSConfigNavigationBarItems items;
    public PSConfigNavigationBarSettings settings;

    @Override
    public PSConfigNavigationBarItems getItems() {
        return items;
    }

    @Override
    public void setItems(PSConfigNavigationBarItems items) {
        this.items = items;
    }

    @Override
    public PSConfigNavigationBarSettings getSettings() {
        return settings;
    }

    @Override
    public void setSettings(PSConfigNavigationBarSettings settings) {
        this.settings = settings;
    }

    /**
     * Either part may be null; a null part or a null result from a part is skipped. The list is
     * empty when both parts are missing, and null is returned only after a reported exception.
     */
    @Override
    public ArrayList<String> getCachableImages() {
        try{
            ArrayList<String> images = new ArrayList<String>();
            if (this.getItems() != null) {
                ArrayList<String> navBarItemImages = getItems().getCachableImages();
                if (navBarItemImages != null) {
                    images.addAll(navBarItemImages);
                }
            }
            if (this.getSettings() != null) {
                ArrayList<String> navBarSettingsImages = getSettings().getCachableImages();
                if (navBarSettingsImages != null) {
                    images.addAll(navBarSettingsImages);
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
