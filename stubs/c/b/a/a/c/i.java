package c.b.a.a.c;

/**
 * Stand-in for MPAndroidChart's value axis (minified as c.b.a.a.c.i), which is not served here:
 * the left or right axis of a bar chart, taking its settings as every axis (a_2) does.
 */
public class i extends a_2 {
}
