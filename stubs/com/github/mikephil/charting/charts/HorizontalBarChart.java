package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import c.b.a.a.c.c_2;
import c.b.a.a.c.e;
import c.b.a.a.c.h;
import c.b.a.a.c.i;
import c.b.a.a.d.a_2;

/**
 * Stand-in for MPAndroidChart's HorizontalBarChart, which is not served here: a plain view that
 * keeps its data and axes and takes the other settings without keeping them; it draws no chart
 * (only what a plain view draws, such as its background). Animations do nothing.
 */
public class HorizontalBarChart extends View {

    private a_2 data;
    private final e legend = new e();
    private final h xAxis = new h();
    private final i axisLeft = new i();
    private final i axisRight = new i();

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(a_2 data) {
        this.data = data;
    }

    /**
     * Told that the data changed; the stand-in has nothing drawn to redo.
     */
    public void E() {
    }

    public h getXAxis() {
        return xAxis;
    }

    public i getAxisLeft() {
        return axisLeft;
    }

    public i getAxisRight() {
        return axisRight;
    }

    public void setDescription(c_2 description) {
    }

    public e getLegend() {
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
    public void g(int durationMillis) {
    }

    /**
     * Moves the visible range to start at x; the stand-in shows no range.
     */
    public void T(float x) {
    }
}
