package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart's ViewPortHandler, which is not served here: the callers only name
 * it as a value formatter's argument, so it holds nothing.
 */
public class ViewPortHandler {
}
