/*
 * Base row type whose subclasses each report a fixed view type number.
 */
package com.zenridex.sat.pomodoromoon.upgrades;

abstract public class ListItem
{
    public abstract int getViewType();
}
