package com.garbelix.wrapper.sdk.operations;

/**
 * Wrapper-side callback that reduces the SDK result to one flag.
 */
public interface GPCContactCustomerServiceWrapperListener {

    /**
     * 联系客服结果回调
     *
     * @param success 打开结果，true：打开成功 false：打开失败
     */
    void onComplete(boolean success);
}
