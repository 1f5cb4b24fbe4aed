package com.zenridex.sat.pomodoromoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;

import com.zenridex.sat.pomodoromoon.common_classes.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collection;

@RunWith(RobolectricTestRunner.class)
public class CommonSettingActivityTest {

    private ActivityController<CommonSettingActivity> controller;
    private int nightModeBefore;

    /**
     * A night mode change recreates every activity AppCompat holds as active; activities that
     * earlier tests left open in this sandbox are dropped from that set first. The default mode is
     * put back as it was found (MODE_NIGHT_UNSPECIFIED has no setter).
     */
    @Before
    public void forgetEarlierActivities() throws ReflectiveOperationException {
        ((Collection<?>) appCompat("sActivityDelegates").get(null)).clear();
        nightModeBefore = AppCompatDelegate.getDefaultNightMode();
    }

    @After
    public void restoreNightMode() throws ReflectiveOperationException {
        controller.destroy();
        appCompat("sDefaultNightMode").setInt(null, nightModeBefore);
    }

    private static Field appCompat(String name) throws NoSuchFieldException {
        Field field = AppCompatDelegate.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    // Night mode off / on / system is stored as 1 / 2 / -1 and applied at once.
    @Test
    public void nightModeChoiceIsSavedAndApplied() {
        controller = Robolectric.buildActivity(CommonSettingActivity.class).setup();
        assertTrue(((RadioButton) controller.get().findViewById(R.id.radio_night_mode_off)).isChecked());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());

        CommonSettingActivity first = controller.get();
        first.findViewById(R.id.radio_night_mode_on).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppSettings.getNightModeInt(prefs()));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // the screen comes back, recreated in night mode, with the stored choice checked
        assertNotSame(first, controller.get());
        assertTrue(((RadioButton) controller.get().findViewById(R.id.radio_night_mode_on)).isChecked());

        controller.get().findViewById(R.id.radio_night_mode_system).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, AppSettings.getNightModeInt(prefs()));
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode());
        assertTrue(((RadioButton) controller.get().findViewById(R.id.radio_night_mode_system)).isChecked());
    }

    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
    }
}
