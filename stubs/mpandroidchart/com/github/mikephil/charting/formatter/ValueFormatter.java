/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry): turns an axis or point value into the text
 * the chart draws. The app overrides getFormattedValue; by default the value is written with at
 * most two decimals. */
package com.github.mikephil.charting.formatter;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class ValueFormatter {
    public String getFormattedValue(float value) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return String.valueOf(value);
        }
        BigDecimal decimal = new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return decimal.signum() == 0 ? "0" : decimal.toPlainString();
    }
}
