/*
 * Plain serializable holder of a screen's colours and corner radius, all ints starting at zero.
 */
package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * The "settings" block of a screen in the config.
 */
public class PSConfigGenericViewSettings implements Serializable {
    public int backgroundColor;
    public int textColor;
    public int selectionColour;
    public int bkgCornerRadius;
}
