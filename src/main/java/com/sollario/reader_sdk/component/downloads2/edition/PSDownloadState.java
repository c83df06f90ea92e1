package com.sollario.reader_sdk.component.downloads2.edition;

/**
 * The steps an edition download goes through, and how it ends.
 */
public enum PSDownloadState {
    QUEUED, DOWNLOADING, DOWNLOADED, EXTRACTING, EXTRACTED, PROCESSING, COMPLETED, SUCCESS, FAILURE, CANCELLED, DELETED
}
