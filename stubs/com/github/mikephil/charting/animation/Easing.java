package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's Easing, which is not served here: it only names the easing
 * option (EasingOption) that a chart's animation is given. The stand-in charts do not animate.
 */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
