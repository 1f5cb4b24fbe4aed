/*
 * Launches SettingActivity in three modes, chosen by the MODE extra: none for preview, 1 for new
 * and 2 for edit with a db_id. Each test sets seek bars, the colour picker and the switches, then
 * presses save. It then checks the Preferences row, App_Settings, the activity's result and the
 * messages the tap captured on their way to the service. Only preview mode is expected to message
 * the service; new and edit modes finish with RESULT_OK.
 */
package com.zenridex.sat.pomodoromoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenridex.sat.pomodoromoon.database.PreferencesDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Extra key selecting the mode; the row to edit is passed under this key plus ".db_id".
     */
    private static final String MODE = "com.zenridex.sat.pomodoromoon.SettingsActivity";
    /**
     * Listed in the same order as the five booleans compared in the preview test.
     */
    private static final int[] SWITCHES = {R.id.s_sound_notification, R.id.s_vibration,
            R.id.s_almost_end_notification, R.id.s_games_auto_connect, R.id.s_main_screen_animation};

    private final AppHost host = new AppHost();
    /**
     * Built as a field, so it is in place before any test launches the activity. The activity's
     * binding then reaches the service through the tap.
     */
    private final ServiceTap tap = new ServiceTap(host);

    // Preview mode: the current set's row is saved; durations go to the service as message 8,
    // colour and switches as message 9.
    @Test
    public void previewSavesCurrentRowAndTellsService() {
        SettingActivity activity = launch(new Intent(host.app, SettingActivity.class));
        assertEquals("Default", ((EditText) activity.findViewById(R.id.etSettingsName)).getText().toString());
        assertEquals(activity.getString(R.string.work_duration, 25), text(activity, R.id.tv_duration_work));

        // The label follows the bar before anything is saved.
        AppHost.drag(activity.findViewById(R.id.sb_duration_work), 40);
        assertEquals(activity.getString(R.string.work_duration, 40), text(activity, R.id.tv_duration_work));
        activity.findViewById(R.id.ivColorPickerSample).performClick();
        GridView grid = (GridView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // Picks the grid item at position 5; its colour is the one expected in message 9 and in
        // the row.
        grid.performItemClick(null, 5, 5);
        // Each click toggles a switch. The first four start checked and the animation switch
        // unchecked, so the result is four false and one true.
        for (int id : SWITCHES) activity.findViewById(id).performClick();
        activity.findViewById(R.id.fab_save).performClick();
        // Lets the save's messages and writes run before the checks.
        host.settle(Duration.ofMillis(100));

        // codes() drops the registrations 1 and 2, so only the save's two messages remain.
        assertEquals(Arrays.asList(8, 9), tap.codes());
        assertEquals(40, tap.last(8).getData().getInt("KEY_DURATION_WORK"));
        Bundle settings = tap.last(9).getData();
        assertEquals(0xFF2196F3, settings.getInt("KEY_POMODOR_COLOR"));
        assertEquals("false false false false true", settings.getBoolean("KEY_SOUND_NOTIFICATION")
                + " " + settings.getBoolean("KEY_VIBRATION") + " " + settings.getBoolean("KEY_ALMOST_END_SOUND")
                + " " + settings.getBoolean("KEY_AUTO_CONNECT") + " " + settings.getBoolean("KEY_MAIN_SCREEN_ANIMATION"));
        ContentValues row = row(1);
        // The three notification switches are stored in the row as 0 or 1.
        assertEquals("40 " + 0xFF2196F3 + " 0 0 0", row.getAsString("time_work") + " " + row.getAsString("color")
                + " " + row.getAsString("n_sound") + " " + row.getAsString("n_vibration")
                + " " + row.getAsString("n_almost_end"));
        // The auto-connect and animation switches are stored in App_Settings rather than in the
        // row.
        assertFalse(prefs().getBoolean("KEY_AUTO_CONNECT", true));
        assertTrue(prefs().getBoolean("KEY_MAIN_SCREEN_ANIMATION", false));
        // Preview mode stays open after saving.
        assertFalse(activity.isFinishing());
    }

    // New mode: defaults shown, save inserts a row and closes without touching the timer.
    @Test
    public void newModeInsertsRowFromDefaultsAndCloses() {
        SettingActivity activity = launch(new Intent(host.app, SettingActivity.class).putExtra(MODE, 1));
        assertEquals(activity.getString(R.string.number_of_sessions, 4), text(activity, R.id.tv_number_sessions));
        for (int id : new int[]{R.id.s_sound_notification, R.id.s_vibration, R.id.s_almost_end_notification}) {
            assertTrue(((CompoundButton) activity.findViewById(id)).isChecked());
        }
        ((EditText) activity.findViewById(R.id.etSettingsName)).setText("Deep work");
        activity.findViewById(R.id.fab_save).performClick();
        host.settle(Duration.ofMillis(100));

        // The new row follows row 1, so it gets _id 2.
        ContentValues row = row(2);
        assertEquals("Deep work", row.getAsString("name"));
        // All defaults: 25, 5 and 15 minutes, 4 sessions, the three switches stored as 1, and
        // deleted 0.
        assertEquals("25 5 15 4 1 1 1 0", row.getAsString("time_work") + " " + row.getAsString("time_break")
                + " " + row.getAsString("time_long_break") + " " + row.getAsString("sessions_count")
                + " " + row.getAsString("n_sound") + " " + row.getAsString("n_vibration")
                + " " + row.getAsString("n_almost_end") + " " + row.getAsString("deleted"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // New mode sends the service nothing beyond registrations.
        assertEquals(Arrays.asList(), tap.codes());
    }

    // Edit mode: the db_id row is loaded and updated; a bar dragged to 0 is raised to 1.
    @Test
    public void editModeUpdatesGivenRowAndRaisesZeroToOne() {
        // Inserted as the second row, so it gets _id 2 and is the row edit mode loads.
        try (PreferencesDatabase helper = new PreferencesDatabase(host.app)) {
            helper.getWritableDatabase().insert("Preferences", null, PreferencesDatabase.buildContentValues(
                    0xFF4CAF50, "Study", 50, 10, 20, 2, true, false, true, 0));
        }
        SettingActivity activity = launch(new Intent(host.app, SettingActivity.class)
                .putExtra(MODE, 2).putExtra(MODE + ".db_id", 2));
        assertEquals("Study", ((EditText) activity.findViewById(R.id.etSettingsName)).getText().toString());
        assertEquals(activity.getString(R.string.work_duration, 50), text(activity, R.id.tv_duration_work));
        assertFalse(((CompoundButton) activity.findViewById(R.id.s_vibration)).isChecked());

        AppHost.drag(activity.findViewById(R.id.sb_number_sessions), 0);
        // The bar reports 1 although it was dragged to 0.
        assertEquals(1, ((SeekBar) activity.findViewById(R.id.sb_number_sessions)).getProgress());
        activity.findViewById(R.id.fab_save).performClick();

        ContentValues row = row(2);
        assertEquals("1 50 10", row.getAsString("sessions_count") + " " + row.getAsString("time_work")
                + " " + row.getAsString("time_break"));
        // Row 1 keeps its 4 sessions, so the edit touched only the row named by db_id.
        assertEquals(4, (int) row(1).getAsInteger("sessions_count"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private SettingActivity launch(Intent intent) {
        return host.launch(SettingActivity.class, intent).get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ContentValues row(int id) {
        // Both the cursor and the helper are closed when the row has been copied.
        try (PreferencesDatabase helper = new PreferencesDatabase(host.app);
             Cursor cursor = helper.getReadableDatabase().rawQuery(
                     "select * from Preferences where _id = ?", new String[]{String.valueOf(id)})) {
            // Fails when no row has this _id.
            assertTrue(cursor.moveToFirst());
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            return values;
        }
    }

    private android.content.SharedPreferences prefs() {
        return host.app.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
    }
}
