/*
 * A fixed icon-and-label pair. Both fields are public, so they can still be changed after
 * construction.
 */
package com.sollario.feedapp.views.actions;

/**
 * One look of a toolbar action: its icon and its label.
 */
public class ReaderActionState {
    public String icon;
    public String label;

    public ReaderActionState(String icon, String label) {
        this.icon = icon;
        this.label = label;
    }
}
