package com.zenridex.sat.pomodoromoon.colorpicker;

import android.view.View;

/**
 * Click callback for list items. color is the chosen ARGB color.
 */
public interface ItemClickListener {
    /**
     * on item click event processing
     *
     * @param view - view object
     * @param color - the chosen color (ARGB)
     */
    void onItemClick(View view, int color);
}
