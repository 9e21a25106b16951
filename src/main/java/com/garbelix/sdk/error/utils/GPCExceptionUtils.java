package com.garbelix.sdk.error.utils;

import com.garbelix.sdk.error.GPCException;

/**
 * 实例化异常对象（失败时使用），同 {@link com.garbelix.wrapper.sdk.error.utils.GPCExceptionUtils}
 */
public class GPCExceptionUtils {

    public static GPCException instantiatedException(String exceptionCode, String situation) {
        return com.garbelix.wrapper.sdk.error.utils.GPCExceptionUtils.instantiatedGPCException(exceptionCode, situation);
    }

    public static GPCException instantiatedException(String exceptionCode, String situation, int baseErrorCode) {
        return com.garbelix.wrapper.sdk.error.utils.GPCExceptionUtils.instantiatedGPCException(exceptionCode, situation, baseErrorCode);
    }
}
