package com.garbelix.wrapper.sdk.general_payment.error;

/**
 * These codes are strings, not ints, so compare them with equals. Codes starting 1207 are Alipay's
 * and codes starting 1208 are WeChat's.
 */
public interface GPCGeneralPaymentErrorCode {

    /**
     * 微信未安装 - 错误code
     */
    String WX_UNINSTALL_CODE_ERROR = "120801";

    /**
     * 微信未支持api - 错误code
     */
    String WX_APP_UNSUPPORT_API_CODE_ERROR = "120802";

    /**
     * Alipay 支付中 - 错误code
     */
    String ALIPAY_PAYMENT_AWATING_RESULT = "120701";

    /**
     * Alipay 支付失败 - 错误code
     */
    String ALIPAY_PAYMENT_FAILED = "120702";

    /**
     * 获取微信商品信息的返回data为空 - 错误code
     */
    String GET_WX_PRODUCTS_RESPONSE_DATA_EMPTY_CODE = "120803";

    /**
     * 获取微信商品信息的返回data解析异常 - 错误code
     */
    String GET_WX_PRODUCTS_RESPONSE_DATA_FORMATE_ERROR_CODE = "120804";

    /**
     * 获取微信商品信息的返回data值错误 - 错误code
     */
    String GET_WX_PRODUCTS_RESPONSE_DATA_ERROR_CODE = "120805";

    /**
     * 微信交易结果广播返回失败 - 错误code
     */
    String WX_PAYMENT_RESULT_BROADCASTRECEIVER_FAILED = "120806";

}
