/*
 * Static helpers that attach an underlying exception whose code is an integer base code written as
 * text. They serve the GPCException imported from com.garbelix.sdk.error and also
 * GPCWrapperException.
 */
package com.garbelix.wrapper.sdk.error.utils;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.wrapper.sdk.error.GPCWrapperException;

public class GPCExceptionUtils {

    /**
     * Without a base code, -1 is used, giving the underlying code "-1".
     */
    public static GPCException instantiatedGPCException(String exceptionCode, String exceptionMessage) {
        return instantiatedGPCException(exceptionCode, exceptionMessage, -1);
    }

    public static GPCException instantiatedGPCException(String exceptionCode, String exceptionMessage, int baseErrorCode) {
        GPCException exception = GPCException.exception(exceptionCode, exceptionMessage);
        exception.underlyingException(GPCException.exception(baseErrorCode + ""));
        return exception;
    }

    /**
     * The message becomes the situation; for example, base 6000 gives getBaseErrorCode() "6000".
     */
    public static GPCWrapperException instantiatedGPCWrapperException(String exceptionCode, String exceptionMessage, int baseErrorCode) {
        GPCWrapperException exception = GPCWrapperException.exception(exceptionCode, exceptionMessage);
        exception.underlyingException(GPCWrapperException.exception(baseErrorCode + ""));
        return exception;
    }
}
