package c.b.a.a.c;

/**
 * Stand-in for MPAndroidChart's limit line (minified as c.b.a.a.c.g), which is not served here: a
 * line at a value of an axis, keeping its value and colour.
 */
public class g {

    private final float limit;
    private int lineColor;

    public g(float limit) {
        this.limit = limit;
    }

    /**
     * Sets the line colour.
     */
    public void q(int color) {
        lineColor = color;
    }
}
