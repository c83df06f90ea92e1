/*
 * Common type for download and content error kinds, giving each a name and a user message that
 * defaults to it.
 */
package com.sollario.downloads.components;

import android.content.Context;

/**
 * A kind of error that a download or content request ends with. The enums that list the kinds
 * (such as ContentException.Reason) implement it, so callers compare them and show their names.
 */
public interface BaseError {
    /**
     * An enum's own name() satisfies this with no extra code.
     */
    String name();

    /** The message shown for this error; the kind's name unless a kind gives its own. */
    default String getUserMsg(Context context) {
        return name();
    }
}
