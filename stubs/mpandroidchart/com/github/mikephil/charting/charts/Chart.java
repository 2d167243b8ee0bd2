/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry): the base of the chart views. It holds the
 * data, the x axis, legend, description and marker; a touch selects the nearest entry (when touch
 * is on) and the marker is drawn there; it draws the legend and description, or a "no data" text
 * while there is nothing to draw. Subclasses draw the content. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A base chart view that keeps a single selected entry, sets it from touches and draws the marker
 * and a highlight line at that entry's pixel point.
 */
public abstract class Chart<T extends ChartData> extends View {
    private static final String NO_DATA_TEXT = "No chart data available.";

    private T mData;
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private Description mDescription = new Description();
    private IMarker mMarker;
    private boolean mTouchEnabled = true;
    private Highlight mHighlight;

    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public T getData() {
        return mData;
    }

    /** Sets the data to draw; a selected entry is cleared. */
    public void setData(T data) {
        mData = data;
        mHighlight = null;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    /** Selects the first given entry, or none for null or an empty array. */
    public void highlightValues(Highlight[] highs) {
        // Only the first highlight is kept here, whereas MPAndroidChart keeps every highlight in
        // the array.
        mHighlight = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    /** Takes up changed data (after data.notifyDataChanged) and redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    protected boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    protected float dp(float value) {
        return value * mDensity;
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextSize(dp(12));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        drawContent(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
        // The highlight line is drawn only when a marker is set, whereas MPAndroidChart draws
        // highlight lines whether or not a marker is set.
        if (mMarker != null && mHighlight != null) {
            Entry entry = getEntryForHighlight(mHighlight);
            if (entry != null) {
                float[] point = getPixelForEntry(entry);
                drawHighlightLine(canvas, point[0]);
                mMarker.refreshContent(entry, mHighlight);
                mMarker.draw(canvas, point[0], point[1]);
            }
        }
    }

    /** Draws the axes and the data. */
    protected abstract void drawContent(Canvas canvas);

    protected abstract float[] getPixelForEntry(Entry entry);

    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract void drawHighlightLine(Canvas canvas, float x);

    protected Entry getEntryForHighlight(Highlight highlight) {
        ILineDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == highlight.getX() && e.getY() == highlight.getY()) {
                return e;
            }
        }
        return null;
    }

    /** Height the legend takes under the content: one text line when a data set has a label. */
    protected float getLegendHeight() {
        if (!mLegend.isEnabled() || !hasLegendEntries()) {
            return 0f;
        }
        return dp(mLegend.getTextSize()) + dp(8);
    }

    private boolean hasLegendEntries() {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            String label = mData.getDataSetByIndex(i).getLabel();
            if (label != null && label.length() > 0) {
                return true;
            }
        }
        return false;
    }

    private void drawLegend(Canvas canvas) {
        if (getLegendHeight() == 0f) {
            return;
        }
        float textSize = dp(mLegend.getTextSize());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        Paint formPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float x = dp(5);
        float baseline = getHeight() - dp(4);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            String label = set.getLabel();
            if (label == null || label.length() == 0) {
                continue;
            }
            if (mLegend.getForm() != Legend.LegendForm.NONE) {
                formPaint.setColor(set.getColor());
                canvas.drawRect(x, baseline - textSize * 0.8f, x + textSize * 0.8f, baseline, formPaint);
                x += textSize * 0.8f + dp(4);
            }
            mTextPaint.setColor(mLegend.getTextColor());
            canvas.drawText(label, x, baseline, mTextPaint);
            x += mTextPaint.measureText(label) + dp(10);
        }
    }

    private void drawDescription(Canvas canvas) {
        String text = mDescription == null ? null : mDescription.getText();
        if (mDescription == null || !mDescription.isEnabled() || text == null || text.length() == 0) {
            return;
        }
        mTextPaint.setTextSize(dp(mDescription.getTextSize()));
        mTextPaint.setColor(mDescription.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(text, getWidth() - dp(5), getHeight() - dp(5) - getLegendHeight(), mTextPaint);
    }

    // ---- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                Highlight highlight = getHighlightByTouchPoint(event.getX(), event.getY());
                if (highlight != null) {
                    mHighlight = highlight;
                    invalidate();
                }
                return true;
            // A tap never clears the selection here, whereas MPAndroidChart clears it when the
            // tapped entry is already highlighted.
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }
}
