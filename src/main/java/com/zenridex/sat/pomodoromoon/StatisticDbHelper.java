/*
 * Opens the SQLite database mydatabase.db at schema version 2, which holds one Statistic table of
 * timed phase records. A fresh install creates the table directly. An upgrade from an older
 * version reads every row into the statistics list, drops and recreates the table, and writes the
 * rows back with preferences_id set to 1.
 */
package com.zenridex.sat.pomodoromoon;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class StatisticDbHelper extends SQLiteOpenHelper {

    /**
     * Scratch buffer used only by onUpgrade and cleared before each fill.
     */
    private final List<StatisticEntry> statistics = new ArrayList<>();

    /**
     * Raising the version number passed to super makes existing installs run onUpgrade.
     */
    public StatisticDbHelper(Context context) {
        // конструктор суперкласса
        super(context, "mydatabase.db", null, 2);
    }

    private String createTableSql() {
        // date, day, phase and time are NOT NULL, while preferences_id and deleted may be null.
        return "create table Statistic (_id integer primary key autoincrement, date long not null, day long not null, phase string not null, time long not null, preferences_id integer,deleted integer);";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create the new table
        db.execSQL(createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("SQLite", "Обновляемся с версии " + oldVersion + " на версию " + newVersion);

        // preferences_id is not read from the old table; every copied row gets 1 in the
        // constructor call below.
        String[] queryCols = {"_id", "date", "day", "phase", "time", "deleted"};

        // copy old statistics
        Cursor statisticsCursor = db.query("Statistic", queryCols, null, null,
                null, null, " _id DESC");

        statistics.clear();
        while (statisticsCursor.moveToNext()) {
            statistics.add(new StatisticEntry(statisticsCursor.getInt(statisticsCursor.getColumnIndex("_id")),
                    statisticsCursor.getLong(statisticsCursor.getColumnIndex("date")),
                    statisticsCursor.getLong(statisticsCursor.getColumnIndex("day")),
                    statisticsCursor.getString(statisticsCursor.getColumnIndex("phase")),
                    statisticsCursor.getLong(statisticsCursor.getColumnIndex("time")),
                    1,
                    statisticsCursor.getInt(statisticsCursor.getColumnIndex("deleted"))));
        }
        statisticsCursor.close();

        // The table is dropped only after the cursor is closed and every row is held in memory.
        db.execSQL("DROP TABLE IF EXISTS Statistic");
        onCreate(db);

        // restore statistics
        for (int i = 0; i < statistics.size(); i++) {
            ContentValues values = new ContentValues();
            // _id is written explicitly, so rows keep their old ids and AUTOINCREMENT continues
            // above the highest reinserted one.
            values.put("_id", statistics.get(i).id);
            values.put("date", statistics.get(i).date);
            values.put("day", statistics.get(i).day);
            values.put("phase", statistics.get(i).phase);
            values.put("time", statistics.get(i).time);
            values.put("preferences_id", statistics.get(i).preferencesId);
            values.put("deleted", statistics.get(i).deleted);
            db.insert("Statistic", null, values);
        }
    }
}
