/*
 * Base for menu rows; each reports one view-type constant below.
 */
package com.zenridex.sat.pomodoromoon.menu;

public abstract class ListItem {
    static final int TYPE_SUB_HEADER = 0;
    static final int TYPE_MENU_CARD = 1;
    abstract public int getViewType();
}
