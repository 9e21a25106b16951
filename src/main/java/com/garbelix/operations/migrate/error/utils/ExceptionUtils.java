package com.garbelix.operations.migrate.error.utils;

import com.garbelix.operations.migrate.error.GPCException;

/**
 * Description: 异常工具类
 * <p>
 */
public class ExceptionUtils {

    /**
     * 实例化一个异常对象，失败时使用
     *
     * @param error_code     错误码
     * @param error_describe 错误描述
     * @return {@link GPCException}
     */
    public static GPCException instantiatedException(final String error_code, final String error_describe) {
        // The default underlying code of -1 means every exception built here carries an underlying
        // exception, even when the caller has none.
        return instantiatedException(error_code, error_describe, -1);
    }

    /**
     * 实例化一个异常对象，失败时使用
     *
     * @param error_code     错误码
     * @param error_describe 错误描述
     * @param sub_error_code 底层异常错误码
     * @return {@link GPCException}
     */
    public static GPCException instantiatedException(final String error_code, final String error_describe,
            final int sub_error_code) {
        GPCException failException = GPCException.exception(error_code, error_describe);
        // The sub code is turned into text and attached as its own exception beneath the main one.
        failException.underlyingException(GPCException.exception(sub_error_code + ""));
        return failException;
    }

    /**
     * 实例化一个异常对象，失败时使用
     *
     * @param error_code     错误码
     * @param error_describe 错误描述
     * @param sub_error_code 底层异常错误码
     * @return {@link GPCException}
     */
    public static GPCException instantiatedException(final String error_code, final String error_describe,
            final String sub_error_code) {
        // The text code is parsed with the project's safelang helper, then handed to the int
        // overload.
        return instantiatedException(error_code, error_describe,
                com.garbelix.operations.migrate.utils.safelang.Integer.parseIntSafety(sub_error_code));
    }
}
