package c.b.a.a.c;

/**
 * Stand-in for MPAndroidChart's chart description (minified as c.b.a.a.c.c_2), which is not
 * served here: it takes its text without keeping it, as nothing is drawn from it.
 */
public class c_2 {

    /**
     * Sets the text.
     */
    public void m(String text) {
    }
}
