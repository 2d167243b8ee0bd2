/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry): a vertical axis of a line chart (left or
 * right); its labels are drawn beside the content. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
