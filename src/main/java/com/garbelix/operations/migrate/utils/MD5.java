package com.garbelix.operations.migrate.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字符串 (UTF-8) 的 MD5 原始摘要
     */
    public byte[] getMD5ofBytes(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 字符串 (UTF-8) 的 MD5，32 位大写十六进制
     */
    public String getMD5ofStr(String text) {
        byte[] digest = getMD5ofBytes(text);
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[digest[i] & 0x0F];
        }
        return new String(out);
    }
}
