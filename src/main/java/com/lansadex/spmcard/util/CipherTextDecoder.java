/*
 * Decodes Base64 cipher text into the raw bytes that AesKeys.decrypt passes to the cipher.
 */
package com.lansadex.spmcard.util;

import android.util.Base64;

/**
 * 密文文本（Base64）转字节。
 */
public final class CipherTextDecoder {

    private CipherTextDecoder() {
    }

    public static byte[] decode(String cipherText) {
        return Base64.decode(cipherText, Base64.DEFAULT);
    }
}
