/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry): a chart with a left and a right y axis and
 * an x axis. It lays out the content area beside the axis labels, maps values to pixels, draws the
 * axis lines, grid lines and labels (texts from each axis's formatter) and finds the entry nearest
 * to a touch. Scaling is not done here: the scale settings are only kept. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public abstract class BarLineChartBase<T extends ChartData> extends Chart<T> {
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;

    /** The area the data is drawn in, set on every draw. */
    protected final RectF mContentRect = new RectF();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    // ---- layout and mapping

    /** Works out the axis ranges and the content area for the current data and size. */
    private void calculate() {
        T data = getData();
        XAxis xAxis = getXAxis();
        xAxis.calculate(data.getXMin(), data.getXMax(), 0f);
        // Both axes get the range of all the data, where MPAndroidChart gives each y axis only the
        // sets that depend on it.
        mAxisLeft.calculate(data.getYMin(), data.getYMax(), 0.1f);
        mAxisRight.calculate(data.getYMin(), data.getYMax(), 0.1f);

        // MPAndroidChart's default minimum offset is 15dp; this stub starts each side at 10dp.
        float left = dp(10);
        float right = dp(10);
        float top = dp(10);
        float bottom = dp(10) + getLegendHeight();
        if (drawsLabels(mAxisLeft)) {
            left = Math.max(left, maxLabelWidth(mAxisLeft) + dp(8));
        }
        if (drawsLabels(mAxisRight)) {
            right = Math.max(right, maxLabelWidth(mAxisRight) + dp(8));
        }
        if (drawsLabels(xAxis)) {
            float labelHeight = dp(xAxis.getTextSize()) + dp(6);
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                top += labelHeight;
            } else {
                bottom += labelHeight;
            }
            // Room for half of the first and last label, which are centred on their points.
            float[] values = xAxis.labelValues();
            setPaintFor(xAxis);
            left = Math.max(left, mTextPaint.measureText(xAxis.formatLabel(values[0])) / 2f);
            right = Math.max(right, mTextPaint.measureText(xAxis.formatLabel(values[values.length - 1])) / 2f);
        }
        mContentRect.set(left, top, Math.max(left + 1, getWidth() - right), Math.max(top + 1, getHeight() - bottom));
    }

    private static boolean drawsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private float maxLabelWidth(AxisBase axis) {
        setPaintFor(axis);
        float width = 0f;
        for (float value : axis.labelValues()) {
            width = Math.max(width, mTextPaint.measureText(axis.formatLabel(value)));
        }
        return width;
    }

    private void setPaintFor(AxisBase axis) {
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
    }

    protected float xToPixel(float x) {
        XAxis xAxis = getXAxis();
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return mContentRect.left + (x - xAxis.getAxisMinimum()) / range * mContentRect.width();
    }

    /** Data sets are drawn against the left axis. */
    protected float yToPixel(float y) {
        // A set that depends on the right axis is still placed by the left axis's range, unlike in
        // MPAndroidChart.
        float range = mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum();
        return mContentRect.bottom - (y - mAxisLeft.getAxisMinimum()) / range * mContentRect.height();
    }

    @Override
    protected float[] getPixelForEntry(Entry entry) {
        return new float[]{xToPixel(entry.getX()), yToPixel(entry.getY())};
    }

    // ---- drawing

    @Override
    protected void drawContent(Canvas canvas) {
        calculate();
        drawGridAndAxes(canvas);
        int saveId = canvas.save();
        canvas.clipRect(mContentRect.left - dp(4), mContentRect.top - dp(4), mContentRect.right + dp(4), mContentRect.bottom + dp(4));
        drawData(canvas);
        canvas.restoreToCount(saveId);
    }

    /** Draws the data sets inside mContentRect. */
    protected abstract void drawData(Canvas canvas);

    private void drawGridAndAxes(Canvas canvas) {
        XAxis xAxis = getXAxis();
        // Line colours and widths are fixed here, where MPAndroidChart takes them from each axis's
        // settings.
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(0.5f));

        // grid lines
        mLinePaint.setColor(Color.rgb(220, 220, 220));
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float value : xAxis.labelValues()) {
                float x = xToPixel(value);
                canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, mLinePaint);
            }
        }
        // Only one set of horizontal grid lines is drawn, from the left axis if it is enabled and
        // otherwise from the right; MPAndroidChart draws grid lines for each enabled y axis.
        YAxis gridAxis = mAxisLeft.isEnabled() ? mAxisLeft : mAxisRight;
        if (gridAxis.isEnabled() && gridAxis.isDrawGridLinesEnabled()) {
            for (float value : mAxisLeft.labelValues()) {
                float y = yToPixel(value);
                canvas.drawLine(mContentRect.left, y, mContentRect.right, y, mLinePaint);
            }
        }

        // axis lines
        mLinePaint.setColor(Color.GRAY);
        mLinePaint.setStrokeWidth(dp(1f));
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? mContentRect.top : mContentRect.bottom;
            canvas.drawLine(mContentRect.left, y, mContentRect.right, y, mLinePaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContentRect.left, mContentRect.top, mContentRect.left, mContentRect.bottom, mLinePaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(mContentRect.right, mContentRect.top, mContentRect.right, mContentRect.bottom, mLinePaint);
        }

        // labels
        if (drawsLabels(xAxis)) {
            setPaintFor(xAxis);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float baseline = xAxis.getPosition() == XAxis.XAxisPosition.TOP
                    ? mContentRect.top - dp(4)
                    : mContentRect.bottom + dp(4) + dp(xAxis.getTextSize());
            for (float value : xAxis.labelValues()) {
                canvas.drawText(xAxis.formatLabel(value), xToPixel(value), baseline, mTextPaint);
            }
        }
        if (drawsLabels(mAxisLeft)) {
            drawYLabels(canvas, mAxisLeft, Paint.Align.RIGHT, mContentRect.left - dp(4));
        }
        if (drawsLabels(mAxisRight)) {
            drawYLabels(canvas, mAxisRight, Paint.Align.LEFT, mContentRect.right + dp(4));
        }
    }

    private void drawYLabels(Canvas canvas, YAxis axis, Paint.Align align, float x) {
        setPaintFor(axis);
        mTextPaint.setTextAlign(align);
        float textOffset = dp(axis.getTextSize()) / 3f;
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        for (float value : axis.labelValues()) {
            float y = mContentRect.bottom - (value - axis.getAxisMinimum()) / range * mContentRect.height();
            canvas.drawText(axis.formatLabel(value), x, y + textOffset, mTextPaint);
        }
    }

    @Override
    protected void drawHighlightLine(Canvas canvas, float x) {
        // By default MPAndroidChart draws both a vertical and a horizontal highlight line in the
        // set's highlight colour; this stub draws only a grey vertical one.
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(dp(1f));
        mLinePaint.setColor(Color.rgb(160, 160, 160));
        canvas.drawLine(x, mContentRect.top, x, mContentRect.bottom, mLinePaint);
    }

    // ---- touch

    /** The entry whose point is nearest to the touch in x (then in y), over all data sets. */
    @Override
    protected Highlight getHighlightByTouchPoint(float touchX, float touchY) {
        T data = getData();
        calculate();
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        // MPAndroidChart skips entries beyond its max highlight distance; this stub has no limit,
        // so any touch selects an entry whenever the data has one.
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float dx = Math.abs(xToPixel(e.getX()) - touchX);
                float dy = Math.abs(yToPixel(e.getY()) - touchY);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }
}
