/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry): a marker drawn over a chart at the touched
 * entry. It inflates the given layout into itself; the subclass fills its views in refreshContent,
 * then the chart measures it and draws it at the point plus getOffset(), kept inside the chart. */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.lang.ref.WeakReference;

public class MarkerView extends RelativeLayout implements IMarker {
    private WeakReference<Chart> mChartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(Chart chart) {
        mChartView = new WeakReference<>(chart);
    }

    public Chart getChartView() {
        return mChartView == null ? null : mChartView.get();
    }

    /** By default the marker's top left corner sits on the point. */
    @Override
    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }

    /** Subclasses set their texts here and call super, which measures and lays out the marker. */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    private void measureAndLayout() {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // Measured again: a subclass may set its texts after calling super.refreshContent.
        measureAndLayout();
        MPPointF offset = getOffset();
        float x = posX + offset.x;
        float y = posY + offset.y;
        Chart chart = getChartView();
        if (chart != null) {
            // Keep the marker inside the chart; below the point if there is no room above it.
            if (x + getWidth() > chart.getWidth()) {
                x = chart.getWidth() - getWidth();
            }
            if (x < 0) {
                x = 0;
            }
            if (y < 0) {
                y = posY;
            }
            if (y + getHeight() > chart.getHeight()) {
                y = chart.getHeight() - getHeight();
            }
        }
        int saveId = canvas.save();
        canvas.translate(x, y);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }
}
