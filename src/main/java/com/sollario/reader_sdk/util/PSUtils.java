package com.sollario.reader_sdk.util;

/**
 * Small helpers shared across the reader SDK.
 */
public class PSUtils {

    /**
     * JSON's optString gives "null" for a null value: that and a null string come back as null.
     */
    public static String verify(String value) {
        return value == null || value.equals("null") ? null : value;
    }
}
