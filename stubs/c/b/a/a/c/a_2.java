package c.b.a.a.c;

import c.b.a.a.e.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's chart axis (minified as c.b.a.a.c.a_2), which is not served here:
 * it keeps the settings it is given, for the x axis (h) and the value axes (i) alike. Nothing is
 * drawn from them.
 */
public class a_2 {

    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int gridColor;
    private int textColor;
    private int axisLineColor;
    private c_2 valueFormatter;
    private float granularity;
    private int labelCount;
    private float axisMinimum;
    private float axisMaximum;
    private final List<g> limitLines = new ArrayList<>();

    /**
     * Draws the grid lines or not.
     */
    public void I(boolean enabled) {
        drawGridLines = enabled;
    }

    /**
     * Draws the axis line or not.
     */
    public void H(boolean enabled) {
        drawAxisLine = enabled;
    }

    /**
     * Draws the labels or not.
     */
    public void J(boolean enabled) {
        drawLabels = enabled;
    }

    /**
     * Sets the grid colour.
     */
    public void L(int color) {
        gridColor = color;
    }

    /**
     * Sets the text colour.
     */
    public void h(int color) {
        textColor = color;
    }

    /**
     * Sets the axis line colour.
     */
    public void E(int color) {
        axisLineColor = color;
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
        this.granularity = granularity;
    }

    /**
     * Sets the number of labels.
     */
    public void M(int count) {
        labelCount = count;
    }

    /**
     * Sets the axis minimum.
     */
    public void G(float min) {
        axisMinimum = min;
    }

    /**
     * Sets the axis maximum.
     */
    public void F(float max) {
        axisMaximum = max;
    }

    /**
     * Adds a limit line.
     */
    public void j(g limitLine) {
        limitLines.add(limitLine);
    }
}
