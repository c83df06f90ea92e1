/*
 * A toolbar's logo, heights and colours, next to its three item lists. The lists have no default
 * and stay null until set.
 */
package com.sollario.feedapp.models.toolbar;

import java.util.List;

/**
 * A toolbar's look and its items, left, middle and right.
 */
public class ToolbarModel {
    public String logo;
    public int homeHeight;
    public int naturalHeight;
    public String buttonColor;
    public String backgroundColor;
    public List<ToolbarItemModel> leftItems;
    public List<ToolbarItemModel> middleItems;
    public List<ToolbarItemModel> rightItems;
}
