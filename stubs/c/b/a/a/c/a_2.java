package c.b.a.a.c;

import c.b.a.a.e.c_2;

/**
 * Stand-in for MPAndroidChart's chart axis (minified as c.b.a.a.c.a_2), which is not served here:
 * for the x axis (h) and the value axes (i) alike, it keeps the formatter of its labels and takes
 * the other settings without keeping them, as nothing is drawn from them.
 */
public class a_2 {

    private c_2 valueFormatter;

    /**
     * Draws the grid lines or not.
     */
    public void I(boolean enabled) {
    }

    /**
     * Draws the axis line or not.
     */
    public void H(boolean enabled) {
    }

    /**
     * Draws the labels or not.
     */
    public void J(boolean enabled) {
    }

    /**
     * Sets the grid colour.
     */
    public void L(int color) {
    }

    /**
     * Sets the text colour.
     */
    public void h(int color) {
    }

    /**
     * Sets the axis line colour.
     */
    public void E(int color) {
    }

    /**
     * Sets the formatter of the labels.
     */
    public void P(c_2 formatter) {
        valueFormatter = formatter;
    }

    /**
     * Sets the step between labels.
     */
    public void K(float granularity) {
    }

    /**
     * Sets the number of labels.
     */
    public void M(int count) {
    }

    /**
     * Sets the axis minimum.
     */
    public void G(float min) {
    }

    /**
     * Sets the axis maximum.
     */
    public void F(float max) {
    }

    /**
     * Adds a limit line.
     */
    public void j(g limitLine) {
    }
}
