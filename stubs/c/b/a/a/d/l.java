package c.b.a.a.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's pie data set (minified as c.b.a.a.d.l), which is not served here:
 * it keeps the slices (m) and their colours, and takes its label and the other settings without
 * keeping them, as nothing is drawn from them. a_2 is the enum of where the slice values are
 * placed.
 */
public class l {

    private final List<m> entries;
    private final List<Integer> colors = new ArrayList<>();

    public enum a_2 {
        OUTSIDE_SLICE
    }

    public l(List<m> entries, String label) {
        this.entries = new ArrayList<>(entries);
    }

    /**
     * Sets the slice colours, in the order of the entries.
     */
    public void r0(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    /**
     * Sets the space between slices.
     */
    public void D0(float space) {
    }

    /**
     * Sets where the values are placed.
     */
    public void H0(a_2 position) {
    }

    public void F0(float percentage) {
    }

    public void E0(float length) {
    }

    public void G0(float length) {
    }

    /**
     * Draws the values or not.
     */
    public void s0(boolean enabled) {
    }
}
