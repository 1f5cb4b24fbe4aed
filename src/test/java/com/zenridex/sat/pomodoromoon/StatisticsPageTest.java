/*
 * Tests the statistics page of MainActivity over Statistic and Preferences rows written before
 * launch. setUp moves the JVM default time zone so that it is noon now, then stores three work
 * sessions: 90 and 30 minutes an hour ago for sets 1 and 2, and 100 minutes forty days ago for set
 * 1. It then adds set 2, launches through AppHost and shows pager page 2. Chart data is read back
 * by reflection through get(). tearDown restores the saved zone, because the default zone is
 * shared by the whole JVM.
 */
package com.zenridex.sat.pomodoromoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenridex.sat.pomodoromoon.common_classes.DateRangeDialog;
import com.zenridex.sat.pomodoromoon.common_classes.DateRangeUtils;
import com.zenridex.sat.pomodoromoon.common_classes.dsSpinner;
import com.zenridex.sat.pomodoromoon.database.PreferencesDatabase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class StatisticsPageTest {

    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    /**
     * Saved before setUp replaces the default, so tearDown can put it back.
     */
    final TimeZone zone = TimeZone.getDefault();
    final Context app = RuntimeEnvironment.getApplication();
    final String set1 = app.getString(R.string.settings_name);
    /**
     * Taken once per test, so every inserted row and every expected date uses the same instant.
     */
    final long now = System.currentTimeMillis();
    AppHost host;
    ActivityController<MainActivity> controller;
    MainActivity activity;
    MainActivity.StatisticsFragment page;

    @Before
    public void setUp() {
        // A zone in which it is now noon, so that no day changes while the test runs.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * HOUR - now % DAY), "Noon"));
        app.getSharedPreferences("App_Settings", 0).edit().putBoolean("First_Launch", false).commit();
        SQLiteDatabase db = new StatisticDbHelper(app).getWritableDatabase();
        // The zone's offset is 12 h minus the time since UTC midnight: at 15:00 UTC it is −3 h,
        // giving local noon, so an hour ago is still today. These sessions total 220 minutes, the
        // summary's 3 h 40 min.
        insert(db, now - HOUR, 1, 90);
        insert(db, now - HOUR, 2, 30);
        insert(db, now - 40 * DAY, 1, 100);
        host = new AppHost();
        // The service made set 1, "Default"; this is set 2.
        new PreferencesDatabase(app).getWritableDatabase().insert("Preferences", null,
                PreferencesDatabase.buildContentValues(0xFF00FF00, " Focus ", 25, 5, 15, 4, true, true, true, 0));
        controller = host.launch(MainActivity.class, new Intent(app, MainActivity.class));
        activity = controller.get();
        page = MainActivityTest.page(activity, MainActivity.StatisticsFragment.class);
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2);
        idle();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    static void insert(SQLiteDatabase db, long date, int preferencesId, int minutes) {
        ContentValues row = new ContentValues();
        row.put("date", date);
        // day is a whole-day count from the epoch in UTC, independent of the zone set in setUp;
        // time is the session length in milliseconds.
        row.put("day", date / DAY);
        row.put("phase", "WORK_PHASE");
        row.put("time", minutes * 60000L);
        row.put("preferences_id", preferencesId);
        row.put("deleted", 0);
        db.insert("Statistic", null, row);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Object get(Object o, String name) throws Exception {
        // Climbs from the object's class through its superclasses until one declares the field.
        // NoSuchFieldException escapes only when a class with no superclass still lacks it.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    /** The pie's slices as "label=hours", read back from the chart stand-in. */
    List<String> pie() throws Exception {
        List<String> slices = new ArrayList<>();
        for (Object m : (List<?>) get(get(get(page.pChart, "data"), "dataSet"), "entries")) {
            slices.add(get(m, "label") + "=" + get(m, "y"));
        }
        return slices;
    }

    List<Integer> pieColors() throws Exception {
        return (List<Integer>) get(get(get(page.pChart, "data"), "dataSet"), "colors");
    }

    /** The non-empty bars as day offset (0 is the range's last day) to hours, and the bar count. */
    String bars() throws Exception {
        // Zero bars are dropped and the rest keyed by x in a TreeMap for a stable order. With a
        // single 2-hour bar today, a Wednesday, the result is "7 {-4.0=2.0}".
        List<?> entries = (List<?>) get(get(get(get(page, "weekBarChart"), "data"), "dataSet"), "entries");
        TreeMap<Object, Object> hours = new TreeMap<>();
        for (Object e : entries) {
            if ((float) get(e, "y") != 0) hours.put(get(e, "x"), get(e, "y"));
        }
        return entries.size() + " " + hours;
    }

    String hm(int hours, int minutes) {
        // Builds a duration as the page writes it, from the hours and minutes strings, e.g. hm(3,
        // 40).
        return hours + app.getString(R.string.hours) + " " + minutes + app.getString(R.string.minutes);
    }

    static int offsetInWeek() {
        Calendar c = Calendar.getInstance();
        // Calendar numbers Sunday 1 to Saturday 7, so this gives today's offset from the week's
        // Sunday: Monday gives −(6 % 7) = −6, Sunday −(7 % 7) = 0.
        return -((8 - c.get(Calendar.DAY_OF_WEEK)) % 7);
    }

    // Summary text, pie per preference set for today and the bars of this week.
    @Test
    public void pageShowsSummaryPieAndWeekBars() throws Exception {
        String last = new SimpleDateFormat("E, dd.MMM", Locale.getDefault()).format(now - HOUR);
        assertEquals(app.getString(R.string.ds_message_colony_name) + " 0\n" + app.getString(R.string.ds_message) + " 41\n"
                + app.getString(R.string.ds_message_pomodoro) + " 3\n" + app.getString(R.string.ds_message_time) + " " + hm(3, 40) + "\n"
                + app.getString(R.string.ds_message_last_session) + " " + last + "\n", page.text_statistic.getText().toString());
        // Only today's sessions count: 90 minutes are 1.5 hours for set 1 and 30 minutes 0.5 for
        // set 2. Set 2 was stored as " Focus " and is shown trimmed.
        assertEquals(List.of(hm(1, 30) + " " + set1 + "=1.5", hm(0, 30) + " Focus=0.5"), pie());
        // Set 1 takes colorAccent and set 2 the colour it was stored with, followed by a third
        // colour.
        assertEquals(List.of(app.getColor(R.color.colorAccent), 0xFF00FF00, app.getColor(R.color.colorTabLayoutIcon)), pieColors());
        // Seven bars for the week, and only today's has time: 90 + 30 minutes = 2.0 hours.
        assertEquals("7 {" + (float) offsetInWeek() + "=2.0}", bars());
        // Each bar is labelled with its day.
        IAxisValueFormatter days = (IAxisValueFormatter) get(get(get(page, "weekBarChart"), "xAxis"), "valueFormatter");
        // The axis formatter turns today's offset back into today's date, with the year.
        assertEquals(new SimpleDateFormat("E, dd.MMM.yyyy", Locale.getDefault()).format(now), days.getFormattedValue(offsetInWeek(), null));
        assertEquals(app.getString(R.string.ds_message_end), ((TextView) activity.findViewById(R.id.tvStatisticEndText)).getText().toString());
    }

    // The interval spinner sets the pie's range and moves the bar spinner with it.
    @Test
    public void intervalSpinnerSetsBothRanges() throws Exception {
        dsSpinner intervals = activity.findViewById(R.id.spinnerPieRange);
        dsSpinner bars = activity.findViewById(R.id.spinnerBarChartRange);
        intervals.setSelection(1);
        idle();
        // Nothing yesterday: one filler slice of the 8-hour target.
        assertEquals(List.of("=8.0"), pie());
        // This range takes in the forty-day-old session too: 90 + 100 = 190 minutes, 3 h 10 min ≈
        // 3.1666667 hours for set 1.
        intervals.setSelection(6);
        idle();
        assertEquals(List.of(hm(3, 10) + " " + set1 + "=3.1666667", hm(0, 30) + " Focus=0.5"), pie());
        // Setting the interval spinner also moved the bar spinner, here to position 4.
        assertEquals(4, bars.getSelectedItemPosition());
        // The expected bar count is the inclusive number of days from time 0 to the range end held
        // in spinner_beehive_time[1].
        long days = DateRangeUtils.daysBetween(0, page.spinner_beehive_time[1]) + 1;
        // Bars only at −40 (100 minutes ≈ 1.67 hours) and at 0 (today's 2.0 hours).
        assertEquals(days + " {-40.0=1.6666666, 0.0=2.0}", bars());
    }

    // A custom range from DateRangeDialog covers its whole last day in both charts.
    @Test
    public void customRangeFromDateRangeDialog() throws Exception {
        ((dsSpinner) activity.findViewById(R.id.spinnerPieRange)).setSelection(7);
        idle();
        setThreeDaysToFortyDaysAgo((DateRangeDialog) activity.getSupportFragmentManager().findFragmentByTag("datePicker"));
        // A custom range puts the bar spinner at position 5.
        assertEquals(5, ((dsSpinner) activity.findViewById(R.id.spinnerBarChartRange)).getSelectedItemPosition());
        // 100 minutes, whole.
        assertEquals(List.of(hm(1, 40) + " " + set1 + "=1.6666666"), pie());
        // The forty-day-old session falls on offset 0, the range's last day, out of seven bars.
        assertEquals("7 {0.0=1.6666666}", bars());

        // The system recreates the activity with the dialog open; the dialogs it restores or the
        // page opens again set the range too.
        controller.recreate();
        idle();
        activity = controller.get();
        // The recreated activity holds a new page instance, so page is looked up again before
        // pie() reads it.
        page = MainActivityTest.page(activity, MainActivity.StatisticsFragment.class);
        // Every restored DateRangeDialog gets the same range, however many there are.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DateRangeDialog) setThreeDaysToFortyDaysAgo((DateRangeDialog) f);
        }
        assertEquals(List.of(hm(1, 40) + " " + set1 + "=1.6666666"), pie());
    }

    void setThreeDaysToFortyDaysAgo(DateRangeDialog dialog) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now - 40 * DAY);
        Calendar from = (Calendar) day.clone();
        // Starts two days earlier, giving a three-day range that ends forty days ago.
        from.add(Calendar.DAY_OF_MONTH, -2);
        DatePicker start = dialog.getDialog().findViewById(R.id.start_date_picker);
        DatePicker end = dialog.getDialog().findViewById(R.id.end_date_picker);
        // Calendar months start at 0, as DatePicker.updateDate expects, so the fields pass through
        // unchanged.
        start.updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        end.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getDialog().findViewById(R.id.but_set_time_range).performClick();
        idle();
    }

    // A work phase the service ends is on the page when it is selected again.
    @Test
    public void finishedWorkPhaseShowsWhenPageIsSelectedAgain() throws Exception {
        ViewPager pager = activity.findViewById(R.id.container);
        pager.setCurrentItem(1);
        idle();
        // 26 minutes pass on the host while another page is shown.
        MainActivityTest.elapse(host, 26 * 60000);
        pager.setCurrentItem(2);
        idle();
        assertTrue(page.text_statistic.getText().toString().contains(app.getString(R.string.ds_message_pomodoro) + " 4\n"));
        // Set 1 now shows 90 + 26 = 116 minutes, 1 h 56 min, so the ended phase added 26 minutes
        // to today.
        assertEquals(hm(1, 56) + " " + set1, pie().get(0).split("=")[0]);
    }
}
