/*
 * A list row of type 0, which GoalAdapter shows as a sub-header label.
 */
package com.zenridex.sat.pomodoromoon.goals;

public class HeaderItem extends ListItem{
    final String text;

    public HeaderItem(String text){
        this.text = text;
    }

    @Override
    public int getType() {
        return 0;
    }
}
