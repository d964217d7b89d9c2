/*
 * Encrypts text to stored form and back. encode turns UTF-8 bytes into AES ciphertext under the
 * fixed key in this class and returns it as Base64 without line breaks; decode reverses each step.
 * Each call makes its own Cipher, so the class keeps no state between calls.
 */
package com.iflytek.ahxf.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of stored texts; the ciphertext is kept as Base64 text. Null stays null.
 */
public class AESEncryptorUtils {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final byte[] KEY = "ahxf@Local#Store".getBytes(UTF_8);
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encode(String text) throws Exception {
        if (text == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        // NO_WRAP keeps the result on one line; decode must use the same flag.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    public static String decode(String text) throws Exception {
        if (text == null) {
            return null;
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        // Text that is not valid Base64, or was not made by encode, throws here instead of
        // returning a value.
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF_8);
    }
}
