package com.garbelix.wrapper.sdk.general_payment.bean;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回的结果（resultStatus / result / memo）
 */
public class GPCPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public GPCPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
