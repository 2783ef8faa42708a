/*
 * Computes the MD5 digest of a text's UTF-8 bytes and writes it as 32 lowercase hex characters;
 * encode is just another name for encrypt.
 */
package com.lansadex.spmcard.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * pid 与 check 参数的摘要：UTF-8 文本的小写十六进制 MD5。
 */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // ORing with 0x100 forces three hex digits, so substring(1) keeps two with a
                // leading zero. For example, byte 0x0A gives "10a" and then "0a".
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked because the MD5 digest and the UTF-8
            // charset are required on every Java platform.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encode(String text) {
        return encrypt(text);
    }
}
