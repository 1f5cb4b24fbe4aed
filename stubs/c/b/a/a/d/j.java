package c.b.a.a.d;

/**
 * Stand-in for MPAndroidChart's chart entry (minified as c.b.a.a.d.j), which is not served here:
 * a point with an x and a y value.
 */
public class j {

    private final float x;
    private final float y;

    public j(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }
}
