/*
 * Reads three colour strings from a map into a theme whose getters return them unchanged. Nothing
 * is parsed here; Utils.getColorFromHexString, which adds the missing '#', can turn one of them
 * into a colour.
 */
package com.sollario.feedapp.model.toolbar;

import java.util.Map;

/**
 * The reader's toolbar colours (hex, without '#').
 */
public class ToolbarTheme {
    private String toolbarColor;
    private String toolbarIconColor;
    private String bottombarIconColor;

    /**
     * Absent keys give null colours. A non-String value throws ClassCastException.
     */
    public static ToolbarTheme fromMap(Map<?, ?> map) {
        ToolbarTheme theme = new ToolbarTheme();
        theme.toolbarColor = (String) map.get("toolbarColor");
        theme.toolbarIconColor = (String) map.get("toolbarIconColor");
        theme.bottombarIconColor = (String) map.get("bottombarIconColor");
        return theme;
    }

    public String getToolbarColor() { return toolbarColor; }

    public String getToolbarIconColor() { return toolbarIconColor; }

    public String getBottombarIconColor() { return bottombarIconColor; }
}
