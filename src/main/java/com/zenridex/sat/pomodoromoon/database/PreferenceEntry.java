/*
 * Plain value holder for one Preferences row: every field is final and set once by the
 * constructor, whose parameters follow the field order, so a caller must pass the values in that
 * order.
 */
package com.zenridex.sat.pomodoromoon.database;

/**
 * One row of the Preferences table, held while onUpgrade recreates the table.
 */
class PreferenceEntry {
    final int id;
    final int color;
    final String name;
    final int timeWork;
    final int timeBreak;
    final int timeLongBreak;
    final int sessionsCount;
    final int sound;
    final int vibration;
    final int almostEnd;
    final int deleted;

    /**
     * Takes no copies and checks nothing; a null name is kept as given.
     */
    PreferenceEntry(int id, int color, String name, int timeWork, int timeBreak, int timeLongBreak, int sessionsCount,
                    int sound, int vibration, int almostEnd, int deleted) {
        this.id = id;
        this.color = color;
        this.name = name;
        this.timeWork = timeWork;
        this.timeBreak = timeBreak;
        this.timeLongBreak = timeLongBreak;
        this.sessionsCount = sessionsCount;
        this.sound = sound;
        this.vibration = vibration;
        this.almostEnd = almostEnd;
        this.deleted = deleted;
    }
}
