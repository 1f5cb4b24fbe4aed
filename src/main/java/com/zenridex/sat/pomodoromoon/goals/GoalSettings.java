/*
 * Loads the goal count for each weekday from SharedPreferences through AppSettings.readInt, with
 * DEFAULT_GOAL_COUNT as the fallback. dayToIndex maps Calendar day constants onto the same
 * Monday-first order, so loadWeeklyGoals(p)[dayToIndex(day)] gives one day's goal.
 */
package com.zenridex.sat.pomodoromoon.goals;

import android.content.SharedPreferences;

import com.zenridex.sat.pomodoromoon.common_classes.AppSettings;

import java.util.Calendar;

public class GoalSettings {
    // Дефолтные значения целей на неделю
    static public final Integer DEFAULT_GOAL_COUNT = 8;

    static public final Boolean DEFAULT_FLAG = false;

    static public int[] loadWeeklyGoals(SharedPreferences preferences){
        // Index 0 is Monday and 6 is Sunday, matching dayToIndex.
        int[] buff = new int[7];

        buff[0] = AppSettings.readInt(preferences, "KEY_MONDAY_GOAL_COUNT", DEFAULT_GOAL_COUNT);
        buff[1] = AppSettings.readInt(preferences, "KEY_TUESDAY_GOAL_COUNT", DEFAULT_GOAL_COUNT);
        buff[2] = AppSettings.readInt(preferences, "KEY_WEDNESDAY_GOAL_COUNT", DEFAULT_GOAL_COUNT);
        buff[3] = AppSettings.readInt(preferences, "KEY_THURSDAY_GOAL_COUNT", DEFAULT_GOAL_COUNT);
        buff[4] = AppSettings.readInt(preferences, "KEY_FRIDAY_GOAL_COUNT", DEFAULT_GOAL_COUNT);
        buff[5] = AppSettings.readInt(preferences, "KEY_SATURDAY_GOAL_COUNT", DEFAULT_GOAL_COUNT);
        buff[6] = AppSettings.readInt(preferences, "KEY_SUNDAY_GOAL_COUNT", DEFAULT_GOAL_COUNT);

        return buff;
    }

    /**
     * Calendar numbers SUNDAY as 1 and MONDAY as 2, so this is no simple offset: SUNDAY gives 6
     * and MONDAY gives 0, and any other value falls back to 0.
     */
    static public int dayToIndex(int day){
        switch (day){
            case Calendar.MONDAY:
                return 0;
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
                return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
            case Calendar.SUNDAY:
                return 6;
            default:
                return 0;
        }
    }
}
