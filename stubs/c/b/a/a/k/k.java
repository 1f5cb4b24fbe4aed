package c.b.a.a.k;

/**
 * Stand-in for MPAndroidChart's view port handler (minified as c.b.a.a.k.k), which is not served
 * here: the callers only name it as a value formatter's argument, so it holds nothing.
 */
public class k {
}
