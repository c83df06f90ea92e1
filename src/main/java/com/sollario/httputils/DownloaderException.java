/*
 * Wraps a BaseError. The message is the error's name(), or null when no error is given, and
 * getError returns the error unchanged.
 */
package com.sollario.httputils;

import com.sollario.downloads.components.BaseError;

/**
 * A download that failed, with the kind of error it ended with.
 */
public class DownloaderException extends Exception {
    private final BaseError mError;

    public DownloaderException(BaseError error) {
        super(error == null ? null : error.name());
        mError = error;
    }

    public BaseError getError() {
        return mError;
    }
}
