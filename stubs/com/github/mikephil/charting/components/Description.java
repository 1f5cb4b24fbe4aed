package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description, which is not served here: it takes its text without
 * keeping it, as nothing is drawn from it.
 */
public class Description {

    /**
     * Sets the text.
     */
    public void setText(String text) {
    }
}
