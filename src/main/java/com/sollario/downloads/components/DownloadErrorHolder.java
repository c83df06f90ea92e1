/*
 * Lets a download error be a named BaseError that can also carry the Volley error behind it, set
 * after construction.
 */
package com.sollario.downloads.components;

import com.android.volley.VolleyError;

/**
 * Holds the kinds of error that a download ends with.
 */
public class DownloadErrorHolder {

    /** A download error of one kind, with the Volley error under it. */
    public static class DownloadError implements BaseError {
        private final String mName;
        /**
         * Not final: null until setVolleyError is called, and it can be replaced later.
         */
        private VolleyError mVolleyError;

        public DownloadError(String name) {
            mName = name;
        }

        @Override
        public String name() {
            return mName;
        }

        public VolleyError getVolleyError() {
            return mVolleyError;
        }

        public void setVolleyError(VolleyError volleyError) {
            mVolleyError = volleyError;
        }
    }
}
