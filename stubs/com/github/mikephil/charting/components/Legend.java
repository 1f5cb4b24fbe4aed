package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Legend, which is not served here: it takes the settings it is
 * given without keeping them, as nothing is drawn from them. Its enums are the vertical alignment
 * (LegendVerticalAlignment), the horizontal alignment (LegendHorizontalAlignment) and the
 * orientation (LegendOrientation).
 */
public class Legend {

    public enum LegendVerticalAlignment {
        CENTER
    }

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public enum LegendOrientation {
        VERTICAL
    }

    /**
     * Shows the legend or not.
     */
    public void setEnabled(boolean enabled) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    /**
     * Draws the legend inside the chart or not.
     */
    public void setDrawInside(boolean inside) {
    }

    /**
     * Sets the space between entries.
     */
    public void setXEntrySpace(float space) {
    }

    /**
     * Wraps long entries or not.
     */
    public void setWordWrapEnabled(boolean enabled) {
    }

    /**
     * Sets the text colour.
     */
    public void setTextColor(int color) {
    }

    /**
     * Sets the text size.
     */
    public void setTextSize(float size) {
    }
}
