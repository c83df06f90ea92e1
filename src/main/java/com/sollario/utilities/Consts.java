/*
 * One static switch for the utilities, false until something sets it.
 */
package com.sollario.utilities;

public class Consts {
    /** Whether the utilities log what they do. */
    public static boolean isDebug;
}
