/*
 * Shared failure callback that the loading listeners of this package extend.
 */
package com.sollario.reader_sdk.component.listener;

import com.sollario.reader_sdk.component.object.content.ContentException;

/** Told when the work that it waits on fails. */
public interface BaseListener {
    void failed(ContentException ex);
}
