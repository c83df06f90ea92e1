/*
 * Configuration for one screen: a menu, a header and a footer navigation bar, a floating menu, and
 * settings. getCachableImages asks each of the four image-bearing parts for its list and joins
 * them; settings contributes nothing. PSConfigGenericReader inherits this collection unchanged.
 */
package com.sollario.reader_sdk.component.object.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.io.Serializable;
import java.util.ArrayList;

public class PSConfigGenericView implements Serializable {
    private static final String TAG = PSConfigGenericView.class.getSimpleName();

    /**
     * The fields are public and the setters only assign them, so any member may be null;
     * getCachableImages skips null parts.
     */
    public IConfigMenu menu;
    public IConfigNavigationBar header;
    public IConfigNavigationBar footer;
    public PSConfigFloatingMenu floatingMenu;
    public PSConfigGenericViewSettings settings;



    public IConfigMenu getMenu() {
        return menu;
    }

    public void setMenu(IConfigMenu menu) {
        this.menu = menu;
    }

    public PSConfigFloatingMenu getFloatingMenu() {
        return floatingMenu;
    }

    public void setFloatingMenu(PSConfigFloatingMenu floatingMenu) {
        this.floatingMenu = floatingMenu;
    }

    /**
     * PSConfigGenericReader overrides this with a cast to PSConfigGenericReaderSettings, so
     * readers expect that subtype here.
     */
    public PSConfigGenericViewSettings getSettings() {
        return settings;
    }

    public void setSettings(PSConfigGenericViewSettings settings) {
        this.settings = settings;
    }

    public IConfigNavigationBar getHeader() {
        return header;
    }

    public void setHeader(IConfigNavigationBar header) {
        this.header = header;
    }

    public IConfigNavigationBar getFooter() {
        return footer;
    }

    public void setFooter(IConfigNavigationBar footer) {
        this.footer = footer;
    }


    /**
     * The order is menu, floating menu, header, footer, with duplicates kept. If there are no
     * parts, or every part returns null, the result is an empty list. Null is returned only when
     * an exception reaches this method's catch.
     */
    public ArrayList<String> getCachableImages() {
        try {

            ArrayList<String> images = new ArrayList<>();

            if (getMenu() != null) {
                ArrayList<String> menuImages = getMenu().getCachableImages();
                if (menuImages != null) {
                    images.addAll(menuImages);
                }
            }

            // PSConfigFloatingMenu catches its own fab errors, so a broken fab still yields the
            // base menu's images here.
            if (getFloatingMenu() != null) {
                ArrayList<String> menuImages = getFloatingMenu().getCachableImages();
                if (menuImages != null) {
                    images.addAll(menuImages);
                }
            }

            if (getHeader() != null) {
                ArrayList<String> headerImages = getHeader().getCachableImages();
                if (headerImages != null) {
                    images.addAll(headerImages);
                }
            }

            if (getFooter() != null) {
                ArrayList<String> footerImages = getFooter().getCachableImages();
                if (footerImages != null) {
                    images.addAll(footerImages);
                }
            }

            images.trimToSize();

            return images;
        } catch (Throwable e) {
            ContentException updateException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            updateException.setInternalException(e);
            ReaderManager.reportError(updateException);
        }

        return null;

    }

}
