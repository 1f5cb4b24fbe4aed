package c.b.a.a.d;

import c.b.a.a.e.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's bar data set (minified as c.b.a.a.d.b_2), which is not served
 * here: the bars (c_2) with their label, colour and the settings it is given.
 */
public class b_2 {

    private final List<c_2> entries;
    private final String label;
    private boolean highlightEnabled = true;
    private boolean drawValues = true;
    private d valueFormatter;
    private int color;
    private int valueTextColor;
    private float valueTextSize;

    public b_2(List<c_2> entries, String label) {
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    /**
     * Highlights a tapped bar or not.
     */
    public void t0(boolean enabled) {
        highlightEnabled = enabled;
    }

    /**
     * Draws the values or not.
     */
    public void s0(boolean enabled) {
        drawValues = enabled;
    }

    /**
     * Sets the formatter of the values.
     */
    public void t(d formatter) {
        valueFormatter = formatter;
    }

    /**
     * Sets the bar colour.
     */
    public void q0(int color) {
        this.color = color;
    }

    public void u0(int color) {
        valueTextColor = color;
    }

    public void v0(float size) {
        valueTextSize = size;
    }

    List<c_2> getEntries() {
        return entries;
    }
}
