/*
 * Describes a content failure with a reason code, the name of the class that raised it, and an
 * optional cause, plus a map of extra parameters. volleyErrorToBaseError maps a failed network
 * request to a reason. Callers pick a constructor by whether they have a cause or a custom
 * message, and can attach a cause or params later through the setters.
 */
package com.sollario.reader_sdk.component.object.content;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.sollario.downloads.components.BaseError;

import java.util.HashMap;

/**
 * An error raised while content is fetched, parsed or stored: its reason, the class that raised
 * it, and the throwable underneath, if any.
 */
public class ContentException extends Exception {

    /**
     * The error is a field on an enum constant, and each constant exists once in the process. So
     * every exception carrying, say, CONNECTION_ERROR sees the same stored VolleyError.
     */
    public enum Reason implements BaseError {
        EXCEPTION, UNKNOWN, CACHE_ERROR, MISSING_CACHE, CANT_RECOVER, CONNECTION_ERROR,
        DECRYPTION_FAILED, FILE_NOT_FOUND, INVALID_ARTICLES, INVALID_EDITION, INVALID_IMAGE,
        INVALID_OPTIONS, INVALID_PAGES, INVALID_PUBLICATION, INVALID_RESPONSE, INVALID_URL,
        PARSE_FAILED, ZIP_ERROR;

        private VolleyError volleyError;

        /**
         * The network error behind this reason, when a request failed (the last one set).
         */
        public VolleyError getVolleyError() {
            return volleyError;
        }

        public void setVolleyError(VolleyError volleyError) {
            this.volleyError = volleyError;
        }
    }

    /**
     * The reason a failed request ends with: no connection or a timeout is a connection error,
     * a server answer (with a status) an invalid response, anything else unknown.
     */
    public static BaseError volleyErrorToBaseError(VolleyError volleyError) {
        // The order matters: connection and timeout errors are tested first. A null error fails
        // both instanceof tests and the null check, so it ends as UNKNOWN. For example, a 404
        // reply that carries a networkResponse gives INVALID_RESPONSE.
        if (volleyError instanceof NoConnectionError || volleyError instanceof TimeoutError)
            return Reason.CONNECTION_ERROR;
        if (volleyError != null && volleyError.networkResponse != null)
            return Reason.INVALID_RESPONSE;
        return Reason.UNKNOWN;
    }

    private final BaseError mError;
    private final String mSource;
    private Throwable mInternalException;
    /**
     * Stays null until setParams is called; nothing here creates the map.
     */
    private HashMap<String, Object> mParams;

    public ContentException(BaseError error) {
        // The cast picks the constructor that takes a Throwable, because a bare null would match
        // both three-argument constructors.
        this(error, null, (Throwable) null);
    }

    public ContentException(BaseError error, String source) {
        this(error, source, (Throwable) null);
    }

    public ContentException(BaseError error, String source, Throwable internalException) {
        // The message is the reason's name, such as PARSE_FAILED; a null error gives a null
        // message.
        super(error != null ? error.name() : null, internalException);
        mError = error;
        mSource = source;
        mInternalException = internalException;
    }

    /**
     * Carries a custom message and leaves both the Java cause and mInternalException null.
     */
    public ContentException(BaseError error, String message, String source) {
        super(message);
        mError = error;
        mSource = source;
    }

    /**
     * Any throwable is filed under the generic EXCEPTION reason and kept as the cause.
     */
    public ContentException(String source, Throwable internalException) {
        this(Reason.EXCEPTION, source, internalException);
    }

    public BaseError getError() {
        return mError;
    }

    public String getSource() {
        return mSource;
    }

    public Throwable getInternalException() {
        return mInternalException;
    }

    public void setInternalException(Throwable internalException) {
        mInternalException = internalException;
    }

    public HashMap<String, Object> getParams() {
        return mParams;
    }

    public void setParams(HashMap<String, Object> params) {
        mParams = params;
    }
}
