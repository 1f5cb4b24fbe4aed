package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import c.b.a.a.a.b_2;
import c.b.a.a.c.c_2;
import c.b.a.a.c.e;
import c.b.a.a.d.j;
import c.b.a.a.d.k;

/**
 * Stand-in for MPAndroidChart's PieChart, which is not served here: a plain view that keeps its
 * data and takes the other settings without keeping them; it draws no chart (only what a plain
 * view draws, such as its background). Animations do nothing.
 */
public class PieChart extends View {

    private k data;
    private final e legend = new e();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(k data) {
        this.data = data;
    }

    public void setDescription(c_2 description) {
    }

    public e getLegend() {
        return legend;
    }

    public void setDrawHoleEnabled(boolean enabled) {
    }

    public void setHoleColor(int color) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setHoleRadius(float percent) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setRotationAngle(float angle) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDrawEntryLabels(boolean enabled) {
    }

    public void setEntryLabelColor(int color) {
    }

    /**
     * Animates the chart over durationMillis with the easing; the stand-in does not animate.
     */
    public void h(int durationMillis, b_2.c_2 easing) {
    }

    /**
     * Highlights the given entries; the stand-in highlights nothing.
     */
    public void p(j[] entries) {
    }
}
