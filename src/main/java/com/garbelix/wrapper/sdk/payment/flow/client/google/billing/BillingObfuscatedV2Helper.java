package com.garbelix.wrapper.sdk.payment.flow.client.google.billing;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 第二版混淆 ID（小米计费使用）：SHA-256 十六进制摘要，正好 64 字符。
 * 账号 ID 来自透传参数(payload)，档案 ID 来自订单号。
 */
public class BillingObfuscatedV2Helper {

    public static class Obfuscated {
        public String accountId;
        public String profileId;
    }

    public static Obfuscated encryptPayload(String developerPayload, String orderId) {
        Obfuscated obfuscated = new Obfuscated();
        obfuscated.accountId = sha256(developerPayload);
        obfuscated.profileId = sha256(orderId);
        return obfuscated;
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
