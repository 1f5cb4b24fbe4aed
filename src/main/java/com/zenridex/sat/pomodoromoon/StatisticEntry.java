package com.zenridex.sat.pomodoromoon;

/**
 * One row of the Statistic table, held while StatisticDbHelper.onUpgrade recreates the table.
 */
class StatisticEntry {
    final int id;
    final long date;
    final long day;
    final String phase;
    final long time;
    final int preferencesId;
    final int deleted;

    StatisticEntry(int id, long date, long day, String phase, long time, int preferencesId, int deleted) {
        this.id = id;
        this.date = date;
        this.day = day;
        this.phase = phase;
        this.time = time;
        this.preferencesId = preferencesId;
        this.deleted = deleted;
    }
}
