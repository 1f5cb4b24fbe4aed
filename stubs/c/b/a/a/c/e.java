package c.b.a.a.c;

/**
 * Stand-in for MPAndroidChart's chart legend (minified as c.b.a.a.c.e), which is not served here:
 * it takes the settings it is given without keeping them, as nothing is drawn from them. Its
 * enums are the vertical alignment (g), the horizontal alignment (d) and the orientation (e_2).
 */
public class e {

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
    }

    public void L(g alignment) {
    }

    public void I(d alignment) {
    }

    public void K(e_2 orientation) {
    }

    /**
     * Draws the legend inside the chart or not.
     */
    public void M(boolean inside) {
    }

    /**
     * Sets the space between entries.
     */
    public void J(float space) {
    }

    /**
     * Wraps long entries or not.
     */
    public void G(boolean enabled) {
    }

    /**
     * Sets the text colour.
     */
    public void h(int color) {
    }

    /**
     * Sets the text size.
     */
    public void i(float size) {
    }
}
