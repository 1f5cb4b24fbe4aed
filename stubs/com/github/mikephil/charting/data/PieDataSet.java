package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieDataSet, which is not served here: it keeps the slices
 * (PieEntry) and their colours, and takes its label and the other settings without keeping them,
 * as nothing is drawn from them. ValuePosition is the enum of where the slice values are placed.
 */
public class PieDataSet {

    private final List<PieEntry> entries;
    private final List<Integer> colors = new ArrayList<>();

    public enum ValuePosition {
        OUTSIDE_SLICE
    }

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = new ArrayList<>(entries);
    }

    /**
     * Sets the slice colours, in the order of the entries.
     */
    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    /**
     * Sets the space between slices.
     */
    public void setSliceSpace(float space) {
    }

    /**
     * Sets where the values are placed.
     */
    public void setYValuePosition(ValuePosition position) {
    }

    public void setValueLinePart1OffsetPercentage(float percentage) {
    }

    public void setValueLinePart1Length(float length) {
    }

    public void setValueLinePart2Length(float length) {
    }

    /**
     * Draws the values or not.
     */
    public void setDrawValues(boolean enabled) {
    }
}
