package com.zenridex.sat.pomodoromoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenridex.sat.pomodoromoon.goals.GoalsDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * GoalListActivity and SetGoalActivity. The app's classes are instrumented so that the clock they
 * read (System.currentTimeMillis) is Robolectric's, pinned here to noon of a chosen day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zenridex.sat.pomodoromoon")
public class GoalsTest {

    private static final String[] WEEK = {"KEY_MONDAY_GOAL_COUNT", "KEY_TUESDAY_GOAL_COUNT",
            "KEY_WEDNESDAY_GOAL_COUNT", "KEY_THURSDAY_GOAL_COUNT", "KEY_FRIDAY_GOAL_COUNT",
            "KEY_SATURDAY_GOAL_COUNT", "KEY_SUNDAY_GOAL_COUNT"};
    private static final int[] BARS = {R.id.sb_1_goal, R.id.sb_2_goal, R.id.sb_3_goal, R.id.sb_4_goal,
            R.id.sb_5_goal, R.id.sb_6_goal, R.id.sb_7_goal};

    /** Noon of Monday 10 June 2024 plus the given days, in the default time zone. */
    private static Calendar noon(int daysAfterMonday) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2024, Calendar.JUNE, 10 + daysAfterMonday, 12, 0);
        return day;
    }

    // The goal list and its header rule, on each weekday: today first, the rest of the week up to Sunday
    // under "this week", from Monday on under "next week".
    @Test
    public void goalListShowsSevenDaysUnderWeekHeadersOnEachWeekday() throws RemoteException {
        SystemClock.setCurrentTimeMillis(noon(0).getTimeInMillis());
        AppHost host = new AppHost();
        GoalListActivity activity = host.launch(GoalListActivity.class, new Intent(host.app, GoalListActivity.class)).get();
        RecyclerView list = activity.findViewById(R.id.rvGoalList);
        for (int weekday = 0; weekday < 7; weekday++) {
            SystemClock.setCurrentTimeMillis(noon(weekday).getTimeInMillis());
            new Messenger(host.service.get().onBind(null)).send(Message.obtain(null, 18));
            host.settle(Duration.ofMillis(100));
            // returning from the weekly goals screen reloads the list
            activity.findViewById(R.id.fab_settings).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
            String expected = "T*" + (weekday < 6 ? "W" + "......".substring(weekday) : "")
                    + (weekday > 0 ? "N" + "......".substring(6 - weekday) : "");
            assertEquals("weekday " + weekday, expected, rows(list));
        }
    }

    // A day's seek bar sets that day's goal row; rows of done pomodoros stay; the FAB opens
    // the weekly goals screen.
    @Test
    public void seekBarSetsThatDaysGoal() throws RemoteException {
        SystemClock.setCurrentTimeMillis(noon(2).getTimeInMillis());
        AppHost host = new AppHost();
        new Messenger(host.service.get().onBind(null)).send(Message.obtain(null, 18));
        host.settle(Duration.ofMillis(100));
        long today = midnight(2);
        ContentValues done = new ContentValues();
        done.put("date", today);
        done.put("goal_pomodoro", 0);
        done.put("done_pomodoro", 1);
        done.put("penalty_set", 0);
        try (GoalsDatabaseHelper helper = new GoalsDatabaseHelper(host.app)) {
            helper.getWritableDatabase().insert("Goals", null, done);
        }
        GoalListActivity activity = host.launch(GoalListActivity.class, new Intent(host.app, GoalListActivity.class)).get();
        RecyclerView list = activity.findViewById(R.id.rvGoalList);
        assertEquals("8 / 1", label(list, 1));

        AppHost.drag(AppHost.holder(list, 1).itemView.findViewById(R.id.goalBar), 5);
        Map<Long, Integer> goals = goalRows(host.app, today);
        assertEquals(5, (int) goals.get(today));
        assertEquals(8, (int) goals.get(midnight(3)));
        try (GoalsDatabaseHelper helper = new GoalsDatabaseHelper(host.app)) {
            assertEquals(1, DatabaseUtils.longForQuery(helper.getReadableDatabase(),
                    "select count(*) from Goals where done_pomodoro = 1 and goal_pomodoro = 0", null));
        }

        activity.findViewById(R.id.fab_settings).performClick();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SetGoalActivity.class.getName(), next.getComponent().getClassName());
    }

    // Each weekday's bar saves its own goal; recount (18, enabled only after a change)
    // makes the service write the next seven days' goal rows, and update them on a later recount.
    @Test
    public void weeklyGoalsSaveAndRecountWritesNextSevenDays() {
        SystemClock.setCurrentTimeMillis(noon(2).getTimeInMillis());
        AppHost host = new AppHost();
        ServiceTap tap = new ServiceTap(host);
        SetGoalActivity activity = host.launch(SetGoalActivity.class, new Intent(host.app, SetGoalActivity.class)).get();
        View recount = activity.findViewById(R.id.fab_recount);
        assertFalse(recount.isEnabled());
        assertEquals(activity.getString(R.string.goal_monday, 8), ((TextView) activity.findViewById(R.id.tv_1_goal)).getText().toString());

        for (int i = 0; i < 7; i++) AppHost.drag(activity.findViewById(BARS[i]), i + 1);
        android.content.SharedPreferences prefs = host.app.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        for (int i = 0; i < 7; i++) assertEquals(WEEK[i], i + 1, prefs.getInt(WEEK[i], -1));
        assertTrue(recount.isEnabled());
        recount.performClick();
        host.settle(Duration.ofMillis(100));
        assertEquals(Arrays.asList(18), tap.codes());
        Map<Long, Integer> goals = goalRows(host.app, midnight(2));
        assertEquals(7, goals.size());
        for (int i = 2; i < 9; i++) {
            // from Wednesday 12 June to Tuesday 18 June; Monday's bar was set to 1, Sunday's to 7
            assertEquals("day " + i, i % 7 + 1, (int) goals.get(midnight(i)));
        }

        AppHost.drag(activity.findViewById(BARS[0]), 12);
        recount.performClick();
        host.settle(Duration.ofMillis(100));
        goals = goalRows(host.app, midnight(2));
        assertEquals(7, goals.size());
        assertEquals(12, (int) goals.get(midnight(7)));
    }

    private static long midnight(int daysAfterMonday) {
        Calendar day = noon(daysAfterMonday);
        day.set(Calendar.HOUR_OF_DAY, 0);
        return day.getTimeInMillis();
    }

    /** date -> goal of the goal rows (done_pomodoro = 0) from the given date on. */
    private static Map<Long, Integer> goalRows(Context context, long from) {
        Map<Long, Integer> goals = new LinkedHashMap<>();
        try (GoalsDatabaseHelper helper = new GoalsDatabaseHelper(context);
             Cursor cursor = helper.getReadableDatabase().rawQuery(
                     "select date, goal_pomodoro from Goals where done_pomodoro = 0 and date >= ? order by date",
                     new String[]{String.valueOf(from)})) {
            while (cursor.moveToNext()) {
                assertEquals(null, goals.put(cursor.getLong(0), cursor.getInt(1)));
            }
        }
        return goals;
    }

    private static String label(RecyclerView list, int position) {
        return ((TextView) AppHost.holder(list, position).itemView.findViewById(R.id.tvGoalDone)).getText().toString();
    }

    /** T, W, N for the today / this week / next week headers; * for today's row, . for another day. */
    private static String rows(RecyclerView list) {
        Context context = list.getContext();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = AppHost.holder(list, i).itemView;
            TextView header = row.findViewById(R.id.tvSubHeader);
            if (header == null) {
                rows.append(row.findViewById(R.id.ivToday).getVisibility() == View.VISIBLE ? "*" : ".");
            } else {
                String text = header.getText().toString();
                rows.append(text.equals(context.getString(R.string.goal_header_today)) ? "T"
                        : text.equals(context.getString(R.string.goal_header_this_week)) ? "W"
                        : text.equals(context.getString(R.string.goal_header_next_week)) ? "N" : "?");
            }
        }
        return rows.toString();
    }
}
