package c.b.a.a.c;

/**
 * Stand-in for MPAndroidChart's x axis (minified as c.b.a.a.c.h), which is not served here: an
 * axis (a_2) that also takes its position (a_2 here is the position's enum) without keeping it.
 */
public class h extends c.b.a.a.c.a_2 {

    public enum a_2 {
        BOTTOM
    }

    /**
     * Sets the position of the axis.
     */
    public void T(a_2 position) {
    }
}
