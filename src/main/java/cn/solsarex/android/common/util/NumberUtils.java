package cn.solsarex.android.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number formatting with a fixed number of decimals.
 */
public class NumberUtils {

    /** A number, or a string holding one, with exactly {@code scale} decimals; null or unparsable gives zero. */
    public static String toString(Object value, int scale) {
        return toDecimal(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static float toFloat(String value) {
        return toDecimal(value).floatValue();
    }

    private static BigDecimal toDecimal(Object value) {
        try {
            return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
