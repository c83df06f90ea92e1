/*
 * Holds listener interfaces shared by the utilities.
 */
package com.sollario.utilities;

public class Listeners {

    /**
     * Told once whether a piece of work completed or failed. It is called in two shapes, complete
     * and failed, or onCompleted and onCompletedFailed; each of the second pair hands on to the
     * first, so a listener that implements either shape is heard.
     */
    public interface CompleteFailedListener {
        /**
         * All four methods have empty or forwarding defaults, so an empty implementation is valid,
         * and the source or exception is dropped unless a method is overridden.
         */
        default void complete() {
        }

        default void failed() {
        }

        default void onCompleted(String source) {
            complete();
        }

        default void onCompletedFailed(Exception exception) {
            failed();
        }
    }
}
