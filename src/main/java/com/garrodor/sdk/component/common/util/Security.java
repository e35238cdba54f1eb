/*
 * Two string helpers: one drops the first and last character of a string, the other returns the
 * lowercase hex MD5 digest of a string's bytes.
 */
package com.garrodor.sdk.component.common.util;

import java.security.MessageDigest;

public final class Security {
    public static String decodeKey(String encodedKey) {
        // Needs a length of at least 2, so a five-character input yields its middle three; an
        // empty or one-character input throws.
        return encodedKey.substring(1, encodedKey.length() - 1);
    }

    public static String md5(String text) {
        // Uses the platform default charset.
        byte[] textBytes = text.getBytes();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(textBytes);
            byte[] digestBytes = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : digestBytes) {
                // Pads values under 0x10 so each byte gives exactly two hex digits, for example
                // 0x0A becomes "0a", for 32 characters in all.
                if ((b & 0xFF) < 0x10) {
                    builder.append("0");
                }
                builder.append(Long.toString(b & 0xFF, 16));
            }
            return builder.toString();
        } catch (Exception e) {
        }
        // Reached only if the digest fails; the input text comes back unchanged.
        return text;
    }
}
