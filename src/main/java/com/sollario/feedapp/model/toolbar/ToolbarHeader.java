/*
 * Turns a map's "actions" list into TabAction objects, keeping the list's order.
 */
package com.sollario.feedapp.model.toolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A toolbar header's actions, in order.
 */
public class ToolbarHeader {
    private final List<TabAction> actions = new ArrayList<>();

    public static ToolbarHeader fromMap(Map<?, ?> map) {
        ToolbarHeader header = new ToolbarHeader();
        Object actions = map.get("actions");
        // A missing or non-list "actions" value leaves the header with no actions instead of
        // failing.
        if (actions instanceof List) {
            for (Object action : (List<?>) actions) {
                // Each element must be a Map; any other element throws ClassCastException.
                header.actions.add(TabAction.fromMap((Map<?, ?>) action));
            }
        }
        return header;
    }

    /**
     * Returns the header's own list, so changes made by the caller show in the header.
     */
    public List<TabAction> getActions() { return actions; }
}
