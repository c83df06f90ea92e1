package com.sollario.utilities;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.sollario.utilities";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "external";
    public static final int VERSION_CODE = 4038;
    public static final String VERSION_NAME = "4.0.38";
}
