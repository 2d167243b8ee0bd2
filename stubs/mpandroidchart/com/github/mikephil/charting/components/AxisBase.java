/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry): an axis: its range (data range unless
 * axisMinimum/axisMaximum are set), granularity, label count, label formatter and whether its line,
 * grid lines and labels are drawn. labelValues() works out where the labels go. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private float mAxisMinimum = 0f;
    private float mAxisMaximum = 0f;
    private boolean mCustomAxisMin = false;
    private boolean mCustomAxisMax = false;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled = false;
    private ValueFormatter mValueFormatter;
    private final ValueFormatter mDefaultFormatter = new ValueFormatter() {
    };
    private boolean mDrawAxisLine = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawLabels = true;
    private int mLabelCount = 6;
    private boolean mForceLabels = false;

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    /** The smallest step between two labels; setting it turns it on. */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter == null ? mDefaultFormatter : mValueFormatter;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    /** About this many labels (2 to 25); the step is rounded to a plain number. */
    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** With force, exactly count labels, evenly spread from the axis minimum to its maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    /**
     * Sets the range the chart draws on this axis: the given one, or the data's where none was
     * set. spaceFraction adds that share of the range above and below a range taken from the data.
     */
    public void calculate(float dataMin, float dataMax, float spaceFraction) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (min == max) {
            // A single value still needs a range to be drawn in.
            if (!mCustomAxisMax) {
                max = max + 1f;
            }
            if (!mCustomAxisMin) {
                min = min - 1f;
            }
        }
        float range = Math.abs(max - min);
        if (!mCustomAxisMin) {
            min -= range * spaceFraction;
        }
        if (!mCustomAxisMax) {
            max += range * spaceFraction;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }

    /** The values at which labels (and grid lines) are drawn, within the current range. */
    public float[] labelValues() {
        float min = mAxisMinimum;
        float max = mAxisMaximum;
        float range = max - min;
        if (range <= 0f) {
            return new float[]{min};
        }
        if (mForceLabels) {
            float[] values = new float[mLabelCount];
            float step = range / (mLabelCount - 1);
            for (int i = 0; i < mLabelCount; i++) {
                values[i] = min + step * i;
            }
            return values;
        }
        float step = roundStep(range / (mLabelCount - 1));
        if (mGranularityEnabled && step < mGranularity) {
            step = mGranularity;
        }
        double first = Math.ceil(min / step) * step;
        int count = 0;
        for (double v = first; v <= max + step * 1e-4; v += step) {
            count++;
        }
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = (float) (first + step * i);
        }
        return values;
    }

    /** Rounds a step to the nearest of 1, 2, 5 or 10 times a power of ten. */
    private static float roundStep(float step) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        double residual = step / magnitude;
        double nice = residual < 1.5 ? 1 : residual < 3 ? 2 : residual < 7 ? 5 : 10;
        return (float) (nice * magnitude);
    }

    public String formatLabel(float value) {
        String label = getValueFormatter().getFormattedValue(value);
        return label == null ? "" : label;
    }
}
