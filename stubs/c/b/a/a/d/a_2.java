package c.b.a.a.d;

/**
 * Stand-in for MPAndroidChart's bar data (minified as c.b.a.a.d.a_2), which is not served here: it
 * holds the bar chart's data set; getXMin gives the smallest x of its bars (0 with no bars).
 */
public class a_2 {

    private final b_2 dataSet;

    public a_2(b_2 dataSet) {
        this.dataSet = dataSet;
    }

    public float getXMin() {
        float min = 0;
        boolean first = true;
        for (c_2 entry : dataSet.getEntries()) {
            if (first || entry.getX() < min) {
                min = entry.getX();
                first = false;
            }
        }
        return min;
    }
}
