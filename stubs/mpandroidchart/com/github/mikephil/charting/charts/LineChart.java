/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry): a line chart view. Each data set is drawn
 * as straight lines between its entries in its colour and width, with the area under it filled,
 * circles on its points and value texts above them where the set asks for them. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws each non-empty line data set as straight segments, with an optional fill, circles and
 * value texts.
 */
public class LineChart extends BarLineChartBase<LineData> {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueFormatter mValueFormatter = new ValueFormatter() {
    };

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        LineData data = getData();
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set.getEntryCount() > 0) {
                drawDataSet(canvas, set);
            }
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        Path line = new Path();
        for (int j = 0; j < count; j++) {
            float[] p = getPixelForEntry(set.getEntryForIndex(j));
            if (j == 0) {
                line.moveTo(p[0], p[1]);
            } else {
                line.lineTo(p[0], p[1]);
            }
        }

        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(getPixelForEntry(set.getEntryForIndex(count - 1))[0], mContentRect.bottom);
            fill.lineTo(getPixelForEntry(set.getEntryForIndex(0))[0], mContentRect.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            // The fill alpha is fixed at 85 here, whereas MPAndroidChart starts at 85 but lets a
            // data set change it.
            mPaint.setAlpha(85);
            canvas.drawPath(fill, mPaint);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(set.getLineWidth()));
        mPaint.setColor(set.getColor());
        canvas.drawPath(line, mPaint);

        if (set.isDrawCirclesEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getCircleColor());
            for (int j = 0; j < count; j++) {
                float[] p = getPixelForEntry(set.getEntryForIndex(j));
                canvas.drawCircle(p[0], p[1], dp(4), mPaint);
            }
        }

        if (set.isDrawValuesEnabled()) {
            mTextPaint.setTextSize(dp(9));
            // Value texts take the line colour here, whereas MPAndroidChart uses the data set's
            // value text colour, black by default.
            mTextPaint.setColor(set.getColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int j = 0; j < count; j++) {
                Entry e = set.getEntryForIndex(j);
                float[] p = getPixelForEntry(e);
                canvas.drawText(mValueFormatter.getFormattedValue(e.getY()), p[0], p[1] - dp(6), mTextPaint);
            }
        }
    }
}
