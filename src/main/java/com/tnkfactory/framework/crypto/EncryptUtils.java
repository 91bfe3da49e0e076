/*
 * Two encoding helpers. toHexBytes parses pairs of hex digits into bytes, and md5Hex returns the
 * MD5 digest of a string's UTF-8 bytes as 32 lowercase hex digits.
 */
package com.tnkfactory.framework.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncryptUtils {
    private EncryptUtils() {
    }

    /** "3339..." 같은 16진수 문자열을 바이트로 */
    public static byte[] toHexBytes(String hex) {
        // An odd trailing digit is dropped, so "abc" gives one byte, 0xab. A non-hex character
        // makes parseInt throw NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x formats a byte as its unsigned value in two digits: byte -1 becomes "ff"
                // and 5 becomes "05".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java SE platform must provide MD5, so this path is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
