/*
 * Encrypts text with AES-CBC and packs the IV and cipher text as Base64; decrypt unpacks the same
 * layout. Both build their Cipher through cipher, so one key string always gives the same key.
 */
package com.drabenex.securitysystem.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (CBC, random IV before the cipher text) with the key taken from the SHA-256 of a key
 * string; the result is Base64 text. Both methods throw on bad input.
 */
public final class AesCipher {
    private static final int IV_LENGTH = 16;

    private AesCipher() {
    }

    public static String encrypt(String key, String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV on each call makes two encryptions of the same text differ.
        new SecureRandom().nextBytes(iv);
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes("UTF-8"));
        // The layout is the IV (16 bytes), then the cipher text. For "hi", padding gives 16 bytes
        // of cipher text, 32 bytes in all and 44 Base64 characters.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + data.length);
        System.arraycopy(data, 0, out, IV_LENGTH, data.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String data) throws Exception {
        byte[] raw = Base64.decode(data, Base64.NO_WRAP);
        // PKCS5 padding yields at least one 16-byte block, so valid input is longer than the IV
        // alone.
        if (raw.length <= IV_LENGTH) {
            throw new IllegalArgumentException("cipher text too short");
        }
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(raw, IV_LENGTH))
                .doFinal(raw, IV_LENGTH, raw.length - IV_LENGTH);
        return new String(plain, "UTF-8");
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Only the first 16 hash bytes are kept, which gives a 128-bit AES key.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
