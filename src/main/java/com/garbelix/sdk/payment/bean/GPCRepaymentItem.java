/*
 * Plain holder of a repayment id and its extra string values.
 */
package com.garbelix.sdk.payment.bean;

import java.util.Map;

public class GPCRepaymentItem {
    public String id;
    public Map<String, String> extras;
    private int repaymentCount = 1;
}
