package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarDataSet, which is not served here: it keeps the bars
 * (BarEntry) and takes its label and the other settings without keeping them, as nothing is drawn
 * from them.
 */
public class BarDataSet {

    private final List<BarEntry> entries;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = new ArrayList<>(entries);
    }

    /**
     * Highlights a tapped bar or not.
     */
    public void setHighlightEnabled(boolean enabled) {
    }

    /**
     * Draws the values or not.
     */
    public void setDrawValues(boolean enabled) {
    }

    /**
     * Sets the formatter of the values.
     */
    public void setValueFormatter(IValueFormatter formatter) {
    }

    /**
     * Sets the bar colour.
     */
    public void setColor(int color) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    List<BarEntry> getEntries() {
        return entries;
    }
}
