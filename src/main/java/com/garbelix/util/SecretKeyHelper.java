package com.garbelix.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 由密钥源混合出密钥：SHA-256，64 位十六进制
 */
public class SecretKeyHelper {

    public String mix(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
