package com.garbelix.wrapper.sdk.payment.flow.client.google.billing;

import com.garbelix.operations.migrate.utils.MD5;

/**
 * 生成 Google Play 购买时绑定的混淆账号/档案 ID（每个最长 64 字符，不能带明文信息）：
 * 账号 ID 由透传参数(payload)摘要而来，档案 ID 由订单号摘要而来。
 */
public class BillingObfuscatedHelper {

    public static class Obfuscated {
        public String accountId;
        public String profileId;
    }

    public static Obfuscated encryptPayload(String developerPayload, String orderId) {
        Obfuscated obfuscated = new Obfuscated();
        obfuscated.accountId = new MD5().getMD5ofStr(developerPayload == null ? "" : developerPayload).toLowerCase();
        obfuscated.profileId = new MD5().getMD5ofStr(orderId == null ? "" : orderId).toLowerCase();
        return obfuscated;
    }
}
