/*
 * Section title row in the upgrades list, reporting view type 0 for the header layout.
 */
package com.zenridex.sat.pomodoromoon.upgrades;

public class SubHeaderItem extends ListItem
{
    final String title;
    public SubHeaderItem(String title)
    {
        this.title = title;
    }

    @Override
    public int getViewType()
    {
        return 0;
    }
}
