/*
 * Spread selection callback, one method per side, with no arguments.
 */
package com.sollario.reader_sdk.component.listener;

/** Told which page of a spread the reader picked. */
public interface PageSelectedListener {
    void leftPageSelected();

    void rightPageSelected();
}
