package com.sollario.reader_sdk.component.object.config;

import java.io.Serializable;

/**
 * The tab bar block of a navigation bar's settings.
 */
public class PSConfigTabBarSettings implements Serializable {
}
