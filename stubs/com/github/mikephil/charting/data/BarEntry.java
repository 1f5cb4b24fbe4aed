package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarEntry, which is not served here: a bar at x with the height y.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
