/*
 * Night-mode settings screen. It reads the stored mode from the App_Settings preferences, checks
 * the matching radio button on start, and on each selection saves the new mode and applies it
 * through NightModeHelper. Buttons are found by child index 0, 1 and 2, which toRadioIndex and
 * toNightModeValue map to and from the stored values 1, 2 and -1.
 */
package com.zenridex.sat.pomodoromoon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.zenridex.sat.pomodoromoon.common_classes.AppSettings;
import com.zenridex.sat.pomodoromoon.common_classes.NightModeHelper;

public class CommonSettingActivity extends AppCompatActivity {

    private RadioGroup nightModeGroup;
    /**
     * Static, so it is shared by every instance of this activity; loadSettings assigns it before
     * the listener can save.
     */
    private static SharedPreferences prefs;

    // night mode values: 1 = off, 2 = on, -1 = follow system
    private int nightMode = 1;

    /**
     * Unknown indexes fall back to 1 (off); for example, index 5 returns 1.
     */
    private int toNightModeValue(int radioButtonIndex) {
        switch (radioButtonIndex) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return -1;
            default:
                return 1;
        }
    }

    /**
     * Inverse of toNightModeValue; an unknown stored value, say 3, maps to index 0, so the off
     * button gets checked.
     */
    private int toRadioIndex(int nightModeValue) {
        switch (nightModeValue) {
            case 1:
                return 0;
            case 2:
                return 1;
            case -1:
                return 2;
            default:
                return 0;
        }
    }

    private void loadSettings() {
        // MODE_MULTI_PROCESS makes this read recheck the preference file in case another process
        // changed it.
        prefs = getSharedPreferences("App_Settings", Context.MODE_MULTI_PROCESS);
        nightMode = AppSettings.getNightModeInt(prefs);
    }

    private void applyNightMode() {
        NightModeHelper nm = new NightModeHelper();
        nm.setNightMode(nightMode);
    }

    private void saveSettings() {
        AppSettings.setNightModeInt(prefs, nightMode);
        prefs = getSharedPreferences("App_Settings", Context.MODE_MULTI_PROCESS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_setting);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        loadSettings();

        nightModeGroup = findViewById(R.id.s_night_mode);
        nightModeGroup
                .setOnCheckedChangeListener(
                        new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // find which radio button is selected
                                switch (checkedId) {
                                    case R.id.radio_night_mode_off:
                                        nightMode = toNightModeValue(0);
                                        break;
                                    case R.id.radio_night_mode_on:
                                        nightMode = toNightModeValue(1);
                                        break;
                                    case R.id.radio_night_mode_system:
                                        nightMode = toNightModeValue(2);
                                        break;
                                }
                                // Saved before applying, so if applying the mode recreates this
                                // activity, loadSettings reads the new value.
                                saveSettings();
                                applyNightMode();
                            }
                        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // The child index must follow the off, on, system order of the buttons in the layout;
        // checking a button fires the listener when the check changes, which saves and reapplies
        // the loaded mode.
        if (nightModeGroup != null) {
            ((RadioButton)nightModeGroup.getChildAt(toRadioIndex(nightMode))).setChecked(true);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
