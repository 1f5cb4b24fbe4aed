package c.b.a.a.c;

/**
 * Stand-in for MPAndroidChart's chart legend (minified as c.b.a.a.c.e), which is not served here:
 * it keeps the settings it is given. Its enums are the vertical alignment (g), the horizontal
 * alignment (d) and the orientation (e_2).
 */
public class e {

    private boolean enabled = true;
    private g verticalAlignment;
    private d horizontalAlignment;
    private e_2 orientation;
    private boolean drawInside;
    private float yEntrySpace;
    private boolean wordWrapEnabled;
    private int textColor;
    private float textSize;

    public enum g {
        CENTER
    }

    public enum d {
        RIGHT
    }

    public enum e_2 {
        VERTICAL
    }

    /**
     * Shows the legend or not.
     */
    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    public void L(g alignment) {
        verticalAlignment = alignment;
    }

    public void I(d alignment) {
        horizontalAlignment = alignment;
    }

    public void K(e_2 orientation) {
        this.orientation = orientation;
    }

    /**
     * Draws the legend inside the chart or not.
     */
    public void M(boolean inside) {
        drawInside = inside;
    }

    /**
     * Sets the space between entries.
     */
    public void J(float space) {
        yEntrySpace = space;
    }

    /**
     * Wraps long entries or not.
     */
    public void G(boolean enabled) {
        wordWrapEnabled = enabled;
    }

    /**
     * Sets the text colour.
     */
    public void h(int color) {
        textColor = color;
    }

    /**
     * Sets the text size.
     */
    public void i(float size) {
        textSize = size;
    }
}
