package com.garbelix.operations.migrate.utils.safelang;

/**
 * 不抛异常的整数转换
 */
public class Integer {

    /**
     * @return 转换结果，非整数时为 0
     */
    public static int parseIntSafety(String value) {
        try {
            return java.lang.Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
