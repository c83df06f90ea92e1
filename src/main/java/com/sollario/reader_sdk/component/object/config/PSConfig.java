/*
 * Holds the reader's top-level configuration as a BaseContent: edition rules, template frame
 * settings, defaults, two reader configs, five screen view configs and a set of display flags.
 * getCachableImages walks the seven view-typed members through listImages and joins whatever image
 * lists they return. getParentId takes its id from the reader config. A failure while collecting
 * images is wrapped in a ContentException and passed to ReaderManager.reportError, and the caller
 * gets null instead of an exception.
 */
package com.sollario.reader_sdk.component.object.config;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.ContentException;

import java.util.ArrayList;

public class PSConfig extends BaseContent {
    private static final String TAG = PSConfig.class.getSimpleName();

    public PSConfigEditionRules mEditionRules;
    public PSConfigTemplateFrame mTemplateFrameConfig;
    public PSConfigDefaults defaults;
    /**
     * Both reader and articles are PSConfigGenericReader, so each carries a unique id, but only
     * reader's is used as the parent id.
     */
    public PSConfigGenericReader reader;
    public PSConfigGenericReader articles;


    /**
     * These five views, plus reader and articles, are the sources that getCachableImages scans.
     */
    public PSConfigGenericView archive;
    public PSConfigGenericView bookmarks;
    public PSConfigGenericView pageBrowser;
    public PSConfigGenericView search;
    public PSConfigGenericView downloads;

    /**
     * The flags are public and default to false; some have setters, and the rest are only read or
     * assigned directly.
     */
    public boolean allowScreenshots;
    public boolean showToasts;
    public boolean useSectionPageNumbering;
    public boolean usePageDisplayName;
    public boolean isRightToLeft;
    public boolean forceDoublePageMode;
    public boolean forceSinglePageMode;



    public PSConfigGenericView getArchive() {
        return archive;
    }


    public PSConfigGenericView getBookmarks() {
        return bookmarks;
    }


    public PSConfigGenericView getDownloads() {
        return downloads;
    }

    public PSConfigDefaults getDefaults() {
        return defaults;
    }


    public PSConfigGenericView getPageBrowser() {
        return pageBrowser;
    }


    /**
     * There is no null guard here: with reader null this throws NullPointerException, and a reader
     * whose getUniqueId finds no id yields null.
     */
    @Override
    public String getParentId() {
        return getReader().getUniqueId();
    }


    public PSConfigGenericReader getReader() {
        return reader;
    }

    public PSConfigGenericView getSearch() {
        return search;
    }


    public PSConfigGenericReader getArticles() {
        return articles;
    }

    public boolean isRightToLeft() {
        return isRightToLeft;
    }

    public void setRightToLeft(boolean rightToLeft) {
        isRightToLeft = rightToLeft;
    }

    public boolean allowScreenshots() {
        return allowScreenshots;
    }

    public void setAllowScreenshots(boolean allowScreenshots) {
        this.allowScreenshots = allowScreenshots;
    }

    public boolean isForceDoublePageMode() {
        return forceDoublePageMode;
    }

    public boolean isForceSinglePageMode() {
        return forceSinglePageMode;
    }

    public PSConfigEditionRules getEditionRules() {
        return mEditionRules;
    }

    public void setEditionRules(PSConfigEditionRules editionRules) {
        mEditionRules = editionRules;
    }

    public PSConfigTemplateFrame getTemplateFrameConfig() {
        return mTemplateFrameConfig;
    }

    public void setTemplateFrameConfig(PSConfigTemplateFrame templateFrameConfig) {
        mTemplateFrameConfig = templateFrameConfig;
    }

    /**
     * Sources are visited in a fixed order (archive, articles, bookmarks, downloads, pageBrowser,
     * reader, search), and each list is appended as is, so duplicates across views are kept. With
     * every view null the result is an empty list, not null; null comes back only if something
     * throws here.
     */
    public ArrayList<String> getCachableImages() {
        try {
            ArrayList<String> images = new ArrayList<>();

            if (getArchive() != null) {
                ArrayList<String> subImages = listImages(getArchive());
                if (subImages != null) {
                    images.addAll(subImages);
                }
            }


            if (getArticles() != null) {
                // articles is a PSConfigGenericReader and reaches listImages through its
                // PSConfigGenericView supertype.
                ArrayList<String> subImages = listImages(getArticles());
                if (subImages != null) {
                    images.addAll(subImages);
                }
            }

            if (getBookmarks() != null) {
                ArrayList<String> subImages = listImages(getBookmarks());
                if (subImages != null) {
                    images.addAll(subImages);
                }
            }

            if (getDownloads() != null) {
                ArrayList<String> subImages = listImages(getDownloads());
                if (subImages != null) {
                    images.addAll(subImages);
                }
            }

            if (getPageBrowser() != null) {
                ArrayList<String> subImages = listImages(getPageBrowser());
                if (subImages != null) {
                    images.addAll(subImages);
                }
            }

            if (getReader() != null) {
                ArrayList<String> subImages = listImages(getReader());
                if (subImages != null) {
                    images.addAll(subImages);
                }
            }

            if (getSearch() != null) {
                ArrayList<String> subImages = listImages(getSearch());
                if (subImages != null) {
                    images.addAll(subImages);
                }
            }

            getDefaults();

            // Drops the spare capacity left by the repeated addAll calls; the contents are
            // unchanged.
            images.trimToSize();


            return images;
        } catch (Throwable e) {
            // Any failure while building the list is reported with this class's tag, and the
            // method then falls through to return null.
            ContentException updateException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            updateException.setInternalException(e);
            ReaderManager.reportError(updateException);
        }

        return null;
    }

    /**
     * Returns null for a null view, and also when the view's own getCachableImages throws, after
     * reporting it. The caller treats both as nothing to add, so one failing view does not stop
     * the others from being collected.
     */
    protected ArrayList<String> listImages(PSConfigGenericView view) {
        try {
            return view != null ? view.getCachableImages() : null;
        } catch (Throwable e) {
            ContentException updateException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            updateException.setInternalException(e);
            ReaderManager.reportError(updateException);
        }

        return null;
    }

}
