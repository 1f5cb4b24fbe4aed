package c.b.a.a.e;

/**
 * Stand-in for MPAndroidChart's axis label formatter (minified as c.b.a.a.e.c_2), which is not
 * served here: a gives the label of an axis value. The stand-in charts draw no labels, so nothing
 * calls it.
 */
public interface c_2 {

    String a(float value, c.b.a.a.c.a_2 axis);
}
