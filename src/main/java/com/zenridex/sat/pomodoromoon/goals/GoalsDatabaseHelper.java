/*
 * Manages the SQLite file goalsbase.db at version 1, holding a single Goals table. onCreate
 * creates the table. onUpgrade reads every row into the goals list, drops and recreates the table,
 * and inserts each row again with its old id. This keeps the stored goals while the schema is
 * rebuilt.
 */
package com.zenridex.sat.pomodoromoon.goals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoalsDatabaseHelper extends SQLiteOpenHelper {
    private static final String name = "goalsbase.db";
    private static final int version = 1;
    /**
     * Used only inside onUpgrade, as a buffer between reading the old table and writing the new
     * one.
     */
    private final List<GoalRecord> goals = new ArrayList<>();

    public GoalsDatabaseHelper(Context context){
        super(context, name, null, version);
    }

    /**
     * SQLite gives the declared type "long" NUMERIC affinity, which still stores millisecond
     * timestamps as integers.
     */
    private String createTableSql(){
        final StringBuilder sql = new StringBuilder();

        sql.append("create table Goals (_id integer primary key autoincrement, date long not null, goal_pomodoro ");
        sql.append("integer not null, done_pomodoro integer not null, penalty_set integer not null);");

        return sql.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w("SQLite", "Обновляемся с версии " + oldVersion + " на версию " + newVersion);

        // Rows come newest id first; the order has no effect because each id is written back
        // explicitly.
        Cursor cursor = database.query(
                "Goals",
                new String[]{ "_id", "date", "goal_pomodoro", "done_pomodoro", "penalty_set" },
                null,
                null,
                null,
                null,
                " _id DESC"
        );

        // Cleared so a second upgrade on the same helper does not insert earlier rows again.
        goals.clear();
        while(cursor.moveToNext())
        {
            Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
            Long date = cursor.getLong(cursor.getColumnIndex("date"));
            Integer goal = cursor.getInt(cursor.getColumnIndex("goal_pomodoro"));
            Integer done = cursor.getInt(cursor.getColumnIndex("done_pomodoro"));
            Integer penalty = cursor.getInt(cursor.getColumnIndex("penalty_set"));

            goals.add(new GoalRecord(id, date, goal, done, penalty));
        }
        cursor.close();

        // The drop comes only after every row is buffered and the cursor closed; dropping first
        // would lose the data.
        database.execSQL("DROP TABLE IF EXISTS Goals");
        onCreate(database);

        for(int i = 0; i < goals.size(); i++){
            ContentValues cv = new ContentValues();

            // Passing _id keeps the primary keys the same after the rebuild, and autoincrement
            // goes on from the largest id written back.
            cv.put("_id", goals.get(i).id);
            cv.put("date", goals.get(i).date);
            cv.put("goal_pomodoro", goals.get(i).goalPomodoro);
            cv.put("done_pomodoro", goals.get(i).donePomodoro);
            cv.put("penalty_set", goals.get(i).penaltySet);

            database.insert("Goals", null, cv);
        }
    }
}
