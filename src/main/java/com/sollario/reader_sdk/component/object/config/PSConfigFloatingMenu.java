/*
 * A PSConfigMenu that adds one floating action button item, whose images are appended after those
 * of the base menu.
 */
package com.sollario.reader_sdk.component.object.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.ArrayList;

public class PSConfigFloatingMenu extends PSConfigMenu {
    private static final String TAG = PSConfigFloatingMenu.class.getSimpleName();

    public IConfigItem fab;

    public IConfigItem getFab() {
        return fab;
    }

    public void setFab(IConfigItem fab) {
        this.fab = fab;
    }


    /**
     * If the base menu returns null, the fab's images start a new list. A null fab makes getFab()
     * throw NullPointerException, which is caught and reported, so the base menu's images are
     * returned unchanged.
     */
    @Override
    public ArrayList<String> getCachableImages() {
        ArrayList<String> images = super.getCachableImages();

        try {

            ArrayList<String> fabImages = getFab().getCachableImages();
            if (fabImages != null) {
                if (images == null) {
                    images = new ArrayList<>(fabImages);
                } else {
                    images.addAll(fabImages);
                }

            }
        } catch (Throwable e) {
            ContentException updateException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            updateException.setInternalException(e);
            ReaderManager.reportError(updateException);
        }


        return images;

    }


}
