/*
 * Maps each reader screen role to the class to use for it, so callers get screens through this
 * lookup rather than naming classes themselves; PSClassManager gives the default mapping.
 */
package com.sollario.reader_sdk.component.misc;

public interface IClassManager {
    /** The reader fragment that the reader loader opens an edition in. */
    Class<?> getReaderClass();

    /** The activity that holds the reader. */
    Class<?> getReaderContainerClass();

    /** The activity that opens a popup (article) of an edition; null when there is none. */
    Class<?> getPopupContainerClass();

    /** The page browser fragment that the reader shows. */
    Class<?> getPageBrowserClass();

    Class<?> getBookmarksClass();

    Class<?> getDownloadsClass();

    /** The fragment that shows a popup (article) page. */
    Class<?> getPopupsClass();

    /** The activity that lists the saved popups; null when there is none. */
    Class<?> getSavedPopupsClass();
}
