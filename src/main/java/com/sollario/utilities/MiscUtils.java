/*
 * Hex digests of text or bytes; both methods give null instead of throwing.
 */
package com.sollario.utilities;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MiscUtils {

    /**
     * The MD5 hash of the text as 32 lower-case hex digits, or null when the text is null.
     */
    public static String makeMd5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as positive, and %032x puts back the
            // leading zeros it drops, so a digest starting 0x0a still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The SHA-1 hash of the bytes as 40 lower-case hex digits, or null when it can't be made.
     */
    public static String toSHA1(byte[] bytes) {
        // Null bytes throw inside digest and also end up as null.
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(bytes);
            return String.format("%040x", new BigInteger(1, digest));
        } catch (Exception e) {
            return null;
        }
    }
}
