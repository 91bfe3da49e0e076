/*
 * Turns a plain string into a Base64 token with AES in CBC mode and PKCS5 padding, using a fixed
 * 16-byte key and IV.
 */
package com.dalvetra.commonlibrary.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 보상 서버에 보내는 토큰(gCustom): AES-128/CBC/PKCS5Padding, Base64.
 */
public class AESCipher {
    private static final byte[] KEY = "dalvetraTsumego1".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "solterioGoIvSalt".getBytes(StandardCharsets.UTF_8);

    public static String Encode(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the token on one line, so it can go into a request unchanged.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null input, yields an empty string instead of an exception.
            return "";
        }
    }
}
