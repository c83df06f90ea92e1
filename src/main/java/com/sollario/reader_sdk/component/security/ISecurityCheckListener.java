/*
 * A listener for access checks: success is called when access is granted, and ACCESS_RESPONSE
 * gives the refusal reasons as BaseError values.
 */
package com.sollario.reader_sdk.component.security;

import com.sollario.downloads.components.BaseError;
import com.sollario.reader_sdk.component.listener.BaseListener;

/** Told whether access to an edition or page is allowed. */
public interface ISecurityCheckListener extends BaseListener {
    /** Why access was refused. */
    enum ACCESS_RESPONSE implements BaseError {
        NOT_LOGGED_IN, NO_ACCESS
    }

    void success();
}
