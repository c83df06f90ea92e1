/*
 * One static flag shared across the whole app, false until some code sets it.
 */
package com.sollario.feedapp.metering;

/**
 * Whether the reader went over its metered article allowance while the popup reader was open.
 */
public class UserMetering {
    public static boolean hasExceded;
}
