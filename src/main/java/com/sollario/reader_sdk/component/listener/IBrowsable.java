/*
 * Read-only view for the page browser; BaseReaderPage answers getPageId with its content id.
 */
package com.sollario.reader_sdk.component.listener;

/**
 * Something the page browser lists: an edition or a page.
 */
public interface IBrowsable {
    String getPubGuid();

    String getIosPid();

    int getPageNum();

    String getPageId();

    String getDisplayName();
}
