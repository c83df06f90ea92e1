/*
 * Plain public fields with no defaults, so any part a toolbar does not set stays null.
 */
package com.sollario.feedapp.models.toolbar;

/**
 * One toolbar item: what it does (type, value), its name, and how it shows (icon, colour, label,
 * text).
 */
public class ToolbarItemModel {
    public String type;
    public String name;
    public String value;
    public String icon;
    public String iconColor;
    public String label;
    public String toolbarText;
}
