package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's BarData, which is not served here: it holds the bar chart's data
 * set; getXMin gives the smallest x of its bars (0 with no bars).
 */
public class BarData {

    private final BarDataSet dataSet;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public float getXMin() {
        float min = 0;
        boolean first = true;
        for (BarEntry entry : dataSet.getEntries()) {
            if (first || entry.getX() < min) {
                min = entry.getX();
                first = false;
            }
        }
        return min;
    }
}
