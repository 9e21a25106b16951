/*
 * Rounds a float to one decimal place with half-up rounding, returned again as a float.
 */
package com.garbelix.wrapper.sdk.cpd.helper;

import java.math.BigDecimal;

public class FloatExt {
    public static float formatStyle(float value) {
        // new BigDecimal(float) takes the exact binary value of the float. For example, 12.34
        // rounds to 12.3 and 0.25 rounds to 0.3.
        BigDecimal bg = new BigDecimal(value);
        bg = bg.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bg.floatValue();
    }
}
