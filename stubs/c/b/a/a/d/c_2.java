package c.b.a.a.d;

/**
 * Stand-in for MPAndroidChart's bar entry (minified as c.b.a.a.d.c_2), which is not served here:
 * a bar at x with the height y.
 */
public class c_2 extends j {

    public c_2(float x, float y) {
        super(x, y);
    }
}
