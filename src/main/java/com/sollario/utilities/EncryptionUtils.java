/*
 * Passes the hex string to PSEncryptionManager, so how it decodes and how it treats bad input are
 * that method's.
 */
package com.sollario.utilities;

public class EncryptionUtils {

    /** The bytes that a string of hex digits (two a byte) stands for. */
    public static byte[] hexStringToByteArray(String hex) {
        return com.sollario.reader_sdk.component.encryption.PSEncryptionManager.hexStringToByteArray(hex);
    }
}
