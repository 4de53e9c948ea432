package com.robot.common.utils.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the sensitive fields (phone, name, id number, request parameters) that travel between
 * the app and its server: AES/CBC/PKCS5Padding with the key and IV below, the cipher text as
 * Base64 (no line breaks) of the UTF-8 bytes. The server uses the same scheme.
 */
public class CryptoUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "Rb7cPq2Lm9XsV4tK".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "h3Nw8Zf1Qe6Ya0Ud".getBytes(StandardCharsets.UTF_8);

    /**
     * Null and empty text come back unchanged.
     */
    public static String encrypt(String plain) {
        if (plain == null || plain.isEmpty()) {
            return plain;
        }
        try {
            // PKCS5 pads to the next 16-byte block: an 11-character number gives 16 bytes, 24
            // Base64 characters; 16 bytes of text give 32 bytes, 44 characters.
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            // Failure here is thrown, unlike decrypt, which returns null.
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Null and empty text come back unchanged; text that is not cipher text of this scheme gives
     * null.
     */
    public static String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return encrypted;
        }
        try {
            // Bad Base64 and wrong padding both end in the catch below.
            byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A one-way code of the text (MD5, 32 lowercase hex digits), e.g. for the device id.
     */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask keeps bytes positive, so each gives two hex digits: -1 gives "ff", 10
                // gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException("encode failed", e);
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher for each call because an instance holds state and is not thread-safe. CBC
        // needs a 16-byte IV and the key must be 16, 24 or 32 bytes, or init throws.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
