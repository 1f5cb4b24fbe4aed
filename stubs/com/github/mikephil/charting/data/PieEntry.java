package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's PieEntry, which is not served here: a slice with its value (the
 * entry's y) and label.
 */
public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        super(0, value);
        this.label = label;
    }
}
