/*
 * Drives the timer service through its Messenger interface, the way a screen would. Each test may
 * first write durations to App_Settings, then binds through AppHost and registers a client with
 * message 1. It then sends numbered codes (3 start, 4 pause, 5 stop, 8 settings, 10, 13 launch, 19
 * skip). Time moves by advancing Robolectric's clock and calling tick() directly, so no test waits
 * on the service's own Timer thread. Results are read from the newest reply of a code, the status
 * notification, the SQLite tables and the achievement preferences.
 */
package com.zenridex.sat.pomodoromoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;

import com.google.android.gms.games.AchievementsClient;
import com.zenridex.sat.pomodoromoon.goals.GoalsDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

// The app package is instrumented so that the service's System.currentTimeMillis() is
// Robolectric's clock, which the tests move.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zenridex.sat.pomodoromoon")
public class PomodoroTimerServiceTest {

    /**
     * Holds a copy of every reply the service sends to the client, in order of arrival. The copy
     * is needed because the looper recycles the original Message once the handler returns.
     */
    private final List<Message> got = new ArrayList<>();
    /**
     * Replies are handled on the main looper, so they only reach got when that looper is idled, as
     * send and tickAfter do.
     */
    private final Messenger client =
            new Messenger(new Handler(Looper.getMainLooper(), m -> got.add(Message.obtain(m))));
    private AppHost host;
    private Messenger toService;
    private SharedPreferences settings;
    /**
     * Set in setUp, before any service exists.
     */
    private final Calendar noon = Calendar.getInstance();

    @Before
    public void setUp() {
        // Noon of a fixed Wednesday, far from midnight and from daylight-saving changes.
        noon.set(2024, Calendar.JUNE, 5, 12, 0, 0);
        // With the app package instrumented, this becomes the start value of
        // System.currentTimeMillis() inside the service; idleFor later moves it forward.
        SystemClock.setCurrentTimeMillis(noon.getTimeInMillis());
    }

    /** Creates the service with these durations (minutes) and sessions, 0 keeping the defaults. */
    private void startService(int work, int brk, int longBreak, int sessions) throws Exception {
        // Opens the same App_Settings file the service reads when it starts.
        settings = org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        // A work value of 0 writes nothing, so the service falls back to its own defaults. The
        // first test shows this as 25 minutes.
        if (work > 0) {
            settings.edit().putInt("Work_Duration", work).putInt("Break_Duration", brk)
                    .putInt("Long_Break_Duration", longBreak).putInt("Number_of_Sessions", sessions).commit();
        }
        host = new AppHost();
        // The service's binder is wrapped so that send can post Messages to it.
        toService = new Messenger(host.service.get().onBind(new Intent()));
        // Registers the client; the first test reads a state reply (7) right after this, before
        // any other message.
        send(1, null);
    }

