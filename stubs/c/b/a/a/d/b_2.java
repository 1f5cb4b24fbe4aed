package c.b.a.a.d;

import c.b.a.a.e.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's bar data set (minified as c.b.a.a.d.b_2), which is not served
 * here: it keeps the bars (c_2) and takes its label and the other settings without keeping them,
 * as nothing is drawn from them.
 */
public class b_2 {

    private final List<c_2> entries;

    public b_2(List<c_2> entries, String label) {
        this.entries = new ArrayList<>(entries);
    }

    /**
     * Highlights a tapped bar or not.
     */
    public void t0(boolean enabled) {
    }

    /**
     * Draws the values or not.
     */
    public void s0(boolean enabled) {
    }

    /**
     * Sets the formatter of the values.
     */
    public void t(d formatter) {
    }

    /**
     * Sets the bar colour.
     */
    public void q0(int color) {
    }

    public void u0(int color) {
    }

    public void v0(float size) {
    }

    List<c_2> getEntries() {
        return entries;
    }
}
