/*
 * PSNavigationBarView.setup reports through it, passing whether the config had items.
 */
package com.sollario.reader_sdk.component.listener;

/** Told when content has loaded (and whether it changed), or failed to. */
public interface LoadingCallback extends BaseListener {
    void loaded(boolean updated);
}
