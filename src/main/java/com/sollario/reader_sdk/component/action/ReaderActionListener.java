/*
 * An observer contract that can also add parameters to an action before it goes out.
 */
package com.sollario.reader_sdk.component.action;

/** The reader's own observer: it adds what it knows (edition, page) to each action before it goes out. */
public interface ReaderActionListener extends IActionListener {
    void addParams(Action action);
}
