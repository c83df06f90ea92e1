package com.sollario.reader_sdk.component.misc;

public interface IClassManager {
    /** The reader fragment that the reader loader opens an edition in. */
    Class<?> getReaderClass();

    /** The activity that holds the reader. */
    Class<?> getReaderContainerClass();

    /** The activity that opens a popup (article) of an edition; null when there is none. */
    Class<?> getPopupContainerClass();

    /** The page browser fragment that the reader shows; null when there is none. */
    Class<?> getPageBrowserClass();

    Class<?> getPopupsClass();

    Class<?> getSavedPopupsClass();
}