    private void send(int what, Bundle data) throws Exception {
        Message m = Message.obtain(null, what);
        // Without replyTo, the service's replies would not reach got.
        m.replyTo = client;
        if (data != null) m.setData(data);
        toService.send(m);
        // Drains the main looper, so every reply the message causes is in got before send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the timer (3), then holds its Timer thread once its first tick is done and makes
     * that tick again, so that the status notification does not depend on how the threads ran.
     */
    private void start() throws Exception {
        send(3, null);
        AppHost.holdTimer();
        tickAfter(Duration.ZERO);
    }

    private void tickAfter(Duration d) {
        // Moves the clock by d and runs anything due. Duration.ZERO only repeats a tick at the
        // same time.
        shadowOf(Looper.getMainLooper()).idleFor(d);
        // Called directly after the clock moves, so the elapsed time is seen on this thread.
        host.service.get().tick();
        // Delivers the tick's replies to the client handler.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bundle last(int what) {
        // Scans from the end, so the newest reply of that code wins.
        for (int i = got.size() - 1; i >= 0; i--) {
            if (got.get(i).what == what) return got.get(i).getData();
        }
        // Fails the test when the service has not yet sent that code.
        throw new AssertionError("no message " + what);
    }

    private String phase() {
        return last(7).getString("KEY_CURRENT_PHASE");
    }

    private Notification notification(int id) {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow keeps the latest notification posted under each id, so a repost replaces what
        // the tests read.
        return shadowOf(nm).getNotification(id);
    }

    private String statusTitle() {
        return notification(1334512).extras.getString(Notification.EXTRA_TITLE);
    }

    private boolean longBreakNext() {
        // True when the title names a long break as the next break. A short break still ends in
        // "break )", which the second test checks separately.
        return statusTitle().endsWith("long break )");
    }

    private List<String> statusActions() {
        List<String> titles = new ArrayList<>();
        for (Notification.Action a : notification(1334512).actions) titles.add(a.title.toString());
        return titles;
    }

    /** The query's rows, each as its columns joined by '|'. */
    static List<String> rows(SQLiteOpenHelper helper, String sql) {
        List<String> rows = new ArrayList<>();
        // Every column is read as a string, so numbers compare as their decimal text.
        try (Cursor c = helper.getReadableDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < c.getColumnCount(); i++) row.append('|').append(c.getString(i));
                rows.add(row.toString());
            }
        } finally {
            // Closes the helper once its rows are read, so each call can pass in a fresh helper.
            helper.close();
        }
        return rows;
    }

    private SharedPreferences achievements() {
        return host.app.getSharedPreferences("App_Achievements", Context.MODE_PRIVATE);
    }

    // Start, count down, pause, work -> break with statistic and goal rows, skip, stop.
    @Test
    public void timerRunsThroughWorkIntoBreakAndBack() throws Exception {
        startService(0, 0, 0, 0);
        // Default work length: 25 × 60000 = 1,500,000 ms.
        assertEquals(25 * 60000L, last(7).getLong("KEY_REMAINING_TIME"));
        assertTrue(last(7).getBoolean("KEY_IS_RESET"));
        start();
        assertTrue(last(7).getBoolean("KEY_IS_RUNNING"));
        assertEquals(Arrays.asList("Pause", "Reset", "Close"), statusActions());

        tickAfter(Duration.ofMinutes(10));
        assertEquals(15 * 60000L, last(6).getLong("KEY_REMAINING_TIME"));
        // Points grow by one per millisecond of work: 10 minutes gives 600,000.
        assertEquals(600000f, last(6).getFloat("KEY_POMODORO_COUNT"), 0f);
        assertTrue(statusTitle().startsWith("Work"));
        send(4, null);
        assertFalse(last(7).getBoolean("KEY_IS_RUNNING"));
        assertEquals("Play", statusActions().get(0));

        start();
        // This reaches the end of work (10 + 15 minutes of running), when the almost-end
        // notification is posted.
        tickAfter(Duration.ofMinutes(15));
        assertEquals("com.zenridex.sat.pomodoromoon.AlmostEndMessage.Notification",
                notification(1334513).getChannelId());
        // One more second moves the timer into the break. The statistic row records 25 minutes + 1
        // s = 1,501,000 ms.
        tickAfter(Duration.ofSeconds(1));
        assertEquals("BREAK_PHASE", phase());
        assertTrue(last(7).getBoolean("KEY_READY_TO_LAUNCH"));
        assertEquals(1, last(7).getInt("KEY_GOAL_DONE"));
        assertEquals("com.zenridex.sat.pomodoromoon.BreakMessage.Notification",
                notification(1334513).getChannelId());
        assertEquals(Arrays.asList("Skip", "Reset", "Close"), statusActions());
        assertEquals(Arrays.asList("WORK_PHASE|1501000|1"), rows(new StatisticDbHelper(host.app),
                "select phase, time, preferences_id from Statistic"));
        assertEquals(Arrays.asList("0|1"), rows(new GoalsDatabaseHelper(host.app),
                "select goal_pomodoro, done_pomodoro from Goals"));

        // Skip from a break starts the next work phase at once.
        send(19, null);
        assertEquals("WORK_PHASE", phase());
        // The work phase's 1,500,000 points become 1500 autolaunches (levels[11]).
        assertEquals(1500, last(7).getIntArray("KEY_LEVELS")[11]);
        assertEquals("com.zenridex.sat.pomodoromoon.WorkMessage.Notification",
                notification(1334513).getChannelId());

        // Stop returns the countdown to the full work length and the notification to its idle
        // state.
        send(5, null);
        assertTrue(last(7).getBoolean("KEY_IS_RESET"));
        assertFalse(last(7).getBoolean("KEY_IS_RUNNING"));
        assertEquals(25 * 60000L, last(7).getLong("KEY_REMAINING_TIME"));
        assertEquals("Ready to start", statusTitle());
        assertEquals("Play", statusActions().get(0));
    }

    // The last session of a set has no short break: its work leads to the long break, then the
    // set starts again at work.
    @Test
    public void longBreakFollowsTheSetsLastSession() throws Exception {
        // Work and break of 1 minute, a 2-minute long break, and 2 sessions per set.
        startService(1, 1, 2, 2);
        start();
        tickAfter(Duration.ofSeconds(60));
        // After the first work, the next break is a short one.
        assertTrue(statusTitle().endsWith("break )"));
        assertFalse(longBreakNext());
        List<String> phases = new ArrayList<>();
        for (int s : new int[]{1, 60, 60}) {
            tickAfter(Duration.ofSeconds(s));
            phases.add(phase());
        }
        // During the second session's work, the next break is the long one.
        assertTrue(longBreakNext());
        for (int s : new int[]{1, 1, 120}) {
            tickAfter(Duration.ofSeconds(s));
            phases.add(phase());
        }
        assertEquals(Arrays.asList("BREAK_PHASE", "WORK_PHASE", "WORK_PHASE",
                "WORK_PHASE", "LONG_BREAK_PHASE", "WORK_PHASE"), phases);
        // The first work ran 60 + 1 s = 61 s. The second ran 60 + 1 + 1 s = 62 s, because the
        // second loop's first tick still found it in work.
        assertEquals(Arrays.asList("61000", "62000"),
                rows(new StatisticDbHelper(host.app), "select time from Statistic order by _id"));
    }

    // Skip in work leaves the countdown running; from a break it starts the next session, from a
    // long break the first one.
    @Test
    public void skipMovesOnOnlyFromBreaks() throws Exception {
        startService(1, 1, 2, 2);
        start();
        tickAfter(Duration.ofSeconds(30));
        // Skip during work changes nothing: 31 more seconds (61 in all) still reach the break.
        send(19, null);
        tickAfter(Duration.ofSeconds(31));
        assertEquals("BREAK_PHASE", phase());
        send(19, null);
        tickAfter(Duration.ZERO);
        // The second session's work starts with the full 60,000 ms.
        assertEquals(60000, last(6).getLong("KEY_REMAINING_TIME"));
        assertTrue(longBreakNext());
        tickAfter(Duration.ofSeconds(61));
        tickAfter(Duration.ofSeconds(1));
        assertEquals("LONG_BREAK_PHASE", phase());
        send(19, null);
        tickAfter(Duration.ZERO);
        assertEquals("WORK_PHASE", phase());
        assertFalse(longBreakNext());
    }

    // Stop (5) returns to the set's first session; a settings change (8) keeps the session.
    @Test
    public void settingsChangeKeepsTheSessionWhileStopRestartsTheSet() throws Exception {
        startService(1, 1, 2, 2);
        start();
        // After 61 s the first work ends; after 60 more, the break ends and the second session's
        // work begins.
        tickAfter(Duration.ofSeconds(61));
        tickAfter(Duration.ofSeconds(60));
        Bundle b = new Bundle();
        b.putInt("KEY_SETTINGS_ID", 1);
        // Applies settings set 1. The countdown resets to 60,000 ms, but the session count is
        // kept, so the long break still comes next.
        send(8, b);
        assertTrue(last(7).getBoolean("KEY_IS_RESET"));
        assertEquals(60000, last(7).getLong("KEY_REMAINING_TIME"));
        start();
        assertTrue(longBreakNext());
        // Stop drops back to the first session, whose next break is short again.
        send(5, null);
        start();
        assertFalse(longBreakNext());
    }

    // Message 13 (launch): points become coins only outside work; with no points it is an escape.
    @Test
    public void launchTurnsPointsIntoCoinsOnlyInABreak() throws Exception {
        startService(0, 0, 0, 0);
        start();
        tickAfter(Duration.ofMinutes(10));
        // Launching during work leaves Money_Count at 0.
        send(13, null);
        assertEquals(0f, settings.getFloat("Money_Count", 0f), 0f);
        tickAfter(Duration.ofMinutes(15));
        tickAfter(Duration.ofSeconds(1));
        // In the break, the 1,500,000 work points become 1500 coins. The launch counter rises by 1
        // and the coin counter by 1500.
        send(13, null);
        assertEquals(1500f, last(12).getFloat("KEY_COINS_COUNT"), 0f);
        assertEquals(1500f, settings.getFloat("Money_Count", 0f), 0f);
        assertFalse(achievements().contains("achievement_escape_from_moon"));
        assertEquals(1, achievements().getLong("achievement_one_giant_leap_for_mankind", 0));
        assertEquals(1500, achievements().getLong("achievement_over_nine_thousand", 0));
        // With the points spent, a further launch stores the escape flag and adds no coins.
        send(13, null);
        assertTrue(achievements().contains("achievement_escape_from_moon"));
        assertEquals(1500f, settings.getFloat("Money_Count", 0f), 0f);
    }

    // The service stores flags and counters (message 10 and a finished work phase), and
    // unlockAchievements pushes each one once through the games client.
    @Test
    public void achievementsAreStoredThenPushedOnce() throws Exception {
        startService(0, 0, 0, 0);
        // Upgrade levels of 1 for two of the eight upgrades checked below.
        settings.edit().putInt("Flute_level", 1).putInt("Cloning_level", 1).commit();
        // Message 10 stores a flag for each upgrade with a level. A finished work phase stores the
        // first-pomodoro flag and the two step counters.
        send(10, null);
        start();
        tickAfter(Duration.ofMinutes(25).plusSeconds(1));
        SharedPreferences a = achievements();
        // Stored flags start false and are set true once pushed (see below).
        assertFalse(a.getBoolean("achievement_flute", true));
        // Each upgrade stores its own achievement and no other.
        List<String> upgrades = new ArrayList<>();
        for (String u : new String[]{"flute", "dna", "cloning", "neodoros", "genetic", "frankendoros", "xenodoro", "collider"}) {
            if (a.contains("achievement_" + u)) upgrades.add(u);
        }
        assertEquals(Arrays.asList("flute", "cloning"), upgrades);
        assertFalse(a.getBoolean("achievement_my_first_pomodoro", true));
        assertEquals(1, a.getLong("achievement_moon_acres", 0));
        assertEquals(25, a.getLong("achievement_working_shift", 0));

        AchievementsClient games = com.google.android.gms.games.Games.getAchievementsClient(host.app, null);
        String acres = host.app.getString(R.string.achievement_moon_acres);
        String shift = host.app.getString(R.string.achievement_working_shift);
        int acresBefore = AchievementsClient.getSteps(acres);
        int shiftBefore = AchievementsClient.getSteps(shift);
        // Runs twice to show that a second pass pushes no further steps.
        for (int i = 0; i < 2; i++) SharedPrefsHelper.unlockAchievements(host.app, games, a);
        assertTrue(AchievementsClient.isUnlocked(host.app.getString(R.string.achievement_do_the_fingering)));
        assertTrue(AchievementsClient.isUnlocked(host.app.getString(R.string.achievement_my_first_pomodoro)));
        assertTrue(a.getBoolean("achievement_flute", false));
        assertEquals(1, AchievementsClient.getSteps(acres) - acresBefore);
        assertEquals(25, AchievementsClient.getSteps(shift) - shiftBefore);
        // The counter is zeroed after its 25 steps are pushed, which is why the second pass adds
        // none.
        assertEquals(0, a.getLong("achievement_working_shift", -1));
    }
}
