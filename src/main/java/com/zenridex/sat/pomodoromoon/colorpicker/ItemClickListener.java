package com.zenridex.sat.pomodoromoon.colorpicker;

import android.view.View;

/**
 * Click callback for list items. position is the clicked item's adapter index.
 */
public interface ItemClickListener {
    /**
     * on item click event processing
     *
     * @param view - view object
     * @param position - position of the clicked element
     */
    void onItemClick(View view, int position);
}
