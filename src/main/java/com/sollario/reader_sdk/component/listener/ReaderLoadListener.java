/*
 * Extends BaseListener with a success call that carries no data.
 */
package com.sollario.reader_sdk.component.listener;

/** Told when the reader has loaded its content, or failed to. */
public interface ReaderLoadListener extends BaseListener {
    void loaded();
}
