/*
 * Header row holding only its text, which is set directly within the package.
 */
package com.zenridex.sat.pomodoromoon.menu;

public class SubHeaderItem extends ListItem {
    String headerText;

    @Override
    public int getViewType() {
        return ListItem.TYPE_SUB_HEADER;
    }
}
