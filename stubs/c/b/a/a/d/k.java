package c.b.a.a.d;

/**
 * Stand-in for MPAndroidChart's pie data (minified as c.b.a.a.d.k), which is not served here: it
 * holds the pie's data set.
 */
public class k {

    private final l dataSet;

    public k(l dataSet) {
        this.dataSet = dataSet;
    }
}
