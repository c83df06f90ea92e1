/*
 * Container class for nested callback interfaces; it holds no state of its own.
 */
package com.sollario.reader_sdk.component.listener;

public class Listeners {

    /** Told the one result of a piece of work. */
    public interface SimpleResult<T> {
        void result(T result);
    }
}
