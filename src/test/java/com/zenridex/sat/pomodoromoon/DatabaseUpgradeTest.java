/*
 * Checks that the SQLite helpers for statistics, preference sets and goals keep their stored rows
 * across a schema upgrade, comparing each table as pipe-joined row strings read through
 * PomodoroTimerServiceTest.rows. The Statistic case writes a version 1 database file by hand, so
 * that the helper finds an older version when it opens it and runs its upgrade. The Preferences
 * and Goals cases insert rows through helpers already at the current version, then call onUpgrade
 * on them directly with versions 1 to 2.
 */
package com.zenridex.sat.pomodoromoon;

import static com.zenridex.sat.pomodoromoon.PomodoroTimerServiceTest.rows;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zenridex.sat.pomodoromoon.database.PreferencesDatabase;
import com.zenridex.sat.pomodoromoon.goals.GoalsDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

// Upgrades keep the stored rows.
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // A version 1 Statistic table (no preferences_id) opened by the version 2 helper.
    @Test
    public void statisticUpgradeKeepsRowsUnderTheDefaultSet() {
        File file = app.getDatabasePath("mydatabase.db");
        // The databases directory may not exist yet in a fresh sandbox, and openOrCreateDatabase
        // does not create parent directories.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table Statistic (_id integer primary key autoincrement, date long not null,"
                + " day long not null, phase string not null, time long not null, deleted integer);");
        // The ids 3 and 8 leave a gap, and the rows carry both deleted flags, 0 and 1, so the
        // check can see that ids and flags survive as stored.
        Object[][] values = {{3, 86400000L, 1, "WORK_PHASE", 1500000L, 0}, {8, 172800000L, 2, "WORK_PHASE", 60000L, 1}};
        for (Object[] v : values) {
            old.execSQL("insert into Statistic (_id, date, day, phase, time, deleted) values (?, ?, ?, ?, ?, ?)", v);
        }
        // Marking the file as version 1 makes SQLiteOpenHelper call onUpgrade rather than onCreate
        // when the helper opens it.
        old.setVersion(1);
        old.close();

        StatisticDbHelper helper = new StatisticDbHelper(app);
        ContentValues next = new ContentValues();
        next.put("date", 0);
        next.put("day", 0);
        next.put("phase", "WORK_PHASE");
        next.put("time", 0);
        // The new row gets id 9, one past the highest kept id 8, which shows the old rows still
        // hold their ids after the upgrade.
        assertEquals(9, helper.getWritableDatabase().insert("Statistic", null, next));
        // Each upgraded row has a sixth field, 1 in both rows, where the old table had none; the
        // original deleted flags, 0 and 1, follow it.
        assertEquals(Arrays.asList("3|86400000|1|WORK_PHASE|1500000|1|0", "8|172800000|2|WORK_PHASE|60000|1|1"),
                rows(helper, "select * from Statistic where _id < 9 order by _id"));
    }

    // The Preferences and Goals helpers rebuild their tables in onUpgrade with the same rows.
    @Test
    public void preferencesAndGoalsUpgradeKeepTheirRows() {
        PreferencesDatabase preferences = new PreferencesDatabase(app);
        SQLiteDatabase db = preferences.getWritableDatabase();
        // The three booleans are stored as 1, 0, 1, which is how they appear in the expected row
        // string.
        ContentValues set = PreferencesDatabase.buildContentValues(-65536, "Study", 50, 10, 30, 3, true, false, true, 1);
        // Forcing _id 4 lets the check also show that the rebuild keeps the id and not only the
        // values.
        set.put("_id", 4);
        db.insert("Preferences", null, set);
        preferences.onUpgrade(db, 1, 2);
        assertEquals(Arrays.asList("4|-65536|Study|50|10|30|3|1|0|1|1"),
                rows(preferences, "select * from Preferences"));

        GoalsDatabaseHelper goals = new GoalsDatabaseHelper(app);
        db = goals.getWritableDatabase();
        db.execSQL("insert into Goals (_id, date, goal_pomodoro, done_pomodoro, penalty_set) values (?, ?, ?, ?, ?)",
                new Object[]{6, 86400000L, 8, 0, 1});
        db.execSQL("insert into Goals (_id, date, goal_pomodoro, done_pomodoro, penalty_set) values (?, ?, ?, ?, ?)",
                new Object[]{2, 86400000L, 0, 1, 0});
        goals.onUpgrade(db, 1, 2);
        assertEquals(Arrays.asList("2|86400000|0|1|0", "6|86400000|8|0|1"),
                rows(goals, "select * from Goals order by _id"));
    }
}
