// Stand-in for Sourcepoint's consent library (not served): the user's action in a consent view.
package com.sourcepoint.cmplibrary.model;

import com.sourcepoint.cmplibrary.model.exposed.ActionType;

public class ConsentAction {
    private final ActionType actionType;

    public ConsentAction(ActionType actionType) {
        this.actionType = actionType;
    }

    public ActionType getActionType() {
        return actionType;
    }
}
