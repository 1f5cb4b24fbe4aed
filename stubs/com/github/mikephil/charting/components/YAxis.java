package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's YAxis, which is not served here: the left or right axis of a bar
 * chart, taking its settings as every axis (AxisBase) does.
 */
public class YAxis extends AxisBase {
}
