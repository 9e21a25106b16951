/*
 * Array helpers: a comma-joined string and a null-or-empty check.
 */
package com.garbelix.wrapper.util.collection;

/**
 * 数组工具类
 **/
public class Arrays {

    public static <T> String toString(T[] array) {
        StringBuilder buffer = new StringBuilder("");
        if (isValid(array)) {
            for (T t : array) {
                // Each element gets a trailing comma, so {a, b} gives "a,b,"; null or empty arrays
                // give "".
                buffer.append(t.toString()).append(",");
            }
        }
        return buffer.toString();
    }

    public static <T> boolean isValid(T[] array) {
        if (array != null && array.length > 0) {
            return true;
        }
        return false;
    }

}
