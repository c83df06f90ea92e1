package com.sollario.reader_sdk.component.navigation;

/**
 * The header and footer bars of the reader screens. Only the hide type is here so far; the view
 * comes with the reader screens.
 */
public class PSNavigationBarView {
    public enum NavBar_HideType {KINETIC}
}
