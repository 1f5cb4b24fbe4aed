/*
 * Holds one row of the Goals table (id, date, goal and done pomodoro counts, penalty value) while
 * onUpgrade rebuilds the table.
 */
package com.zenridex.sat.pomodoromoon.goals;

public class GoalRecord {
    final int id;
    final long date;
    final int goalPomodoro;
    final int donePomodoro;
    final int penaltySet;

    GoalRecord(int id, long date, int goal, int done, int penalty){
        this.id = id;
        this.date = date;
        this.goalPomodoro = goal;
        this.donePomodoro = done;
        this.penaltySet = penalty;
    }
}
