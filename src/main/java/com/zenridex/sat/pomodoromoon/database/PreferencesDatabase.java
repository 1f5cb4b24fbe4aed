/*
 * Stores timer presets in one SQLite table named Preferences inside prefdatabase.db, through the
 * Android SQLiteOpenHelper lifecycle. onCreate builds the table from createTableSql, and onUpgrade
 * reuses that same step after copying the rows out. The static helpers let callers read and write
 * rows with the table's own column names: getProjection for queries and buildContentValues for
 * inserts or updates. The entries field is the only state the class holds, and it serves as a
 * buffer while an upgrade runs.
 */
package com.zenridex.sat.pomodoromoon.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class PreferencesDatabase extends SQLiteOpenHelper {

    /**
     * Buffer that onUpgrade fills with the rows read before the table is dropped; it is cleared at
     * the start of each upgrade so rows from an earlier run are not written twice.
     */
    private final List<PreferenceEntry> entries = new ArrayList<>();

    public PreferencesDatabase(Context context) {
        // Schema version 1; SQLiteOpenHelper calls onUpgrade only when this number is raised above
        // the version stored in the file.
        super(context, "prefdatabase.db", null, 1);
    }

    /**
     * The flag columns n_sound, n_vibration, n_almost_end and deleted have no not-null rule,
     * unlike the timing columns.
     */
    private String createTableSql() {
        return "create table Preferences" +
                " (_id integer primary key autoincrement" +
                ", color integer not null" +
                ", name string not null" +
                ", time_work integer not null" +
                ", time_break integer not null" +
                ", time_long_break integer not null" +
                ", sessions_count integer not null" +
                ", n_sound integer" +
                ", n_vibration integer" +
                ", n_almost_end integer" +
                ", deleted integer" +
                ");";
    }

    /**
     * Each column is aliased to its own name, so a cursor from a query with this projection
     * exposes the same column names as the table.
     */
    public static String[] getProjection() {
        return new String[] {
                "_id as _id",
                "color as color",
                "name as name",
                "time_work as time_work",
                "time_break as time_break",
                "time_long_break as time_long_break",
                "sessions_count as sessions_count",
                "n_sound as n_sound",
                "n_vibration as n_vibration",
                "n_almost_end as n_almost_end",
                "deleted as deleted"};
    }

    /**
     * Leaves out _id, so an insert with these values lets SQLite assign the next id. The three
     * Boolean flags are unboxed, so none may be null; for example sound true, vibration false and
     * almostEnd true store n_sound 1, n_vibration 0 and n_almost_end 1. deleted is stored as
     * given.
     */
    public static ContentValues buildContentValues(int color, @NonNull String name, int timeWork, int timeBreak, int timeLongBreak, int sessionsCount,
                                                   @NonNull Boolean sound, @NonNull Boolean vibration, @NonNull Boolean almostEnd, int deleted) {
        int si = 0, vi = 0, ai = 0;
        if(sound) si = 1;
        if(vibration) vi = 1;
        if(almostEnd) ai = 1;

        ContentValues contentValues = new ContentValues();
        contentValues.put("color", color);
        contentValues.put("name", name);
        contentValues.put("time_work", timeWork);
        contentValues.put("time_break", timeBreak);
        contentValues.put("time_long_break", timeLongBreak);
        contentValues.put("sessions_count", sessionsCount);
        contentValues.put("n_sound", si);
        contentValues.put("n_vibration", vi);
        contentValues.put("n_almost_end", ai);
        contentValues.put("deleted", deleted);

        return contentValues;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql());
    }

    // Reads all rows, recreates the table and writes the rows back.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("SQLite", "Обновляемся с версии " + oldVersion + " на версию " + newVersion);

        String projection = "_id"
                + ", color"
                + ", name"
                + ", time_work"
                + ", time_break"
                + ", time_long_break"
                + ", sessions_count"
                + ", n_sound"
                + ", n_vibration"
                + ", n_almost_end"
                + ", deleted";

        // The comma-separated list is split back into separate column names for the query, and
        // rows come back with the highest id first.
        Cursor cursor = db.query("Preferences",
                projection.split(", "),
                null,
                null,
                null,
                null,
                " _id DESC");

        entries.clear();
        while (cursor.moveToNext()) {
            Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
            Integer color = cursor.getInt(cursor.getColumnIndex("color"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            Integer timeWork = cursor.getInt(cursor.getColumnIndex("time_work"));
            Integer timeBreak = cursor.getInt(cursor.getColumnIndex("time_break"));
            Integer timeLongBreak = cursor.getInt(cursor.getColumnIndex("time_long_break"));
            Integer sessionsCount = cursor.getInt(cursor.getColumnIndex("sessions_count"));
            Integer sound = cursor.getInt(cursor.getColumnIndex("n_sound"));
            Integer vibration = cursor.getInt(cursor.getColumnIndex("n_vibration"));
            Integer almostEnd = cursor.getInt(cursor.getColumnIndex("n_almost_end"));
            Integer deleted = cursor.getInt(cursor.getColumnIndex("deleted"));

            entries.add(new PreferenceEntry(id, color, name, timeWork, timeBreak, timeLongBreak, sessionsCount, sound, vibration, almostEnd, deleted));
        }
        cursor.close();

        // All rows are in memory by this point; dropping the table any earlier would lose them.
        db.execSQL("DROP TABLE IF EXISTS Preferences");

        onCreate(db);

        for (int i = 0; i < entries.size(); i++) {

            ContentValues values = new ContentValues();
            // The old _id is written explicitly, so each row keeps its id in the new table instead
            // of getting a fresh autoincrement value.
            values.put("_id", entries.get(i).id);
            values.put("color", entries.get(i).color);
            values.put("name", entries.get(i).name);
            values.put("time_work", entries.get(i).timeWork);
            values.put("time_break", entries.get(i).timeBreak);
            values.put("time_long_break", entries.get(i).timeLongBreak);
            values.put("sessions_count", entries.get(i).sessionsCount);
            values.put("n_sound", entries.get(i).sound);
            values.put("n_vibration", entries.get(i).vibration);
            values.put("n_almost_end", entries.get(i).almostEnd);
            values.put("deleted", entries.get(i).deleted);

            db.insert("Preferences", null, values);
        }

    }
}
