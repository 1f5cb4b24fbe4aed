package c.b.a.a.c;

/**
 * Stand-in for MPAndroidChart's x axis (minified as c.b.a.a.c.h), which is not served here: an
 * axis (a_2) that also keeps its position (a_2 here is the position's enum).
 */
public class h extends c.b.a.a.c.a_2 {

    private a_2 position;

    public enum a_2 {
        BOTTOM
    }

    /**
     * Sets the position of the axis.
     */
    public void T(a_2 position) {
        this.position = position;
    }
}
