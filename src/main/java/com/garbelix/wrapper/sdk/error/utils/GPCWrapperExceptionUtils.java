/*
 * Builds a GPCWrapperException with the message as its situation and an underlying exception whose
 * code is the base code as text.
 */
package com.garbelix.wrapper.sdk.error.utils;

import com.garbelix.wrapper.sdk.error.GPCWrapperException;

public class GPCWrapperExceptionUtils {

    public static GPCWrapperException instantiatedGPCException(String exceptionCode, String exceptionMessage) {
        // With no base code given, the underlying code is "-1".
        return instantiatedGPCException(exceptionCode, exceptionMessage, -1);
    }

    public static GPCWrapperException instantiatedGPCException(String exceptionCode, String exceptionMessage, int baseErrorCode) {
        GPCWrapperException exception = GPCWrapperException.exception(exceptionCode, exceptionMessage);
        exception.underlyingException(GPCWrapperException.exception(baseErrorCode + ""));
        return exception;
    }
}
