/*
 * Robolectric tests of the settings list screen, run against a real Preferences table: rows are
 * inserted through PreferencesDatabase before launch, and the RecyclerView is then read back card
 * by card. Every action (a card tap, a reflective swipe, a dialog button) is followed by
 * host.settle, so posted work runs before the assertions. ServiceTap records the messages the
 * screen sends to the service. ShadowActivity captures the editor intents and delivers results
 * back to the screen.
 */
package com.zenridex.sat.pomodoromoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ShapeDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridex.sat.pomodoromoon.common_classes.AppSettings;
import com.zenridex.sat.pomodoromoon.database.PreferencesDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsListActivityTest {

    /**
     * One key serves two extras: MODE holds the editor mode, and MODE + ".db_id" holds the row id.
     * The first test expects 1 for add, 2 plus the id for another set, and 0 for the selected set.
     */
    private static final String MODE = "com.zenridex.sat.pomodoromoon.SettingsActivity";

    private final AppHost host = new AppHost();
    private final ServiceTap tap = new ServiceTap(host);

    // List, select (message 8), add, edit; the list reloads when the editor returns.
    @Test
    public void listSelectsAddsAndEdits() {
        // Default is already in the list, so these rows get ids 2 and 3, which the id assertions
        // below rely on.
        addRows("Study", "Sprint");
        SettingsListActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.rvSettinsList);
        assertEquals(Arrays.asList("Default", "Study", "Sprint"), names(list));
        assertTrue(selected(list, 0));

        // Tapping Study's check mark stores its id 2 as the selected set and sends message 8
        // carrying that id.
        AppHost.holder(list, 1).itemView.findViewById(R.id.ivCard_Checked).performClick();
        host.settle(Duration.ofMillis(100));
        assertEquals(2, (int) AppSettings.getPreferencesId(prefs()));
        // Exactly one code, so nothing else was recorded since the tap was created.
        assertEquals(Arrays.asList(8), tap.codes());
        assertEquals(2, tap.last(8).getData().getInt("KEY_SETTINGS_ID"));
        assertTrue(selected(list, 1) && !selected(list, 0));

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(((ImageView) activity.findViewById(R.id.fab_add)).getDrawable() != null);
        activity.findViewById(R.id.fab_add).performClick();
        // Kept so this request can be answered later, once a new row exists.
        ShadowActivity.IntentForResult add = shadow.getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(1, add.intent.getIntExtra(MODE, -1));
        AppHost.holder(list, 2).itemView.findViewById(R.id.ivCard_Edit_Background).performClick();
        Intent edit = shadow.getNextStartedActivityForResult().intent;
        // Sprint is not selected, so it opens in mode 2 with its row id 3; both extras are joined
        // for one assertion.
        assertEquals("2 3", edit.getIntExtra(MODE, -1) + " " + edit.getIntExtra(MODE + ".db_id", -1));
        AppHost.holder(list, 1).itemView.findViewById(R.id.ivCard_Edit_Background).performClick();
        // Study is now the selected set, so its editor opens in mode 0.
        assertEquals(0, shadow.getNextStartedActivityForResult().intent.getIntExtra(MODE, -1));

        // The row is written before the result arrives, so four names appear only if RESULT_OK
        // makes the list read the table again.
        addRows("Long");
        shadow.receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("Default", "Study", "Sprint", "Long"), names(list));
    }

    // A swipe deletes only after the confirmation, and only by marking the row deleted;
    // the default set and the selected set only refresh.
    @Test
    public void swipeDeletesSoftlyAfterConfirmationOnly() {
        addRows("Study", "Sprint");
        // Study (id 2, position 1) is selected before launch, so positions 0 and 1 are the two
        // rows that only refresh.
        AppSettings.setPreferencesId(prefs(), 2);
        SettingsListActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.rvSettinsList);

        swipe(list, 0);
        swipe(list, 1);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Arrays.asList("Default", "Study", "Sprint"), names(list));

        swipe(list, 2);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("Default", "Study", "Sprint"), names(list));
        swipe(list, 2);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Default", "Study"), names(list));
        // Reads the table directly: ordering by _id puts Sprint last, and a count of 3 shows the
        // row stayed with its deleted flag set to 1.
        try (PreferencesDatabase helper = new PreferencesDatabase(host.app);
             Cursor cursor = helper.getReadableDatabase().rawQuery(
                     "select name, deleted from Preferences order by _id", null)) {
            assertEquals(3, cursor.getCount());
            cursor.moveToLast();
            assertEquals("Sprint 1", cursor.getString(0) + " " + cursor.getInt(1));
        }
        assertEquals(Arrays.asList(), tap.codes());
    }

    private SettingsListActivity launch() {
        return host.launch(SettingsListActivity.class, new Intent(host.app, SettingsListActivity.class)).get();
    }

    private void addRows(String... names) {
        try (PreferencesDatabase helper = new PreferencesDatabase(host.app)) {
            for (String name : names) {
                helper.getWritableDatabase().insert("Preferences", null, PreferencesDatabase
                        .buildContentValues(0xFF4CAF50, name, 50, 10, 20, 2, true, true, true, 0));
            }
        }
    }

    /**
     * The ItemTouchHelper is taken as the list's first item decoration, its private mCallback is
     * read by reflection, and onSwiped is called with RIGHT; any reflection failure becomes an
     * AssertionError.
     */
    private void swipe(RecyclerView list, int position) {
        try {
            ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
            java.lang.reflect.Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
            field.setAccessible(true);
            ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
            callback.onSwiped(AppHost.holder(list, position), ItemTouchHelper.RIGHT);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        host.settle(Duration.ofMillis(100));
    }

    private void answer(int button) {
        // The isShowing check makes a dismissed dialog fail here instead of taking the click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        host.settle(Duration.ofMillis(100));
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) AppHost.holder(list, i).itemView.findViewById(R.id.tvCard_Name)).getText().toString());
        }
        return names;
    }

    private static boolean selected(RecyclerView list, int position) {
        ImageView check = AppHost.holder(list, position).itemView.findViewById(R.id.ivCard_Checked);
        // An unselected card's check view holds a ShapeDrawable; any other drawable, or none,
        // counts as selected.
        return !(check.getDrawable() instanceof ShapeDrawable);
    }

    private android.content.SharedPreferences prefs() {
        return host.app.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
    }
}
