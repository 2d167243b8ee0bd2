/* Stand-in for MPAndroidChart 3.1.0 (not served by any registry): what a chart needs of a marker: fill it
 * for the highlighted entry, its offset from the point, and draw it at a point. */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {
    void refreshContent(Entry e, Highlight highlight);

    MPPointF getOffset();

    void draw(Canvas canvas, float posX, float posY);
}
