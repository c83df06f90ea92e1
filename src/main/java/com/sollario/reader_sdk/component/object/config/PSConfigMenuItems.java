/*
 * Wraps one list of menu items and collects the image references of every item in list order.
 */
package com.sollario.reader_sdk.component.object.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PSConfigMenuItems implements Serializable {
    private final static String TAG = PSConfigMenuItems.class.getSimpleName();

    public List<IConfigItem> items;

    public List<IConfigItem> getItems() {
        return items;
    }

    public void setItems(List<IConfigItem> items) {
        this.items = items;
    }

    /**
     * Returns null when the list is null or empty, or after a reported exception. Otherwise it
     * returns a list, which is empty if every item returned null. Items that return null are
     * skipped.
     */
    public ArrayList<String> getCachableImages() {
        try {
            List<IConfigItem> iitems = this.getItems();
            if(iitems != null && iitems.size() > 0){
                ArrayList<String> images = new ArrayList<String>();
                for (IConfigItem item : iitems) {
                    ArrayList<String> itemImages = item.getCachableImages();
                    if (itemImages != null) {
                        images.addAll(itemImages);
                    }
                }
                images.trimToSize();
                return images;
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
        return null;
    }
}
