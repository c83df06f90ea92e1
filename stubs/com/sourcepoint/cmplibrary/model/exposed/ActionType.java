// Stand-in for Sourcepoint's consent library (not served): what the user chose in a consent view.
package com.sourcepoint.cmplibrary.model.exposed;

public enum ActionType {
    ACCEPT_ALL,
    REJECT_ALL,
    PM_DISMISS
}
