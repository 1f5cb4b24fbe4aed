/*
 * Base for goal list rows; getType gives GoalAdapter's view type, with 0 for headers.
 */
package com.zenridex.sat.pomodoromoon.goals;

public abstract class ListItem {
    public abstract int getType();
}
