package c.b.a.a.d;

/**
 * Stand-in for MPAndroidChart's pie entry (minified as c.b.a.a.d.m), which is not served here: a
 * slice with its value (the entry's y) and label.
 */
public class m extends j {

    private final String label;

    public m(float value, String label) {
        super(0, value);
        this.label = label;
    }
}
