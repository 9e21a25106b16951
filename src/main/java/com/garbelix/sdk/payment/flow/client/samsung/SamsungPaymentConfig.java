/*
 * Holds the process-wide operation mode that SamsungPaymentClient2 copies when it sets up its
 * helper; the static setters switch between production, test and test-failure modes and affect
 * only helpers set up afterwards.
 */
package com.garbelix.sdk.payment.flow.client.samsung;

import com.samsung.android.sdk.iap.lib.helper.HelperDefine;

/**
 * 三星支付配置类
 */
public class SamsungPaymentConfig {
    /**
     * 三星支付环境配置
     */
    public static HelperDefine.OperationMode IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;

    /**
     * 开启测试模式
     */
    public static void testMode() {
        IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_TEST;
    }

    /**
     * 关闭测试模式
     */
    public static void productionMode() {
        IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_PRODUCTION;
    }

    /**
     * 开启测试失败模式
     */
    public static void testFailurenMode() {
        IAP_MODE = HelperDefine.OperationMode.OPERATION_MODE_TEST_FAILURE;
    }

}
