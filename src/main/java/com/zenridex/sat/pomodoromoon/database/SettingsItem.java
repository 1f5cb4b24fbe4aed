package com.zenridex.sat.pomodoromoon.database;

import android.graphics.drawable.Drawable;

/**
 * One preference set card: its database id, colour circle, checked icon, name and the formatted
 * work, break, long break and sessions values.
 */
public class SettingsItem {
    public final int id;
    final int prefId;
    final Drawable colorDrawable;
    final Drawable checkedDrawable;
    final String name;
    final String workDescription;
    final String breakDescription;
    final String longBreakDescription;
    final String sessionsDescription;

    public SettingsItem(int id, Drawable colorDrawable, Drawable checkedDrawable, String name, String workDescription,
                        String breakDescription, String longBreakDescription, String sessionsDescription) {
        this.id = id;
        this.prefId = id;
        this.colorDrawable = colorDrawable;
        this.checkedDrawable = checkedDrawable;
        this.name = name;
        this.workDescription = workDescription;
        this.breakDescription = breakDescription;
        this.longBreakDescription = longBreakDescription;
        this.sessionsDescription = sessionsDescription;
    }
}
