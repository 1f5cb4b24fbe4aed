package c.b.a.a.c;

/**
 * Stand-in for MPAndroidChart's limit line (minified as c.b.a.a.c.g), which is not served here: a
 * line at a value of an axis; it keeps neither value nor colour, as nothing is drawn from them.
 */
public class g {

    public g(float limit) {
    }

    /**
     * Sets the line colour.
     */
    public void q(int color) {
    }
}
