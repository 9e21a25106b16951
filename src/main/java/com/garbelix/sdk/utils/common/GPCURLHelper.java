package com.garbelix.sdk.utils.common;

import com.garbelix.operations.migrate.utils.modules.ModulesManager;

/** The payment server URLs (pay hub and gateway) on the family's general domain. */
public class GPCURLHelper {

    private static String payURL(String subdomain, String path) {
        return ModulesManager.getFamilyUrlManager().getGeneralUrl(subdomain).URL() + path;
    }

    public static String getPaymentLimitStateAPI() {
        return payURL("pay", "/pay/hub/get_user_limit");
    }

    public static String getStandbyPaymentLimitStateAPI() {
        return payURL("pay-standby", "/pay/hub/get_user_limit");
    }

    public static String getProductAPI() {
        return payURL("pay", "/pay/hub/get_card_list");
    }

    public static String getProductOrderNumberAPI(String method) {
        return payURL("pay", "/pay/gateway/" + method + "/app/create");
    }

    public static String getSamsungOrderNumberAPI() {
        return getProductOrderNumberAPI("samsung");
    }

    public static String getWeiXinPayAPI() {
        return getProductOrderNumberAPI("wechat");
    }

    public static String getAlipayAPI() {
        return getProductOrderNumberAPI("alipay");
    }
}
