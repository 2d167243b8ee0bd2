/*
 * Draws a static line chart of two random series. Touch is disabled, the description and right
 * axis are hidden, and both series are styled alike with a filled area and no dots or value
 * labels. Each series' x values are consecutive integers, and a gap separates the two.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.solsarex.android.saas.duomaishengxian.R;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Random;

public class TestActivity extends AppCompatActivity {

    @BindView(R.id.line_chart)
    LineChart lineChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);

        /***折线图部分***/
        // legend
        Legend legend = lineChart.getLegend();
        // With no legend form and empty dataset labels, the legend draws nothing visible.
        legend.setForm(Legend.LegendForm.NONE);
        legend.setTextColor(Color.WHITE);

        // description
        Description description = new Description();
        description.setText("");
        description.setEnabled(false);
        lineChart.setDescription(description);

        // With touch off, the chart cannot be zoomed or dragged and stays as first drawn.
        lineChart.setTouchEnabled(false);
        // right Y axis
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        // left Y axis
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        // The left axis starts at 0, so the values from 3 to 12 sit above an empty band below 3.
        leftAxis.setAxisMinimum(0);

        // X axis
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextColor(Color.parseColor("#333333"));
        xAxis.setTextSize(11);
        xAxis.setAxisMinimum(0);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1); // minimum axis-step (interval) is 1
        // Forcing exactly 4 labels spreads them evenly over the x range instead of placing one per
        // step.
        xAxis.setLabelCount(4, true);

        Random random = new Random();
        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
        ArrayList<Entry> entries1 = new ArrayList<>();
        // x starts at 6. The first loop places 12 points at x 6 to 17 and leaves yearDays at 18.
        int yearDays = 6;
        for (int i = 0; i < 12; i++) {
            // Each y is random.nextInt(10) + 3, so values range from 3 to 12 inclusive.
            entries1.add(new Entry(yearDays, random.nextInt(10) + 3));
            yearDays++;
        }
        LineDataSet lineDataSet1 = new LineDataSet(entries1, "");
        lineDataSet1.setColor(getResources().getColor(R.color.color_chart_line));
        lineDataSet1.setCircleColor(getResources().getColor(R.color.color_chart_line));
        lineDataSet1.setLineWidth(1);
        lineDataSet1.setDrawValues(false);
        lineDataSet1.setDrawFilled(true);
        lineDataSet1.setDrawCircles(false);
        lineDataSet1.setFillColor(Color.parseColor("#ffe7e7"));
        lineDataSets.add(lineDataSet1);

        // Adding 5 moves the next start to x 23. The 16 points of the second series then cover 23
        // to 38, leaving a gap after 17.
        yearDays += 5;

        ArrayList<Entry> entries2 = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            entries2.add(new Entry(yearDays, random.nextInt(10) + 3));
            yearDays++;
        }
        LineDataSet lineDataSet2 = new LineDataSet(entries2, "");
        lineDataSet2.setColor(getResources().getColor(R.color.color_chart_line));
        lineDataSet2.setCircleColor(getResources().getColor(R.color.color_chart_line));
        lineDataSet2.setLineWidth(1);
        lineDataSet2.setDrawValues(false);
        lineDataSet2.setDrawFilled(true);
        lineDataSet2.setDrawCircles(false);
        lineDataSet2.setFillColor(Color.parseColor("#ffe7e7"));
        lineDataSets.add(lineDataSet2);

        // Both datasets go into one LineData, so they share the axes and show as two separate
        // filled areas on the same chart.
        LineData lineData = new LineData(lineDataSets);
        lineChart.setData(lineData);
    }
}
