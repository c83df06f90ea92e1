/*
 * Builds a toolbar action from a loosely typed map and hands back its four strings through
 * read-only getters.
 */
package com.sollario.feedapp.model.toolbar;

import java.util.Map;

/**
 * One action of a toolbar header as Dart gives it: the tab's name, its type and value, and the
 * icon's colour.
 */
public class TabAction {
    private String tabname;
    private String type;
    private String value;
    private String iconColor;

    /**
     * A missing key leaves its field null. A value that is present but is not a String throws
     * ClassCastException.
     */
    public static TabAction fromMap(Map<?, ?> map) {
        TabAction action = new TabAction();
        action.tabname = (String) map.get("tabname");
        action.type = (String) map.get("type");
        action.value = (String) map.get("value");
        action.iconColor = (String) map.get("iconColor");
        return action;
    }

    public String getTabname() { return tabname; }

    public String getType() { return type; }

    public String getValue() { return value; }

    public String getIconColor() { return iconColor; }
}
