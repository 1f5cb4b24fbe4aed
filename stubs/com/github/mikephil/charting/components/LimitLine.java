package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's LimitLine, which is not served here: a line at a value of an
 * axis; it keeps neither value nor colour, as nothing is drawn from them.
 */
public class LimitLine {

    public LimitLine(float limit) {
    }

    /**
     * Sets the line colour.
     */
    public void setLineColor(int color) {
    }
}
