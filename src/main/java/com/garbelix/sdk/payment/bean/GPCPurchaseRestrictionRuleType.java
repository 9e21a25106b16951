package com.garbelix.sdk.payment.bean;

/**
 * 限制规则类型（针对用户金额达到支付限额后主动拦截支付）
 */

public enum GPCPurchaseRestrictionRuleType {
    /**
     * 游戏禁止购买
     */NOT_ALLOWED,
    /**
     * 游戏免费限次数
     */SINGLE,
    /**
     * 单日付费限额
     */DAILY,
    /**
     * 单月付费限额
     */MONTH,
}
