package c.b.a.a.k;

import c.b.a.a.d.j;

import java.util.Comparator;

/**
 * Stand-in for MPAndroidChart's entry comparator (minified as c.b.a.a.k.b_2), which is not served
 * here: it orders entries by x, smallest first.
 */
public class b_2 implements Comparator<j> {

    @Override
    public int compare(j first, j second) {
        return Float.compare(first.getX(), second.getX());
    }
}
