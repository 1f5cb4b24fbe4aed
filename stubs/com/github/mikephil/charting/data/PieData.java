package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's PieData, which is not served here: it holds the pie's data set.
 */
public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }
}
