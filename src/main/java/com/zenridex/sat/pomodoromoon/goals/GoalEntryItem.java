package com.zenridex.sat.pomodoromoon.goals;

/**
 * Goal row for one day. Type 1 makes the adapter bind it to a goal card.
 */
public class GoalEntryItem extends ListItem {
    final long date;
    final int goalPomodoro;
    final int donePomodoro;

    public GoalEntryItem(long date, int goalPomodoro, int donePomodoro) {
        this.date = date;
        this.goalPomodoro = goalPomodoro;
        this.donePomodoro = donePomodoro;
    }

    @Override
    public int getType() {
        return 1;
    }
}
