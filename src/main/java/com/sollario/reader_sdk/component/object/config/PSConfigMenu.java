/*
 * Describes a menu: lists of items stored under string keys, plus settings and optional header and
 * footer bars. The overloads that take no key read and write the list under getDefaultKey().
 * getCachableImages gathers image references from the default-key items, then the settings, header
 * and footer, in that order, and reports any failure through ReaderManager.
 */
package com.sollario.reader_sdk.component.object.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PSConfigMenu implements IConfigMenu, Serializable {
    private final static String TAG = PSConfigMenu.class.getSimpleName();

    /**
     * Stays null until the first setItems call creates it.
     */
    public Map<String, List<IConfigItem>> itemMap;
    public PSConfigMenuSettings settings;
    public IConfigNavigationBar header;
    public IConfigNavigationBar footer;

    @Override
    public List<IConfigItem> getItems() {
        return getItems(getDefaultKey());
    }

    @Override
    public void setItems(List<IConfigItem> items) {
        setItems(getDefaultKey(), items);
    }

    @Override
    public String getDefaultKey() {
        return "";
    }

    @Override
    public void setItems(String string, List<IConfigItem> item) {
        if (this.itemMap == null) {
            itemMap = new HashMap<String, List<IConfigItem>>();
        }
        // Replaces any list already stored under the same key.
        itemMap.put(string, item);
    }

    @Override
    public List<IConfigItem> getItems(String string) {
        // Before any setItems call this returns a new empty list. Once the map exists, a key that
        // was never set returns null instead.
        if (itemMap != null) {
            return itemMap.get(string);
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public Map<String, List<IConfigItem>> getItemMap() {
        return itemMap;
    }

    @Override
    public PSConfigMenuSettings getSettings() {
        return settings;
    }

    @Override
    public void setSettings(PSConfigMenuSettings settings) {
        this.settings = settings;
    }

    @Override
    public IConfigNavigationBar getHeader() {
        return header;
    }

    @Override
    public void setHeader(IConfigNavigationBar header) {
        this.header = header;
    }

    @Override
    public IConfigNavigationBar getFooter() {
        return footer;
    }

    @Override
    public void setFooter(IConfigNavigationBar footer) {
        this.footer = footer;
    }

    /**
     * Only the default-key list contributes item images; lists under other keys are not visited.
     * If any step throws, the error is reported and the images gathered so far are still returned.
     */
    @Override
    public ArrayList<String> getCachableImages() {
        ArrayList<String> images = new ArrayList<String>();
        try{
            if (getItems() != null) {
                ArrayList<String> menuItemImages = new ArrayList<String>();
                for (IConfigItem item :  getItems()) {
                    menuItemImages.addAll(item.getCachableImages());
                }
                images.addAll(menuItemImages);
            }
            if (this.getSettings() != null) {
                ArrayList<String> settingsImages = getSettings().getCachableImages();
                if (settingsImages != null) {
                    images.addAll(settingsImages);
                }
            }
            if (this.getHeader() != null) {
                ArrayList<String> headerImages = getHeader().getCachableImages();
                if (headerImages != null) {
                    images.addAll(headerImages);
                }
            }
            if (this.getFooter() != null) {
                ArrayList<String> footerImages = getFooter().getCachableImages();
                if (footerImages != null) {
                    images.addAll(footerImages);
                }
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
        // Shrinks the backing array to the element count, since the list is kept after building.
        images.trimToSize();
        return images;
    }

}
