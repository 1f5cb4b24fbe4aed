package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis, which is not served here: an axis (AxisBase) that also
 * takes its position (XAxisPosition) without keeping it.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * Sets the position of the axis.
     */
    public void setPosition(XAxisPosition position) {
    }
}
