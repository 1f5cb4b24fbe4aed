package c.b.a.a.c;

/**
 * Stand-in for MPAndroidChart's chart description (minified as c.b.a.a.c.c_2), which is not
 * served here: it keeps its text.
 */
public class c_2 {

    private String text = "";

    /**
     * Sets the text.
     */
    public void m(String text) {
        this.text = text;
    }
}
