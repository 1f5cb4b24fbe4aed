/*
 * Runs a pomodoro cycle as a foreground Android service: a one-second Timer drives tick, which
 * works out the work, short-break and long-break phases from elapsed wall-clock time, keeps a
 * status notification current, and posts alerts at phase changes and shortly before a phase ends.
 * Bound clients talk to it through a Messenger. They register with message 1 and then receive
 * state (7), per-tick progress (6), coins (12), achievement (14) and close (16) messages, and
 * their own messages start, pause, reset, skip or reload settings. Settings come from
 * SharedPreferences and a Preferences table, finished work phases go to a Statistic table, and
 * daily goals go to a Goals table. Timer-thread ticks and main-thread handler calls share the same
 * fields, and only the client list is guarded by a lock.
 */
package com.zenridex.sat.pomodoromoon;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.format.DateFormat;

import com.zenridex.sat.pomodoromoon.common_classes.AppSettings;
import com.zenridex.sat.pomodoromoon.common_classes.GameProgress;
import com.zenridex.sat.pomodoromoon.database.PreferencesDatabase;
import com.zenridex.sat.pomodoromoon.goals.GoalSettings;
import com.zenridex.sat.pomodoromoon.goals.GoalsDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PomodoroTimerService extends Service {
    /**
     * One Timer held statically, so every instance of the service shares it. startTimer replaces
     * it with a new Timer because a cancelled java.util.Timer cannot schedule again, and pause,
     * reset and onDestroy cancel whichever one is current.
     */
    private static Timer timer = new Timer();
    private Boolean soundEnabled;
    private Boolean vibrationEnabled;
    private Boolean almostEndSoundEnabled;
    /**
     * Milliseconds into the current session, counting its work and short break together, or into
     * the long break once every session is done. tick compares it with the phase lengths to choose
     * the phase, and it returns to 0 when a session or long break closes.
     */
    private long workElapsed;
    /**
     * Wall-clock time of the previous tick. startTimer sets it to the start moment so time spent
     * paused is not counted, and while it is 0 tick adds no elapsed time.
     */
    private long lastTickTime;
    private String statusTitle;
    /**
     * Milliseconds left in the current phase. It is sent to clients and read by
     * formatNextPhaseTime and the almost-end check.
     */
    private long remainingTime;
    /**
     * Zero-based index of the current work session. Once it reaches sessionsCount, tick runs the
     * long break instead.
     */
    private int sessionIndex;
    /**
     * Phase lengths are whole minutes, and every use multiplies them by 60,000 to get
     * milliseconds.
     */
    private int workDuration;
    private int breakDuration;
    private int longBreakDuration;
    private int sessionsCount;
    private boolean isRunning;
    private boolean isReset;
    /**
     * Arguments for resetTimer: initialState also rewinds sessionIndex to 0, while
     * settingsChangedState keeps the session position.
     */
    private int initialState = 0;
    private int settingsChangedState = 1;
    private int settingsId;
    private int pomodoroColor;
    /**
     * Levels from GameProgress. They set the income rate and, in checkAchievements, which item
     * achievements unlock. loadSettings replaces the initial 14 empty slots.
     */
    private int[] levels = new int[14];
    /**
     * Income gathered during the current work phase. Leaving work turns it into ceil(count / 1000)
     * units, through saveCoinsAndReset or addCoins, and then sets it back to 0.
     */
    private float pomodoroCount = 0f;
    private float moneyCount = 0f;
    /**
     * pps is computeIncome for an elapsed time of 1 at the current levels, and cps is pps × 60 ×
     * workDuration rounded up. For example, pps 0.5 with 25 work minutes gives cps 750.
     */
    private double pps = 0;
    private double cps = 0;
    /**
     * Set by client message 15 and cleared by checkRatingAchievement when storeMaxFloat returns
     * true. Clients receive it in state as KEY_PPS_RATING_SEND.
     */
    private boolean ppsRatingSent = false;
    /**
     * Today's summed goal and done counts, filled by loadTodayGoal and sent with state.
     */
    private int goalPomodoro = 0;
    private int goalDone = 0;
    /**
     * syncGoals updates existing goal rows only when its argument equals this value. Message 18
     * passes goalMode itself, so that path always updates.
     */
    private int goalMode = 2;
    /**
     * The phase whose alerts and statistics have already been issued. tick compares it with the
     * phase it computes for each tick, and a difference means a transition.
     */
    private String phase = "WORK_PHASE";
    /**
     * Milliseconds spent in the current phase. saveStatistic stores it as the time of the phase
     * being left.
     */
    private long phaseElapsed;
    private String preferencesName;
    private SharedPreferences prefs;
    /**
     * True from the start of a break until the next work phase begins, and false otherwise. It is
     * sent to clients in progress and state.
     */
    private Boolean readyToLaunch = false;
    /**
     * Limits the almost-end alert to once per phase. Each phase change, skip and reset clears it.
     */
    private Boolean almostEndNotified = false;
    private String[] notificationTexts;
    /**
     * Body text shared by the status notification and the alerts. pickRandomText changes it at the
     * start of each work phase.
     */
    private String currentText;
    private ActionReceiver actionReceiver;
    private NotificationHelper notificationHelper;
    private String notificationTitle;
    private long firstMoonDate;
    /**
     * Clients bind to this Messenger. Its handler runs their commands, and clients holds their
     * reply Messengers.
     */
    final Messenger messenger = new Messenger(new MessageHandler());
    final ArrayList<Messenger> clients = new ArrayList<>();
    /**
     * Opened in onCreate before loadSettings reads them, and closed at the end of onDestroy.
     */
    private SQLiteDatabase statisticDb;
    private SQLiteDatabase preferencesDb;
    private SQLiteDatabase goalsDb;

    /**
     * Handles the four broadcast actions from registerActionReceiver. The pause action toggles: it
     * pauses a running timer and starts a stopped one.
     */
    public class ActionReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reset from a broadcast uses initialState, so the session count also goes back to the
            // first session.
            if (action.equals("com.zenridex.sat.pomodoromoon.action.RESET_ACTION")) {
                resetTimer(initialState);
            }
            if (action.equals("com.zenridex.sat.pomodoromoon.action.PAUSE_ACTION")) {
                if (isRunning) {
                    pauseTimer();
                } else {
                    startTimer();
                }
            }
            if (action.equals("com.zenridex.sat.pomodoromoon.action.CLOSE_ACTION")) {
                closeService();
            }
            if (action.equals("com.zenridex.sat.pomodoromoon.action.SKIP_ACTION")) {
                skipPhase();
            }
        }
    }

    /**
     * Picks one of notificationTexts uniformly at random. The array must not be empty, since
     * nextInt needs a positive bound.
     */
    private void pickRandomText() {
        Random r = new Random();
        Integer textNum = r.nextInt(notificationTexts.length);
        currentText = notificationTexts[textNum];
    }

    /**
     * Posts a one-off alert on the given channel, using notificationTitle as the title and
     * currentText as the body, with the current sound and vibration settings.
     */
    private void showNotification(String channelId) {
        // Alerts use id 1334513, apart from the status notification's 1334512, so the cancel below
        // removes only the alert. Each call starts its own Timer thread, which cancels the alert
        // after 10 seconds and then ends.
        notificationHelper.getNotificationManager().notify(
                1334513,
                notificationHelper.buildNotification
                        (channelId, notificationTitle, currentText, soundEnabled, vibrationEnabled, isRunning, phase).build());

        long delayInMilliseconds = 10000;
        // This local Timer shadows the static phase timer, so cancelling it inside run ends only
        // this alert's thread and leaves the ticking untouched.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                notificationHelper.getNotificationManager().cancel(1334513);
                timer.cancel();
            }
        }, delayInMilliseconds);
    }

    /**
     * Reloads money, the active settings, levels, income rates and the first-moon date.
     * preferencesDb and statisticDb must be open before it runs. prefs is fetched again after each
     * write so later reads use a fresh handle.
     */
    private void loadSettings() {
        prefs = getSharedPreferences("App_Settings", Context.MODE_MULTI_PROCESS);
        // If reading the stored money throws, normalizeMoney is called and moneyCount keeps its
        // previous value. The amount is read again near the end of this method.
        try {
            moneyCount = GameProgress.getMoneyAmount(prefs);
        } catch (Exception e) {
            GameProgress.normalizeMoney(prefs);
        }
        prefs = getSharedPreferences("App_Settings", Context.MODE_MULTI_PROCESS);
        // First run only: stores Preferences_ID 1 and inserts a Preferences row from the
        // AppSettings values. The query below then loads the row with _id 1.
        if (!prefs.contains("Preferences_ID")) {
            settingsId = 1;
            pomodoroColor = getResources().getColor(R.color.colorAccent);
            String settingsName = getResources().getString(R.string.settings_name);
            workDuration = AppSettings.getWorkDuration(prefs);
            breakDuration = AppSettings.getBreakDuration(prefs);
            longBreakDuration = AppSettings.getLongBreakDuration(prefs);
            sessionsCount = AppSettings.getNumberOfSessions(prefs);
            soundEnabled = AppSettings.isSoundNotificationEnabled(prefs);
            vibrationEnabled = AppSettings.isVibrationEnabled(prefs);
            almostEndSoundEnabled = AppSettings.isAlmostEndSoundEnabled(prefs);
            AppSettings.setPreferencesId(prefs, settingsId);
            insertPreferences(pomodoroColor,
                    settingsName,
                    workDuration,
                    breakDuration,
                    longBreakDuration,
                    sessionsCount,
                    soundEnabled,
                    vibrationEnabled,
                    almostEndSoundEnabled, 0);
            prefs = getSharedPreferences("App_Settings", Context.MODE_MULTI_PROCESS);
        }
        settingsId = AppSettings.getPreferencesId(prefs);
        // Selects the row whose _id equals the stored Preferences_ID. If no row matches, every
        // settings field keeps its earlier value, including values just taken from a client
        // bundle.
        Cursor dbCursor = preferencesDb.query(
                "Preferences",
                PreferencesDatabase.getProjection(),
                "_id = " + settingsId,
                null,
                null,
                null,
                null);
        if (dbCursor != null && dbCursor.moveToFirst()) {
            do {
                pomodoroColor =
                        dbCursor.getInt(dbCursor.getColumnIndex("color"));
                preferencesName =
                        dbCursor.getString(dbCursor.getColumnIndex("name"));
                workDuration =
                        dbCursor.getInt(dbCursor.getColumnIndex("time_work"));
                breakDuration =
                        dbCursor.getInt(dbCursor.getColumnIndex("time_break"));
                longBreakDuration =
                        dbCursor.getInt(dbCursor.getColumnIndex("time_long_break"));
                sessionsCount =
                        dbCursor.getInt(dbCursor.getColumnIndex("sessions_count"));
                // Each flag column is read as an integer, and only the value 1 turns the flag on.
                // A 0 or any other value leaves it off.
                soundEnabled = false;
                int sound = dbCursor.getInt(dbCursor.getColumnIndex("n_sound"));
                if (sound == 1) {
                    soundEnabled = true;
                }
                vibrationEnabled = false;
                int vibration = dbCursor.getInt(dbCursor.getColumnIndex("n_vibration"));
                if (vibration == 1) {
                    vibrationEnabled = true;
                }
                almostEndSoundEnabled = false;
                int almostEnd = dbCursor.getInt(dbCursor.getColumnIndex("n_almost_end"));
                if (almostEnd == 1) {
                    almostEndSoundEnabled = true;
                }
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();
        // Read again so moneyCount holds the stored amount even when the first read failed and
        // normalizeMoney ran.
        moneyCount = GameProgress.getMoneyAmount(prefs);
        levels = GameProgress.getAllLevels(prefs);
        pps = GameProgress.computeIncome(1, levels);
        // cps depends on workDuration as loaded just above, so a settings change alters cps only
        // after this method runs again.
        cps = pps * 60 * workDuration;
        cps = Math.ceil(cps);
        // Set once. It takes the oldest Statistic date, or the current time when that table is
        // empty, and every later call reads the stored value.
        if (!prefs.contains("First_Moon_Date")) {
            long firstDate = getFirstStatisticDate();
            AppSettings.setFirstMoonDate(prefs, firstDate);
            prefs = getSharedPreferences("App_Settings", Context.MODE_MULTI_PROCESS);
        }
        firstMoonDate = AppSettings.getFirstMoonDate(prefs);
    }

    /**
     * Sets remainingTime to the full length of phase, and an unrecognised phase leaves it
     * unchanged. The product is int arithmetic before widening, for example 25 minutes gives
     * 1,500,000 ms, so it stays exact up to 35,791 minutes.
     */
    public void setPhaseDuration() {
        if (phase.equals("WORK_PHASE")) {
            remainingTime = workDuration * 1000 * 60;
        } else if (phase.equals("BREAK_PHASE")) {
            remainingTime = breakDuration * 1000 * 60;
        } else if (phase.equals("LONG_BREAK_PHASE")) {
            remainingTime = longBreakDuration * 1000 * 60;
        } else {
            return;
        }
    }

    /**
     * Shows the default title in the status notification. It needs notificationHelper and
     * currentText, which is why onCreate sets both before calling it.
     */
    private void resetTitle() {
        statusTitle = getResources().getString(R.string.default_title);
        updateStatusNotification();
    }

    private void resetPomodoroCount() {
        pomodoroCount = 0f;
    }

    private void resetPhaseElapsed() {
        phaseElapsed = 0;
    }

    /**
     * Re-posts the status notification under the same id used by startForeground, which replaces
     * the foreground notification in place. It passes false for sound and vibration, and tick
     * calls it every second.
     */
    private void updateStatusNotification() {
        notificationHelper.getNotificationManager().notify(
                1334512,
                notificationHelper.buildNotification
                        ("com.zenridex.sat.pomodoromoon.Status.Notification", statusTitle, currentText, false, false, isRunning, phase).build());
    }

    public void cancelStatusNotification() {
        notificationHelper.getNotificationManager()
                .cancel(1334512);
    }

    public void resetPhase() {
        phase = "WORK_PHASE";
    }

    public void resetSessionIndex() {
        sessionIndex = 0;
    }

    public void resetWorkElapsed() {
        workElapsed = 0;
    }

    /**
     * Makes the service a foreground service with the status notification, under the id that
     * updateStatusNotification refreshes and cancelStatusNotification removes.
     */
    public void startStatusForeground() {
        startForeground(
                1334512,
                notificationHelper.buildNotification(
                        "com.zenridex.sat.pomodoromoon.Status.Notification", statusTitle, currentText, false, false, isRunning, phase).build());
    }

    /**
     * Runs on every entry into a short or long break. It always submits the first-pomodoro
     * achievement, and on Sundays by the device's calendar it also submits a second one.
     */
    private void unlockBreakAchievements() {
        unlockAchievement(1,
                "achievement_my_first_pomodoro",
                0, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekDay == Calendar.SUNDAY) {
            unlockAchievement(1,
                    "achievement_we_dont_know_vacations_in_space",
                    0, 0);
        }
    }

    // achievementType: 1 = boolean achievement, 2 = counter achievement
    private void unlockAchievement(int achievementType, String achievementId, long value, long maxValue) {
        // Achievements are kept in their own App_Achievements preferences. Clients get
        // notifyAchievementsChanged only when the helper returns false, and an achievementType
        // other than 1 or 2 does nothing.
        SharedPreferences sharedPref = getSharedPreferences("App_Achievements", Context.MODE_MULTI_PROCESS);
        if (achievementType == 1) {
            Boolean achievementAdded = SharedPrefsHelper.ensureBooleanFlag(sharedPref, achievementId);
            if (!achievementAdded) {
                notifyAchievementsChanged();
            }
        } else if (achievementType == 2) {
            Boolean achievementAdded = SharedPrefsHelper.addCappedLong(sharedPref, achievementId, value, maxValue);
            if (!achievementAdded) {
                notifyAchievementsChanged();
            }
        }
    }

    /**
     * Adds value to the stored money, tells clients the amount with a coins message, sets
     * pomodoroCount back to 0, and submits the new total to a counter achievement capped at 9000.
     * A total of exactly 0 skips that achievement.
     */
    private void addCoins(float value) {
        moneyCount = GameProgress.addMoney(prefs, value);
        sendCoinsCount(value);
        resetPomodoroCount();
        if (moneyCount != 0f) {
            unlockAchievement(2,
                    "achievement_over_nine_thousand",
                    (long) moneyCount, 9000);
        }
    }

    /**
     * Returns the wall-clock time at which the current phase ends, now + remainingTime, in the
     * device's 12- or 24-hour style. For example, 14:05 with 25 minutes left gives 14:30, or 02:30
     * PM.
     */
    private String formatNextPhaseTime() {
        long currentMoment = System.currentTimeMillis();
        long nextPhaseTimeInMillis = currentMoment + remainingTime;
        Boolean is24HourFormat = DateFormat.is24HourFormat(this);
        String pattern;
        if (is24HourFormat) {
            pattern = "HH:mm";
        } else {
            pattern = "hh:mm a";
        }
        Date nextPhaseTime = new Date(nextPhaseTimeInMillis);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(nextPhaseTime);
    }

    /**
     * Created with the no-argument Handler constructor when the service object is built, so it
     * runs on that thread's Looper. Codes with no case are ignored.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 1: // client registered
                    synchronized (clients) {
                        // replyTo is the client's Messenger. Registering the same Messenger twice
                        // adds it twice, and a new client gets the full state at once.
                        clients.add(msg.replyTo);
                    }
                    sendState();
                    break;
                case 2: // client unregistered
                    synchronized (clients) {
                        clients.remove(msg.replyTo);
                    }
                    break;
                case 3: // start timer
                    startTimer();
                    break;
                case 4: // pause timer
                    pauseTimer();
                    break;
                case 5: // reset timer
                    resetTimer(initialState);
                    break;
                case 8: // start with the current settings
                    // The bundle values are set first, but loadSettings then replaces settingsId
                    // with the stored Preferences_ID and, when that Preferences row exists,
                    // replaces the durations with its values. resetTimer then keeps the session
                    // position.
                    Bundle changedSettingsBundle = msg.getData();
                    settingsId = changedSettingsBundle.getInt("KEY_SETTINGS_ID");
                    workDuration = changedSettingsBundle.getInt("KEY_DURATION_WORK");
                    breakDuration = changedSettingsBundle.getInt("KEY_DURATION_BREAK");
                    longBreakDuration = changedSettingsBundle.getInt("KEY_DURATION_LONG_BREAK");
                    sessionsCount = changedSettingsBundle.getInt("KEY_NUMBER_SESSION");
                    loadSettings();
                    resetTimer(settingsChangedState);
                    break;
                case 9: // app settings changed
                    Bundle modifiedAppSettings = msg.getData();
                    // As with message 8, loadSettings then rereads settingsId, and the flags,
                    // colour and name come from the Preferences row when it exists.
                    soundEnabled = modifiedAppSettings.getBoolean("KEY_SOUND_NOTIFICATION");
                    vibrationEnabled = modifiedAppSettings.getBoolean("KEY_VIBRATION");
                    almostEndSoundEnabled = modifiedAppSettings.getBoolean("KEY_ALMOST_END_SOUND");
                    settingsId = modifiedAppSettings.getInt("KEY_SETTINGS_ID");
                    pomodoroColor = modifiedAppSettings.getInt("KEY_POMODOR_COLOR");
                    preferencesName = modifiedAppSettings.getString("KEY_CURRENT_PREFERENCES_NAME");
                    loadSettings();
                    break;
                case 14:
                    notifyAchievementsChanged();
                    break;
                case 10: // check achievements
                    checkAchievements();
                    break;
                case 15: // pps rating sent
                    ppsRatingSent = true;
                    break;
                case 18: // load goals
                    syncGoals(goalMode);
                    break;
                case 13: // escape achievements
                    checkEscapeAchievements();
                    break;
                case 19: // skip phase
                    skipPhase();
                    break;
                case 20: // spend money
                    // The amount arrives as an int. spendMoney adds it to money as it is and
                    // subtracts it from the autolaunch count, so a negative value lowers money.
                    float spentMoney = msg.getData().getInt("KEY_COINS_COUNT");
                    spendMoney(spentMoney);
                    break;
                case 11: // update money
                    Bundle moneyBundle = msg.getData();
                    // The client's figure is taken without writing it to preferences. It goes back
                    // out in state, and the next loadSettings replaces it with the stored amount.
                    moneyCount = moneyBundle.getFloat("KEY_MONEY_COUNT");
                    refreshMoney();
                    break;
            }
        }
    }

    private void refreshMoney() {
        sendState();
    }

    /**
     * With no income pending, submits the escape achievement. With income pending outside a work
     * phase, pays it out as ceil(pomodoroCount / 1000) coins, so 2500 gives 3, and adds 1 toward a
     * counter capped at 11. Income pending during work leaves everything unchanged.
     */
    private void checkEscapeAchievements() {
        if (pomodoroCount == 0f) {
            unlockAchievement(1, "achievement_escape_from_moon", 0, 0);
        } else if (!phase.equals("WORK_PHASE")) {
            float potentialCoins = pomodoroCount / 1000f;
            potentialCoins = (float) Math.ceil(potentialCoins);
            addCoins(potentialCoins);
            unlockAchievement(1, "achievement_poyekhali", 0, 0);
            unlockAchievement(2,
                    "achievement_one_giant_leap_for_mankind", 1, 11);
        }
    }

    /**
     * Adds the amount to money, applies the opposite amount to the autolaunch count, and then
     * reloads settings so levels and rates are read again before state is sent.
     */
    private void spendMoney(float moneyToSpend) {
        moneyCount = GameProgress.addMoney(prefs, moneyToSpend);
        GameProgress.addAutolaunchCount(prefs, -moneyToSpend);
        loadSettings();
        sendState();
    }

    /**
     * Jumps straight into a work phase. From a short break it advances sessionIndex, and from a
     * long break it restarts the cycle. Skipping during work keeps workElapsed, so the next tick
     * carries on with the same work period. No Statistic row is written, and the Timer keeps its
     * schedule.
     */
    private void skipPhase() {
        if (phase.equals("BREAK_PHASE")) {
            resetWorkElapsed();
            sessionIndex = sessionIndex + 1;
        } else if (phase.equals("LONG_BREAK_PHASE")) {
            resetWorkElapsed();
            resetSessionIndex();
        }
        notificationTitle =
                getResources().getString(R.string.vibration_work_title);
        showNotification("com.zenridex.sat.pomodoromoon.WorkMessage.Notification");
        phase = "WORK_PHASE";
        readyToLaunch = false;
        // Pending income is turned into autolaunch units only when there is some, which avoids a
        // settings reload and an extra state message for nothing.
        if (pomodoroCount != 0f) {
            saveCoinsAndReset();
        }
        resetPomodoroCount();
        pickRandomText();
        phaseElapsed = 0;
        almostEndNotified = false;
        sendState();
    }

    /**
     * Turns pending income into autolaunch units, rounding up per 1000 (1200 gives 2). It then
     * clears the income, reloads settings and sends state.
     */
    private void saveCoinsAndReset() {
        float autolaunchCount = pomodoroCount / 1000f;
        autolaunchCount = (float) Math.ceil(autolaunchCount);
        GameProgress.addAutolaunchCount(prefs, autolaunchCount);
        resetPomodoroCount();
        loadSettings();
        sendState();
    }

    /**
     * Income for elapsedTime milliseconds at the current levels. The double result is added into
     * the float pomodoroCount.
     */
    private void addPomodoroTime(long elapsedTime) {
        double income = GameProgress.computeIncome(elapsedTime, levels);
        pomodoroCount += income;
    }

    /**
     * Cancels the timer but keeps workElapsed and phase, so startTimer later resumes the same
     * phase. startTimer resets lastTickTime, so the paused gap is not counted.
     */
    public void pauseTimer() {
        if (isRunning) {
            if (timer != null) {
                timer.cancel();
            }
            isRunning = false;
            sendState();
            updateStatusNotification();
        }
    }

    /**
     * Stops the timer and returns to the start of a work phase with the full work time remaining.
     * Pending income is discarded, not paid out. resetPhase has to run before setPhaseDuration,
     * which reads phase.
     */
    public void resetTimer(int resetState) {
        if (timer != null) {
            timer.cancel();
        }
        if (resetState == initialState) {
            resetSessionIndex();
        }
        isRunning = false;
        isReset = true;
        readyToLaunch = false;
        almostEndNotified = false;
        resetWorkElapsed();
        resetTitle();
        resetPhase();
        setPhaseDuration();
        resetPomodoroCount();
        resetPhaseElapsed();
        sendState();
        updateStatusNotification();
    }

    /**
     * Runs once a second on the Timer thread. Each session is work for the first workDuration ms,
     * then a short break up to work + break (skipped in the last session), then the next session.
     * After all sessions comes a long break. Titles, income, alerts, statistics and goals all
     * follow from that choice.
     */
    public void tick() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = 0;
        // The first tick after startTimer adds about 0 ms, because startTimer sets lastTickTime
        // just before scheduling a tick with no delay.
        if (lastTickTime != 0) {
            elapsedTime = currentTime - lastTickTime;
        }
        workElapsed = workElapsed + elapsedTime;
        lastTickTime = currentTime;
        // tickPhase holds the phase the current tick falls in; it is
        // compared with phase below to detect a transition. It stays WORK_PHASE when no branch
        // claims the tick, including the tick that closes a session or a long break.
        String tickPhase = "WORK_PHASE";
        // Durations are converted in int before widening, with the same 35,791-minute limit as
        // setPhaseDuration.
        long workDurationInMilliseconds = workDuration * 60 * 1000;
        long breakDurationInMilliseconds = breakDuration * 60 * 1000;
        long longBreakDurationInMilliseconds = longBreakDuration * 60 * 1000;
        long workAndBreakDurationInMilliseconds = workDurationInMilliseconds + breakDurationInMilliseconds;
        // On the tick that closes a session or long break, no branch sets a title, so the status
        // notification shows an empty title for that one second.
        statusTitle = "";
        phaseElapsed = phaseElapsed + elapsedTime;
        if (sessionIndex < sessionsCount) {
            if (workElapsed <= workDurationInMilliseconds) {
                String nextPhaseString;
                if (sessionIndex < sessionsCount - 1) {
                    nextPhaseString = getResources().getString(R.string.next_phase_break);
                } else {
                    nextPhaseString = getResources().getString(R.string.next_phase_long_break);
                }
                remainingTime = workDurationInMilliseconds - workElapsed;
                // Adds one to the whole minutes left. For example, 90,000 ms left gives 2, exactly
                // 60,000 gives 2, and 1 ms gives 1.
                int minutesRemaining = 1 + (int) ((workDurationInMilliseconds - workElapsed) / 60000);
                statusTitle =
                        getResources().getString(R.string.work_title)
                                + " ≈ "
                                + String.valueOf(minutesRemaining)
                                + " "
                                + getResources().getString(R.string.title_minutes)
                                + " ( "
                                + getResources().getString(R.string.next_phase_in)
                                + " "
                                + formatNextPhaseTime()
                                + " "
                                + nextPhaseString;
                // Income is counted only while a work phase is running, never during breaks.
                addPomodoroTime(elapsedTime);
            }
            // With 25/5 minutes, a workElapsed of 26 minutes falls here. It leaves 240,000 ms,
            // shown as 1 + 4 = 5 minutes.
            if (workElapsed > workDurationInMilliseconds && workElapsed <= workAndBreakDurationInMilliseconds
                    && sessionIndex != sessionsCount - 1) {
                remainingTime = workAndBreakDurationInMilliseconds - workElapsed;
                int minutesRemaining = 1 + (int) ((workAndBreakDurationInMilliseconds - workElapsed) / 60000);
                statusTitle =
                        getResources().getString(R.string.break_title)
                                + " ≈ "
                                + String.valueOf(minutesRemaining)
                                + " "
                                + getResources().getString(R.string.title_minutes)
                                + " ( "
                                + getResources().getString(R.string.next_phase_in)
                                + " "
                                + formatNextPhaseTime()
                                + " "
                                + getResources().getString(R.string.next_phase_work);
                tickPhase = "BREAK_PHASE";
            }
            // The last session has no short break, so it closes as soon as work ends. sessionIndex
            // then equals sessionsCount, but tickPhase is still WORK_PHASE on this tick, so the
            // switch to LONG_BREAK_PHASE happens on the following tick.
            if (workElapsed > workAndBreakDurationInMilliseconds || (workElapsed > workDurationInMilliseconds && sessionIndex == sessionsCount - 1)) {
                // Closes the session. A short break closes here when it runs past work + break,
                // and tickPhase is still WORK_PHASE, so the change back to work is detected later
                // on this same tick.
                resetWorkElapsed();
                sessionIndex = sessionIndex + 1;
            }
        } else {
            // Strict comparison: the tick on which workElapsed reaches the long-break length goes
            // to the else branch. That branch restarts the cycle, and tickPhase stays WORK_PHASE,
            // so the change to work happens on this tick.
            if (workElapsed < longBreakDurationInMilliseconds) {
                remainingTime = longBreakDurationInMilliseconds - workElapsed;
                int minutesRemaining = 1 + (int) ((longBreakDurationInMilliseconds - workElapsed) / 60000);
                statusTitle =
                        getResources().getString(R.string.long_break_title)
                                + " ≈ "
                                + String.valueOf(minutesRemaining)
                                + " "
                                + getResources().getString(R.string.title_minutes)
                                + " ( "
                                + getResources().getString(R.string.next_phase_in)
                                + " "
                                + formatNextPhaseTime()
                                + " "
                                + getResources().getString(R.string.next_phase_work);
                tickPhase = "LONG_BREAK_PHASE";
            } else {
                resetWorkElapsed();
                resetSessionIndex();
            }
        }
        // Fires once per phase, when under a minute remains and the setting is on. remainingTime
        // is not updated on a closing tick, so it then still holds the previous tick's value.
        if (almostEndSoundEnabled && !almostEndNotified && remainingTime < 60 * 1000) {
            almostEndNotified = true;
            String title;
            if (tickPhase.equals("WORK_PHASE")) {
                title = getResources().getString(R.string.work_title);
            } else if (tickPhase.equals("BREAK_PHASE")) {
                title = getResources().getString(R.string.break_title);
            } else {
                title = getResources().getString(R.string.long_break_title);
            }
            notificationTitle = title + " " + getResources().getString(R.string.almost_end_title);
            showNotification("com.zenridex.sat.pomodoromoon.AlmostEndMessage.Notification");
        }
        // Runs only when the computed phase differs from the recorded one, so each phase's alert,
        // statistic and goal entry happen once. Entering work pays out pending income, while
        // entering either break records the work phase just finished.
        if (!phase.equals(tickPhase)) {
            if (tickPhase.equals("WORK_PHASE")) {
                notificationTitle =
                        getResources().getString(R.string.vibration_work_title);
                showNotification("com.zenridex.sat.pomodoromoon.WorkMessage.Notification");
                phase = "WORK_PHASE";
                readyToLaunch = false;
                if (pomodoroCount != 0f) {
                    saveCoinsAndReset();
                }
                resetPomodoroCount();
                pickRandomText();
            } else if (tickPhase.equals("BREAK_PHASE")) {
                // Called before phase changes, so the row records the work phase being left and
                // its phaseElapsed. Breaks themselves are never written to Statistic.
                saveStatistic();
                insertDoneGoal();
                notificationTitle =
                        getResources().getString(R.string.vibration_break_title);
                showNotification("com.zenridex.sat.pomodoromoon.BreakMessage.Notification");
                readyToLaunch = true;
                unlockBreakAchievements();
                phase = "BREAK_PHASE";
            } else if (tickPhase.equals("LONG_BREAK_PHASE")) {
                saveStatistic();
                insertDoneGoal();
                notificationTitle =
                        getResources().getString(R.string.vibration_long_break_title);
                showNotification("com.zenridex.sat.pomodoromoon.LongBreakMessage.Notification");
                readyToLaunch = true;
                unlockBreakAchievements();
                phase = "LONG_BREAK_PHASE";
            }
            // saveStatistic has already cleared this on break entries, and this line covers the
            // change into work as well.
            phaseElapsed = 0;
            almostEndNotified = false;
            sendState();
        }
        // Refreshed on every tick, so the title and remaining minutes shown in the notification
        // are at most a second old.
        updateStatusNotification();
        sendProgress();
    }

    /**
     * Sends code 6 with the fields that change while the timer runs. Once built, the same Message
     * is passed to every registered client.
     */
    public void sendProgress() {
        Message message =
                Message.obtain(null, 6);
        message.getData().putLong("KEY_REMAINING_TIME", remainingTime);
        message.getData().putFloat("KEY_POMODORO_COUNT", pomodoroCount);
        message.getData().putFloat("KEY_MONEY_COUNT", moneyCount);
        message.getData().putBoolean("KEY_READY_TO_LAUNCH", readyToLaunch);
        message.getData().putInt("KEY_POMODOR_COLOR", pomodoroColor);
        message.getData().putString("KEY_CURRENT_PREFERENCES_NAME", preferencesName);
        // Iterates backwards so that remove(i) for a dead client does not shift the clients not
        // yet visited. tick runs this on the timer's thread, so the list is held while it is read.
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--) {
                try {
                    clients.get(i).send(message);
                } catch (RemoteException e) {
                    clients.remove(i);
                }
            }
        }
    }

    /**
     * Sends code 7 with the full snapshot: timer flags, money, rates, levels, goals, phase and
     * first-moon date. Registration, resets, phase changes and money updates all send it.
     */
    public void sendState() {
        Message message =
                Message.obtain(null, 7);
        message.getData().putLong("KEY_REMAINING_TIME", remainingTime);
        message.getData().putBoolean("KEY_IS_RUNNING", isRunning);
        message.getData().putBoolean("KEY_IS_RESET", isReset);
        message.getData().putFloat("KEY_POMODORO_COUNT", pomodoroCount);
        message.getData().putFloat("KEY_MONEY_COUNT", moneyCount);
        message.getData().putDouble("KEY_PPS", pps);
        message.getData().putDouble("KEY_CPS", cps);
        message.getData().putBoolean("KEY_READY_TO_LAUNCH", readyToLaunch);
        message.getData().putBoolean("KEY_PPS_RATING_SEND", ppsRatingSent);
        message.getData().putInt("KEY_POMODOR_COLOR", pomodoroColor);
        message.getData().putString("KEY_CURRENT_PREFERENCES_NAME", preferencesName);
        message.getData().putIntArray("KEY_LEVELS", levels);
        message.getData().putInt("KEY_GOAL", goalPomodoro);
        message.getData().putInt("KEY_GOAL_DONE", goalDone);
        message.getData().putString("KEY_CURRENT_PHASE", phase);
        message.getData().putLong("KEY_FIRST_MOON_DATE", firstMoonDate);
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--) {
                try {
                    clients.get(i).send(message);
                } catch (RemoteException e) {
                    clients.remove(i);
                }
            }
        }
    }

    /**
     * Sends code 12 with the coins just added and the current phase, so clients can tell where the
     * payout happened.
     */
    public void sendCoinsCount(float coinsCount) {
        Message message =
                Message.obtain(null, 12);
        message.getData().putFloat("KEY_COINS_COUNT", coinsCount);
        message.getData().putString("KEY_CURRENT_PHASE", phase);
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--) {
                try {
                    clients.get(i).send(message);
                } catch (RemoteException e) {
                    clients.remove(i);
                }
            }
        }
    }

    /**
     * Does nothing while already running. lastTickTime is set before scheduling, so paused time is
     * skipped. Ticks come at a fixed rate of one second on the Timer's own thread, the first one
     * immediately.
     */
    public void startTimer() {
        if (!isRunning) {
            lastTickTime = System.currentTimeMillis();
            isRunning = true;
            isReset = false;
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                                          @Override
                                          public void run() {
                                              tick();
                                          }
                                      }
                    , 0, 1000L);
            sendState();
        }
    }

    /**
     * Sends code 14 with no data to every client, and drops any client whose send fails.
     */
    private void notifyAchievementsChanged() {
        Message message = Message.obtain(null, 14);
        synchronized (clients) {
            for (int i = clients.size() - 1; i >= 0; i--) {
                try {
                    clients.get(i).send(message);
                } catch (RemoteException e) {
                    clients.remove(i);
                }
            }
        }
    }

    /**
     * Reloads settings first so levels and pps are current. It then submits fixed achievements,
     * adds 1 toward counters capped at 10, 30, 50 and 80, submits an achievement for each owned
     * item at levels 1 to 8, records the rating and finally notifies clients once.
     */
    private void checkAchievements() {
        loadSettings();
        sendState();
        unlockAchievement(1,
                "achievement_and_on_the_moon_there_will_be_tomatoes_blossom",
                0, 0);
        unlockAchievement(2,
                "achievement_moon_acres", 1, 10);
        unlockAchievement(2,
                "achievement_experienced_farmer", 1, 30);
        unlockAchievement(2,
                "achievement_professional_farmer", 1, 50);
        unlockAchievement(2,
                "achievement_the_martian", 1, 80);
        // Index 0 and indexes above 8 unlock nothing.
        for (int i = 0; i < levels.length; i++) {
            if (levels[i] > 0) {
                switch (i) {
                    case 1:
                        unlockAchievement(1,
                                "achievement_flute",
                                0, 0);
                        break;
                    case 2:
                        unlockAchievement(1,
                                "achievement_dna",
                                0, 0);
                        break;
                    case 3:
                        unlockAchievement(1,
                                "achievement_cloning",
                                0, 0);
                        break;
                    case 4:
                        unlockAchievement(1,
                                "achievement_neodoros",
                                0, 0);
                        break;
                    case 5:
                        unlockAchievement(1,
                                "achievement_genetic",
                                0, 0);
                        break;
                    case 6:
                        unlockAchievement(1,
                                "achievement_frankendoros",
                                0, 0);
                        break;
                    case 7:
                        unlockAchievement(1,
                                "achievement_xenodoro",
                                0, 0);
                        break;
                    case 8:
                        unlockAchievement(1,
                                "achievement_collider",
                                0, 0);
                        break;
                }
            }
        }
        checkRatingAchievement("achievement_rating_cps");
        notifyAchievementsChanged();
    }

    /**
     * Stores pps as a float under the rating key through storeMaxFloat. When that returns true,
     * ppsRatingSent is cleared so the new value counts as not yet sent.
     */
    private void checkRatingAchievement(String ratingAchievement) {
        SharedPreferences sharedPref =
                getSharedPreferences("App_Achievements", Context.MODE_MULTI_PROCESS);
        Boolean recordAchieved = SharedPrefsHelper.storeMaxFloat(
                sharedPref,
                ratingAchievement,
                (float) pps);
        if (recordAchieved) {
            ppsRatingSent = false;
        }
    }

    /**
     * Makes sure each of the seven days starting today, at local midnight, has a goal row holding
     * that weekday's weekly goal. Days without a row get one inserted. Days with one are updated
     * only when goalsMode equals goalMode. Today's totals are then reloaded.
     */
    private void syncGoals(int goalsMode) {
        SharedPreferences prefs =
                getSharedPreferences("App_Settings", MODE_MULTI_PROCESS);
        int[] weeklyGoals = GoalSettings.loadWeeklyGoals(prefs);
        final Calendar weekDate = Calendar.getInstance();
        weekDate.setTimeInMillis(System.currentTimeMillis());
        weekDate.set(Calendar.HOUR_OF_DAY, 0);
        weekDate.set(Calendar.MINUTE, 0);
        weekDate.set(Calendar.SECOND, 0);
        weekDate.set(Calendar.MILLISECOND, 0);
        Calendar[] dates = new Calendar[7];
        Calendar firstDate = weekDate;
        dates[0] = firstDate;
        // The loop rebuilds index 0 as well, so every entry is a separate Calendar, from today at
        // midnight to six days later.
        for (int i = 0; i < 7; i++) {
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(firstDate.getTimeInMillis());
            date.add(Calendar.DATE, i);
            dates[i] = date;
        }
        long firstTime = dates[0].getTimeInMillis();
        long lastTime = dates[6].getTimeInMillis();
        // Only goal rows (done_pomodoro = 0) are read, grouped by date. The rows that
        // insertDoneGoal adds never count as a day's goal row.
        Cursor weekCursor = goalsDb.query(
                "Goals",
                new String[]{
                        "date as date",
                        "sum(goal_pomodoro) as goal_pomodoro"
                },
                "date >= " + firstTime + " AND " +
                        "date <= " + lastTime + " AND " +
                        "done_pomodoro = 0",
                null,
                "date",
                null,
                "date",
                null);
        long checkDate;
        for (int i = 0; i < dates.length; i++) {
            Boolean dayRecordFound = false;
            // The whole cursor is scanned for each of the seven days, and a match needs the exact
            // midnight milliseconds. A row stored at any other moment of the day never matches and
            // leads to a new insert.
            weekCursor.moveToFirst();
            while (!weekCursor.isAfterLast()) {
                checkDate = weekCursor.getLong(weekCursor.getColumnIndex("date"));
                if (dates[i].getTimeInMillis() == checkDate) {
                    dayRecordFound = true;
                }
                weekCursor.moveToNext();
            }
            if (dayRecordFound) {
                if (goalsMode == goalMode) {
                    // dayToIndex turns the Calendar weekday into the position of that day's goal
                    // in weeklyGoals.
                    updateGoal(dates[i].getTimeInMillis(), weeklyGoals[GoalSettings.dayToIndex(dates[i].get(Calendar.DAY_OF_WEEK))]);
                }
            } else {
                insertGoal(dates[i].getTimeInMillis(), weeklyGoals[GoalSettings.dayToIndex(dates[i].get(Calendar.DAY_OF_WEEK))]);
            }
        }
        weekCursor.close();
        loadTodayGoal();
    }

    /**
     * Overwrites the day's goal value and sets penalty_set back to 0. The selection leaves that
     * day's done rows untouched.
     */
    private void updateGoal(long goalDate, int goalPomodoro) {
        ContentValues goalValues = new ContentValues();
        goalValues.put("date", goalDate);
        goalValues.put("goal_pomodoro", goalPomodoro);
        goalValues.put("done_pomodoro", 0);
        goalValues.put("penalty_set", 0);
        // Only the goal row of that date that has no done pomodoro is updated
        String selection = "date = " + goalDate + " AND " +
                "done_pomodoro = 0";
        goalsDb.update(
                "Goals",
                goalValues,
                selection,
                null);
    }

    /**
     * Adds a goal row with nothing done and no penalty. loadTodayGoal sums it with today's done
     * rows.
     */
    private void insertGoal(long goalDate, int goalPomodoro) {
        ContentValues goalValues = new ContentValues();
        goalValues.put("date", goalDate);
        goalValues.put("goal_pomodoro", goalPomodoro);
        goalValues.put("done_pomodoro", 0);
        goalValues.put("penalty_set", 0);
        goalsDb.insert(
                "Goals",
                null,
                goalValues);
    }

    /**
     * Returns the oldest date in Statistic, or the current time when the table is empty. No
     * deleted filter is applied, so rows marked deleted count too.
     */
    private long getFirstStatisticDate() {
        long firstDate = System.currentTimeMillis();
        Cursor cursor = statisticDb.query(
                "Statistic",
                new String[]{
                        "date as date"
                },
                null,
                null,
                null,
                null,
                "date");
        cursor.moveToFirst();
        int rowsCount = cursor.getCount();
        // The count check guards the read, since moveToFirst on an empty cursor leaves no row to
        // read.
        if (rowsCount != 0) {
            firstDate = cursor.getLong(cursor.getColumnIndex("date"));
        }
        cursor.close();
        return firstDate;
    }

    /**
     * Records one finished work phase as its own row for today at midnight, with done 1 and goal
     * 0. Summing then counts it without changing the goal row, and today's totals are refreshed.
     */
    private void insertDoneGoal() {
        final Calendar currentDay = Calendar.getInstance();
        currentDay.setTimeInMillis(System.currentTimeMillis());
        currentDay.set(Calendar.HOUR_OF_DAY, 0);
        currentDay.set(Calendar.MINUTE, 0);
        currentDay.set(Calendar.SECOND, 0);
        currentDay.set(Calendar.MILLISECOND, 0);
        long goalDate = currentDay.getTimeInMillis();

        ContentValues goalValues = new ContentValues();
        goalValues.put("date", goalDate);
        goalValues.put("goal_pomodoro", 0);
        goalValues.put("done_pomodoro", 1);
        goalValues.put("penalty_set", 0);
        goalsDb.insert(
                "Goals",
                null,
                goalValues);
        loadTodayGoal();
    }

    /**
     * Sums goal and done over all of today's rows. For example, a goal row of 8 and three done
     * rows give 8 and 3. When there are no rows, both fields keep their previous values.
     */
    private void loadTodayGoal() {
        final Calendar currentDay = Calendar.getInstance();
        currentDay.setTimeInMillis(System.currentTimeMillis());
        currentDay.set(Calendar.HOUR_OF_DAY, 0);
        currentDay.set(Calendar.MINUTE, 0);
        currentDay.set(Calendar.SECOND, 0);
        currentDay.set(Calendar.MILLISECOND, 0);
        long goalDate = currentDay.getTimeInMillis();

        Cursor cursor = goalsDb.query(
                "Goals",
                new String[]{
                        "date as date",
                        "sum(goal_pomodoro) as goal_pomodoro",
                        "sum(done_pomodoro) as done_pomodoro"
                },
                "date = " + goalDate,
                null,
                "date",
                null,
                "date",
                null);
        cursor.getCount();
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                goalPomodoro = cursor.getInt(cursor.getColumnIndex("goal_pomodoro"));
                goalDone = cursor.getInt(cursor.getColumnIndex("done_pomodoro"));
            }
        }
        cursor.close();
    }


    /**
     * Adds a Preferences row built by PreferencesDatabase from these values. loadSettings calls it
     * only on first run, with isDeleted 0.
     */
    private void insertPreferences(int pomodoroColor,
                                   String preferencesName,
                                   int workDuration,
                                   int breakDuration,
                                   int longBreakDuration,
                                   int sessionsCount,
                                   Boolean soundOn,
                                   Boolean vibrationOn,
                                   Boolean almostEndOn, int isDeleted) {
        ContentValues values = PreferencesDatabase.buildContentValues(
                pomodoroColor,
                preferencesName,
                workDuration,
                breakDuration,
                longBreakDuration,
                sessionsCount,
                soundOn,
                vibrationOn,
                almostEndOn,
                isDeleted);
        preferencesDb.insert("Preferences", null, values);
    }

    /**
     * Writes one row for the phase being left: its wall-clock date, a day number counted in UTC
     * days since the epoch (172,800,000 ms gives day 2), the phase name, its elapsed time and the
     * settings id.
     */
    private void saveStatistic() {
        long date = System.currentTimeMillis();
        long day = (int) (date / (1000 * 60 * 60 * 24));
        ContentValues statisticValues = new ContentValues();
        statisticValues.put("date", date);
        statisticValues.put("day", day);
        statisticValues.put("phase", phase);
        statisticValues.put("time", phaseElapsed);
        statisticValues.put("preferences_id", settingsId);
        statisticValues.put("deleted", 0);
        statisticDb.insert("Statistic", null, statisticValues);
        // Adds the phase's whole minutes toward a counter capped at 480. For example, 1,500,000 ms
        // adds 25, and anything under a minute adds 0.
        unlockAchievement(2,
                "achievement_working_shift",
                phaseElapsed / 1000 / 60, 480);
        phaseElapsed = 0;
    }

    /**
     * The order matters: the databases open before loadSettings reads them, and the helper and
     * text exist before resetTitle and startStatusForeground build notifications. The timer does
     * not start here, and ticking begins only with a start message or the pause broadcast.
     */
    @Override
    public void onCreate() {
        workElapsed = 0;
        lastTickTime = 0;
        sessionIndex = 0;
        isRunning = false;
        isReset = true;
        StatisticDbHelper statisticDbHelper = new StatisticDbHelper(this);
        statisticDb = statisticDbHelper.getWritableDatabase();
        PreferencesDatabase preferencesDatabase = new PreferencesDatabase(this);
        preferencesDb = preferencesDatabase.getWritableDatabase();
        GoalsDatabaseHelper goalsDatabaseHelper = new GoalsDatabaseHelper(this);
        goalsDb = goalsDatabaseHelper.getWritableDatabase();
        loadSettings();
        // Set directly rather than through setPhaseDuration, with the same result for the initial
        // WORK_PHASE.
        remainingTime = workDuration * 60 * 1000;
        notificationHelper = new NotificationHelper(this);
        notificationTexts = getResources().getStringArray(R.array.notification_texts);
        pickRandomText();
        resetTitle();
        startStatusForeground();
        actionReceiver = new ActionReceiver();
        registerActionReceiver();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns the binder of the single Messenger, so all clients send into one
        // MessageHandler.
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. The intent can
        // then be null, and it is not read here.
        return START_STICKY;
    }

    /**
     * A failure to unregister the receiver is ignored so teardown continues. resetTimer stops the
     * timer and sends a final state, but it also re-posts the status notification, so the cancel
     * has to come after it. The databases close last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (actionReceiver != null) {
                unregisterReceiver(actionReceiver);
                actionReceiver = null;
            }
        } catch (Exception e) {

        }
        resetTimer(initialState);
        cancelStatusNotification();
        statisticDb.close();
        preferencesDb.close();
        goalsDb.close();
    }

    /**
     * Registers the receiver for the four actions that ActionReceiver checks.
     */
    public void registerActionReceiver() {
        final IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("com.zenridex.sat.pomodoromoon.action.RESET_ACTION");
        actionFilter.addAction("com.zenridex.sat.pomodoromoon.action.PAUSE_ACTION");
        actionFilter.addAction("com.zenridex.sat.pomodoromoon.action.CLOSE_ACTION");
        actionFilter.addAction("com.zenridex.sat.pomodoromoon.action.SKIP_ACTION");
        registerReceiver(actionReceiver, actionFilter);
    }

    public void closeService() {
        // Leaves foreground mode and removes its notification before clients are told, so the
        // status notification does not outlive the service.
        stopForeground(true);
        Message message =
                Message.obtain(null, 16);
        synchronized (clients) {
            // Every client is removed, whether or not its close message went through, so nothing
            // is sent to them afterwards. onDestroy runs the remaining teardown once the system
            // destroys the service.
            for (int i = clients.size() - 1; i >= 0; i--) {
                try {
                    clients.get(i).send(message);
                    clients.remove(i);
                } catch (RemoteException e) {
                    clients.remove(i);
                }
            }
        }
        this.stopSelf();
    }


}
