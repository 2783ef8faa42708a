/*
 * Encrypts and decrypts text with AES in CBC mode under one fixed key and vector held as
 * constants. encrypt turns the text into UTF-8 bytes, pads them with zero bytes to whole 16-byte
 * blocks and returns Base64 without line breaks. decrypt reverses this through CipherTextDecoder
 * and then trims the zero padding away.
 */
package com.lansadex.spmcard.util;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务端约定的 AES/CBC/NoPadding 密钥和向量；明文以 0 补齐到 16 字节，密文为 Base64 文本。
 */
public final class AesKeys {

    private static final String KEY = "spmcard16bytekey";
    private static final String IV = "spmcard16byteivv";

    private AesKeys() {
    }

    public static String getKey() {
        return KEY;
    }

    public static String getIv() {
        return IV;
    }

    public static String encrypt(String text) throws GeneralSecurityException {
        byte[] plain = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        // Rounds the length up to the next multiple of 16. For example, 20 bytes become 32, and 16
        // stays 16; the new array starts zeroed, so the tail is padding.
        byte[] padded = new byte[(plain.length + 15) / 16 * 16];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(padded), Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws GeneralSecurityException {
        byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(CipherTextDecoder.decode(text));
        // trim drops the trailing zero bytes because they fall at or below the space character. It
        // also strips any leading or trailing whitespace that the text itself had.
        return new String(plain, java.nio.charset.StandardCharsets.UTF_8).trim();
    }

    private static Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(), "AES"), new IvParameterSpec(IV.getBytes()));
        return cipher;
    }
}
