package c.b.a.a.a;

/**
 * Stand-in for MPAndroidChart's easing holder (minified as c.b.a.a.a.b_2), which is not served
 * here: it only names the easing c_2 that a chart's animation is given. The stand-in charts do
 * not animate.
 */
public class b_2 {

    public enum c_2 {
        EaseInOutQuad
    }
}
