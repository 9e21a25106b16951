/*
 * Int states that track a payment client's lifecycle, from initializing to idle and then
 * purchasing to purchased. The negative values mark initialize and purchase failures.
 */
package com.garbelix.wrapper.sdk.payment.flow.client;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention means only lint checks these values at compile time, and at runtime they are
 * plain ints.
 */
@IntDef(value = {ClientState.FREE, ClientState.INITIALIZD, ClientState.PURCHASING, ClientState.PURCHASED, ClientState.INITIALIZING})
@Retention(RetentionPolicy.SOURCE)
public @interface ClientState {
    /**
     * 初始化失败
     */
    int INITIALIZE_FAIL = -1;
    /**
     * 支付失败
     */
    int PURCHASE_FAIL = -2;
    /**
     * 初始化完成，但空闲
     */
    int FREE = 1;
    /**
     * 初始化中
     */
    int INITIALIZING = 2;
    /**
     * 初始化完成，但空闲
     */
    int INITIALIZD = 3;
    /**
     * 支付中
     */
    int PURCHASING = 4;
    /**
     * 支付完成
     */
    int PURCHASED = 5;
}
