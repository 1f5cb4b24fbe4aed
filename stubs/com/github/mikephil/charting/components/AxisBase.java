package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/**
 * Stand-in for MPAndroidChart's AxisBase, which is not served here: for the x axis (XAxis) and
 * the value axes (YAxis) alike, it keeps the formatter of its labels and takes the other settings
 * without keeping them, as nothing is drawn from them.
 */
public class AxisBase {

    private IAxisValueFormatter valueFormatter;

    /**
     * Draws the grid lines or not.
     */
    public void setDrawGridLines(boolean enabled) {
    }

    /**
     * Draws the axis line or not.
     */
    public void setDrawAxisLine(boolean enabled) {
    }

    /**
     * Draws the labels or not.
     */
    public void setDrawLabels(boolean enabled) {
    }

    /**
     * Sets the grid colour.
     */
    public void setGridColor(int color) {
    }

    /**
     * Sets the text colour.
     */
    public void setTextColor(int color) {
    }

    /**
     * Sets the axis line colour.
     */
    public void setAxisLineColor(int color) {
    }

    /**
     * Sets the formatter of the labels.
     */
    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /**
     * Sets the step between labels.
     */
    public void setGranularity(float granularity) {
    }

    /**
     * Sets the number of labels.
     */
    public void setLabelCount(int count) {
    }

    /**
     * Sets the axis minimum.
     */
    public void setAxisMinimum(float min) {
    }

    /**
     * Sets the axis maximum.
     */
    public void setAxisMaximum(float max) {
    }

    /**
     * Adds a limit line.
     */
    public void addLimitLine(LimitLine limitLine) {
    }
}
