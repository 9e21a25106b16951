/*
 * Holds one repayment item: an id, its string extras and a quantity that starts at 1.
 */
package com.garbelix.wrapper.sdk.payment.bean;

import java.util.Map;

/**
 * GPC检查补单时使用，记录每个排单item的字段
 */
public class GPCRepaymentItem {
    /** 唯一标识符 */
    public String id;
    /** 补单参数  */
    public Map<String, String> extras;
    private int quantity = 1;
}
