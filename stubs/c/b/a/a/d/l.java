package c.b.a.a.d;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's pie data set (minified as c.b.a.a.d.l), which is not served here:
 * the slices (m) with their label, colours and the settings it is given. a_2 is the enum of where
 * the slice values are placed.
 */
public class l {

    private final List<m> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private a_2 valuePosition;
    private float valueLinePart1OffsetPercentage;
    private float valueLinePart1Length;
    private float valueLinePart2Length;
    private boolean drawValues = true;

    public enum a_2 {
        OUTSIDE_SLICE
    }

    public l(List<m> entries, String label) {
        this.entries = new ArrayList<>(entries);
        this.label = label;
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
        sliceSpace = space;
    }

    /**
     * Sets where the values are placed.
     */
    public void H0(a_2 position) {
        valuePosition = position;
    }

    public void F0(float percentage) {
        valueLinePart1OffsetPercentage = percentage;
    }

    public void E0(float length) {
        valueLinePart1Length = length;
    }

    public void G0(float length) {
        valueLinePart2Length = length;
    }

    /**
     * Draws the values or not.
     */
    public void s0(boolean enabled) {
        drawValues = enabled;
    }
}
