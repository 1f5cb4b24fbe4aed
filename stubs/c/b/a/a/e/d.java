package c.b.a.a.e;

/**
 * Stand-in for MPAndroidChart's value formatter (minified as c.b.a.a.e.d), which is not served
 * here: a gives the text of an entry's value. The stand-in charts draw no values, so nothing calls
 * it.
 */
public interface d {

    String a(float value, c.b.a.a.d.j entry, int dataSetIndex, c.b.a.a.k.k viewPortHandler);
}
