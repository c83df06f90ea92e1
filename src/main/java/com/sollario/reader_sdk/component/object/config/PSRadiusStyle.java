/*
 * Holds one radius per corner as an int, each zero unless set, so the four can differ.
 */
package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * The corner radius block of a navigation bar's settings.
 */
public class PSRadiusStyle implements Serializable {
    public int topLeft;
    public int topRight;
    public int bottomLeft;
    public int bottomRight;
}
