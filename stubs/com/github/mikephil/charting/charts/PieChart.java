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
 * Stand-in for MPAndroidChart's PieChart, which is not served here: a plain view that keeps the
 * data, description, legend and settings it is given and draws no chart (only what a plain view
 * draws, such as its background). Animations do nothing.
 */
public class PieChart extends View {

    private k data;
    private c_2 description;
    private final e legend = new e();
    private boolean drawHoleEnabled = true;
    private int holeColor;
    private int transparentCircleColor;
    private int transparentCircleAlpha;
    private float holeRadius;
    private float transparentCircleRadius;
    private float rotationAngle;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean drawEntryLabels = true;
    private int entryLabelColor;
    private j[] highlighted;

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
        this.description = description;
    }

    public e getLegend() {
        return legend;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /**
     * Animates the chart over durationMillis with the easing; the stand-in does not animate.
     */
    public void h(int durationMillis, b_2.c_2 easing) {
    }

    /**
     * Highlights the given entries; null highlights none.
     */
    public void p(j[] entries) {
        highlighted = entries;
    }
}
