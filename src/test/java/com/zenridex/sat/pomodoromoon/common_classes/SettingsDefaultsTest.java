package com.zenridex.sat.pomodoromoon.common_classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenridex.sat.pomodoromoon.goals.GoalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

// What a fresh install reads from the "App_Settings" preferences.
@RunWith(RobolectricTestRunner.class)
public class SettingsDefaultsTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("App_Settings", Context.MODE_PRIVATE);

    @Test
    public void freshInstallReadsTheAppDefaults() {
        assertEquals(25, (int) AppSettings.getWorkDuration(prefs));
        assertEquals(5, (int) AppSettings.getBreakDuration(prefs));
        assertEquals(15, (int) AppSettings.getLongBreakDuration(prefs));
        assertEquals(4, (int) AppSettings.getNumberOfSessions(prefs));
        assertTrue(AppSettings.isSoundNotificationEnabled(prefs));
        assertTrue(AppSettings.isVibrationEnabled(prefs));
        assertTrue(AppSettings.isAlmostEndSoundEnabled(prefs));
        assertTrue(AppSettings.isAutoConnect(prefs));
        assertFalse(AppSettings.isAccountConnected(prefs));
        assertFalse(AppSettings.isMainScreenAnimationEnabled(prefs));
        assertTrue(AppSettings.isFirstLaunch(prefs));
        assertEquals(1, (int) AppSettings.getPreferencesId(prefs));
        assertEquals(0, AppSettings.getNightModeInt(prefs));
        assertEquals(0L, (long) AppSettings.getFirstMoonDate(prefs));
    }

    // Weekly goals default to 8 a day and are read Monday first, as dayToIndex numbers the days.
    @Test
    public void freshInstallReadsEightPomodorosADay() {
        assertArrayEquals(new int[]{8, 8, 8, 8, 8, 8, 8}, GoalSettings.loadWeeklyGoals(prefs));
        prefs.edit().putInt("KEY_SUNDAY_GOAL_COUNT", 2).putInt("KEY_MONDAY_GOAL_COUNT", 3).commit();
        int[] goals = GoalSettings.loadWeeklyGoals(prefs);
        assertEquals(2, goals[GoalSettings.dayToIndex(Calendar.SUNDAY)]);
        assertEquals(3, goals[GoalSettings.dayToIndex(Calendar.MONDAY)]);
        assertFalse(GoalSettings.DEFAULT_FLAG);
    }
}
