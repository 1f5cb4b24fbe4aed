package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

/**
 * Stand-in for MPAndroidChart's HorizontalBarChart, which is not served here: a plain view that
 * keeps its data and axes and takes the other settings without keeping them; it draws no chart
 * (only what a plain view draws, such as its background). Animations do nothing.
 */
public class HorizontalBarChart extends View {

    private BarData data;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    /**
     * Told that the data changed; the stand-in has nothing drawn to redo.
     */
    public void notifyDataSetChanged() {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDescription(Description description) {
    }

    public Legend getLegend() {
        return legend;
    }

    public void setFitBars(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * The smallest x of the data, 0 without data.
     */
    public float getXChartMin() {
        return data == null ? 0 : data.getXMin();
    }

    public void setVisibleXRangeMaximum(float range) {
    }

    /**
     * Animates the chart over durationMillis; the stand-in does not animate.
     */
    public void animateY(int durationMillis) {
    }

    /**
     * Moves the visible range to start at x; the stand-in shows no range.
     */
    public void moveViewToX(float x) {
    }
}
