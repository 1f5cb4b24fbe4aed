/*
 * Exercises MainActivity together with PomodoroTimerService inside an AppHost: timer buttons,
 * status notification actions, the launch and store dialogs, sign-in and a service that dies under
 * its screens. Tests move time by rewinding the service's last tick time through reflection and
 * calling its tick, then idling the main looper so the activity gets the messages the service
 * sends. launch() writes settings before creating the host, because the service reads them as it
 * is created. tearDown pauses the service and signs out, since both the timer and the signed-in
 * account would otherwise outlive the test.
 */
package com.zenridex.sat.pomodoromoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.material.tabs.TabLayout;
import com.zenridex.sat.pomodoromoon.common_classes.AppSettings;
import com.zenridex.sat.pomodoromoon.database.PreferencesDatabase;
import com.zenridex.sat.pomodoromoon.onboarding.OnboardingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final int MIN = 60000;
    /**
     * Set by launch() or directly by a test; the null check in tearDown covers a test that fails
     * before it is set.
     */
    AppHost host;

    @After
    public void tearDown() {
        // The service's java.util.Timer outlives the test unless it is stopped.
        if (host != null) host.service.get().pauseTimer();
        // Signing out keeps an account signed in by one test from showing up in the next.
        com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(null, null).signOut();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Starts the host (the service reads the stored settings as it is created) and the activity. */
    MainActivity launch() {
        // commit writes at once, so the flag is stored before AppHost creates the service; with
        // First_Launch false no onboarding screen opens on top.
        prefs("App_Settings").edit().putBoolean("First_Launch", false).commit();
        host = new AppHost();
        return host.launch(MainActivity.class, new Intent(host.app, MainActivity.class)).get();
    }

    static <T extends Fragment> T page(MainActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Fails with the fragment type named, rather than with a null pointer further on.
        throw new AssertionError(type + " not attached");
    }

    static void click(MainActivity a, int id) {
        // Looks the id up inside the timer page's own view and idles, so messages sent by the
        // click reach the service and come back.
        page(a, MainActivity.TimerFragment.class).requireView().findViewById(id).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int fabIcon(MainActivity a) {
        android.widget.ImageView fab = page(a, MainActivity.TimerFragment.class).requireView().findViewById(R.id.fab);
        // getCreatedFromResId gives the drawable resource the icon was loaded from, which the
        // tests compare with R.drawable ids.
        return shadowOf(fab.getDrawable()).getCreatedFromResId();
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text)).getText().toString();
    }

    /** The service counts wall-clock time between ticks: this lets ms pass since its last tick, then ticks. */
    static void elapse(AppHost host, long ms) throws Exception {
        Field last = PomodoroTimerService.class.getDeclaredField("lastTickTime");
        last.setAccessible(true);
        // Setting the last tick to now minus ms makes the next tick count ms as elapsed; for
        // example elapse(2 * MIN) sets it 120000 ms back.
        last.setLong(host.service.get(), System.currentTimeMillis() - ms);
        host.service.get().tick();
        idle();
    }

    void elapse(long ms) throws Exception {
        elapse(host, ms);
    }

    /** Start and pause with the FAB, then work 24 minutes less 900 ms and pass into the break. */
    void workToBreak(MainActivity a) throws Exception {
        click(a, R.id.fab);
        AppHost.holdTimer();
        click(a, R.id.fab);
        // 24 minutes less 900 ms is 1439.1 s, which leaves 60.9 s of a 25:00 work phase, shown as
        // 1:00; the next 2 minutes pass zero and reach the break.
        elapse(24 * MIN - 900);
        elapse(2 * MIN);
        assertEquals("BREAK_PHASE", MainActivity.currentPhase);
    }

    Notification.Action[] statusActions() {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Action 0 starts, pauses, or skips while in a break; action 1 resets the timer to 25:00;
        // action 2 closes the screen, as the notification test shows.
        return shadowOf(nm).getNotification(1334512).actions;
    }

    @Test
    public void startShowsToolbarTabsTimerPageAndOpensOnboardingFirst() {
        host = new AppHost();
        // Built without launch(), so First_Launch is never set to false and the onboarding screen
        // opens on top.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(PomodoroTimerService.class.getName(),
                shadowOf(host.app).peekNextStartedService().getComponent().getClassName());
        // Gives the start, the bind and the service's first messages time to be handled before the
        // page is checked.
        host.settle(Duration.ofMillis(500));
        MainActivity a = c.get();
        Intent onTop;
        // Started intents with no component are passed over until the first explicit one.
        do {
            onTop = shadowOf(a).getNextStartedActivity();
        } while (onTop.getComponent() == null);
        assertEquals(OnboardingActivity.class.getName(), onTop.getComponent().getClassName());
        assertEquals(a.getString(R.string.account_rank) + a.getString(R.string.account_username), text(a, R.id.tv_account_name));
        assertEquals(R.drawable.ic_dialog_ai_neutral,
                shadowOf(((android.widget.ImageView) a.findViewById(R.id.iv_account_picture)).getDrawable()).getCreatedFromResId());
        TabLayout tabs = a.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // Of the three tabs, position 1 is selected and shows the 25:00 timer page.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("25:00", text(a, R.id.time_remain));
        assertTrue(a.serviceBound);
        // The single client is this activity, which the service registered when it bound.
        assertEquals(1, host.service.get().clients.size());
    }

    // A screen used after the service's process died does not crash.
    @Test
    public void screensUsedAfterTheServiceDiedDoNotCrash() {
        host = new AppHost();
        // Adds a second preference set, so the list has a row 1 to pick; the final check expects
        // the set picked there to have id 2.
        new PreferencesDatabase(host.app).getWritableDatabase().insert("Preferences", null,
                PreferencesDatabase.buildContentValues(0xFF2E7D32, "Mars", 25, 5, 15, 4, true, true, true, 0));
        SetGoalActivity goals = afterServiceDied(SetGoalActivity.class).get();
        AppHost.drag(goals.findViewById(R.id.sb_1_goal), 3);
        goals.findViewById(R.id.fab_recount).performClick();
        SettingsListActivity sets = afterServiceDied(SettingsListActivity.class).get();
        AppHost.holder(sets.findViewById(R.id.rvSettinsList), 1).itemView.findViewById(R.id.ivCard_Checked).performClick();
        SettingActivity preview = afterServiceDied(SettingActivity.class).get();
        AppHost.drag(preview.findViewById(R.id.sb_duration_work), 40);
        preview.findViewById(R.id.fab_save).performClick();
        ShopActivity shop = afterServiceDied(ShopActivity.class).get();
        AppHost.holder(shop.findViewById(R.id.rvGoods), 0).itemView.performClick();
        // Lets work that the shop click queued finish before the stored set id is read.
        host.settle(Duration.ofMillis(100));
        assertEquals(2, (int) AppSettings.getPreferencesId(prefs("App_Settings")));
    }

    private <T extends Activity> ActivityController<T> afterServiceDied(Class<T> screen) {
        // Each screen is launched while the service is alive, then loses it, so its later actions
        // run with no service bound.
        ActivityController<T> c = host.launch(screen, new Intent(host.app, screen));
        // the dead service's clients went with it
        host.service.get().clients.clear();
        for (ServiceConnection connection : shadowOf(host.app).getBoundServiceConnections()) {
            // Every bound connection is told the service went away, just as the platform tells
            // clients when a service's process dies.
            connection.onServiceDisconnected(new ComponentName(host.app, PomodoroTimerService.class));
        }
        return c;
    }

    // FABs send 3, 4, 19 (after 13) and 5; the page shows what messages 6 and 7 carry.
    @Test
    public void timerFabsDriveServiceAndPageShowsItsState() throws Exception {
        prefs("App_Settings").edit().putInt("Greenhouse_level", 5).putFloat("Money_Count", 100f).commit();
        MainActivity a = launch();
        // With Greenhouse_level 5 the page shows a rate of 1.5 points per second next to a count
        // of 0.
        assertEquals("0 ( +1.5 pps )", text(a, R.id.pomodoro_count));
        assertEquals("100 ( \u22482,250 )", text(a, R.id.money_count));
        click(a, R.id.fab);
        assertTrue(MainActivity.timerRunning);
        assertEquals(R.drawable.ic_pause, fabIcon(a));
        AppHost.holdTimer();
        // Second click pauses; holdTimer runs before it so the service's own timer does not tick
        // in the background.
        click(a, R.id.fab);
        assertFalse(MainActivity.timerRunning);
        assertEquals(R.drawable.ic_play, fabIcon(a));
        elapse(24 * MIN - 900);
        assertEquals("1:00", text(a, R.id.time_remain));
        // 1439.1 s at 1.5 points per second is 2158.65 points, shown rounded as 2,159.
        assertEquals("2,159 ( +1.5 pps )", text(a, R.id.pomodoro_count));
        elapse(2 * MIN);
        assertEquals("BREAK_PHASE", MainActivity.currentPhase);
        click(a, R.id.fab);
        assertTrue(MainActivity.timerRunning);
        // In a running break the FAB shows the skip icon, and the next click skips straight to
        // work.
        assertEquals(R.drawable.ic_skip, fabIcon(a));
        AppHost.holdTimer();
        click(a, R.id.fab);
        assertEquals("WORK_PHASE", MainActivity.currentPhase);
        // The 2,159 points are added to the 100 stored coins, giving 2,259.
        assertEquals("2,259 ( \u22482,250 )", text(a, R.id.money_count));
        click(a, R.id.fab_stop);
        assertFalse(MainActivity.timerRunning);
        assertEquals("25:00", text(a, R.id.time_remain));
    }

    @Test
    public void notificationActionsActOnServiceAndCloseFinishesActivity() throws Exception {
        MainActivity a = launch();
        statusActions()[0].actionIntent.send();
        idle();
        assertTrue(MainActivity.timerRunning);
        AppHost.holdTimer();
        statusActions()[0].actionIntent.send();
        idle();
        assertFalse(MainActivity.timerRunning);
        // 26 minutes is more than the 25-minute work phase, so the service passes into the break
        // and action 0 changes to skip.
        elapse(26 * MIN);
        Notification.Action[] actions = statusActions();
        assertEquals(a.getString(R.string.skip_action), actions[0].title.toString());
        actions[0].actionIntent.send();
        idle();
        assertEquals("WORK_PHASE", MainActivity.currentPhase);
        statusActions()[1].actionIntent.send();
        idle();
        assertEquals("25:00", text(a, R.id.time_remain));
        statusActions()[2].actionIntent.send();
        idle();
        assertTrue(a.isFinishing());
        // Closing unbinds the activity, which removes it from the service's client list.
        assertTrue(host.service.get().clients.isEmpty());
    }

    // In a break with points the launch sends 13, which turns the points into coins.
    @Test
    public void launchInBreakTurnsPointsIntoCoins() throws Exception {
        MainActivity a = launch();
        workToBreak(a);
        click(a, R.id.fab_launch);
        // No dialog appears because a break with points may be launched.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1440f, prefs("App_Settings").getFloat("Money_Count", 0), 0);
        // A zero-length tick makes the service send its state again, so the page shows the new
        // coin count.
        elapse(0);
        assertEquals("1,440 ( \u22481,500 )", text(a, R.id.money_count));
        assertTrue(prefs("App_Achievements").contains("achievement_poyekhali"));
    }

    // The dialog the launch button shows when nothing can be launched.
    @Test
    public void launchDialogExplainsWhyNothingLaunches() throws Exception {
        MainActivity a = launch();
        click(a, R.id.fab_launch);
        assertEquals(a.getString(R.string.alert_dialog_not_timer_running), dialogText());
        assertTrue(prefs("App_Achievements").contains("achievement_escape_from_moon"));
        click(a, R.id.fab);
        AppHost.holdTimer();
        click(a, R.id.fab_launch);
        assertEquals(a.getString(R.string.alert_dialog_not_break), dialogText());
        click(a, R.id.fab_stop);
        // The timer was stopped, so the 26 minutes reach a break without any work points and the
        // launch has nothing to send.
        elapse(26 * MIN);
        click(a, R.id.fab_launch);
        assertEquals(a.getString(R.string.alert_dialog_no_pomodoro), dialogText());
        // With no ticks in store the store dialog is only an alert.
        a.showStoreDialog();
        assertEquals(a.getString(R.string.alert_dialog_no_pomodoros_in_store), dialogText());
    }

    @Test
    public void storeDialogOpensShopAndRewardsTicksForAnAd() {
        // 500 stored ticks make the launch button open the store dialog, which shows the count in
        // both cards.
        prefs("App_Settings").edit().putInt("autolaunch_count", 500).commit();
        MainActivity a = launch();
        click(a, R.id.fab_launch);
        AlertDialog store = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.store_dialog_name_commercial, "500"), ((TextView) store.findViewById(R.id.card_name_commercial)).getText().toString());
        assertEquals(a.getString(R.string.store_dialog_name_shop, "500"), ((TextView) store.findViewById(R.id.card_name_shop)).getText().toString());
        store.findViewById(R.id.cvGetAll).performClick();
        idle();
        ShadowActivity.IntentForResult shop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ShopActivity.class.getName(), shop.intent.getComponent().getClassName());
        // The shop is started for result, and the dialog closes as it opens.
        assertEquals(1001, shop.requestCode);
        assertFalse(store.isShowing());
        click(a, R.id.fab_launch);
        store = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, store.findViewById(R.id.card_upgrade_ready_commercial).getVisibility());
        store.findViewById(R.id.cvGetForCommercial).performClick();
        idle();
        assertEquals(500f, prefs("App_Settings").getFloat("Money_Count", 0), 0);
        // Watching the ad turns all 500 stored ticks into 500 coins and sets the stored count to
        // 0.
        assertEquals(0, prefs("App_Settings").getInt("autolaunch_count", -1));
        assertEquals("500 ( \u22481,500 )", text(a, R.id.money_count));
    }

    /** Opens the account menu and clicks the item, which it returns. */
    android.view.MenuItem accountMenu(MainActivity a, int id) {
        a.findViewById(R.id.iv_account_picture).performClick();
        idle();
        // The account menu opens as a popup window whose content is a ListView of menu items.
        ListView list = (ListView) shadowOf(host.app).getLatestPopupWindow().getContentView();
        android.view.MenuItem item = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                item = (android.view.MenuItem) list.getAdapter().getItem(i);
                // Clicks by position through the list, as a tap on that item would; the matching
                // item is kept so the caller can check its state.
                list.performItemClick(null, i, i);
            }
        }
        idle();
        return item;
    }

    Intent signInRequest(MainActivity a) {
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(a).getNextStartedActivityForResult();
        } while (request.requestCode != 9001);
        return request.intent;
    }

    // Auto-connect toggle, and the prompt after a failed sign-in, whose yes turns it off.
    @Test
    public void failedSignInPromptsToTurnAutoConnectOff() {
        MainActivity a = launch();
        // While no account is signed in the quit item is disabled.
        assertFalse(accountMenu(a, R.id.action_quit_account).isEnabled());
        accountMenu(a, R.id.app_bar_switch);
        assertTrue(prefs("App_Settings").getBoolean("KEY_AUTO_CONNECT", false));
        accountMenu(a, R.id.action_change_account);
        // A cancelled result with no account counts as a failed sign-in, which opens the prompt.
        shadowOf(a).receiveResult(signInRequest(a), Activity.RESULT_CANCELED, null);
        idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(prefs("App_Settings").getBoolean("KEY_AUTO_CONNECT", true));
    }

    // Signing in shows the player, pushes stored achievements and submits the score; quit signs out.
    @Test
    public void signInPushesAchievementsAndScoreThenQuitSignsOut() {
        PackageInfo games = new PackageInfo();
        games.packageName = "com.google.android.play.games";
        // The games package is registered with the shadow package manager, so the app finds it
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(games);
        prefs("App_Settings").edit().putInt("Greenhouse_level", 5).commit();
        prefs("App_Achievements").edit().putLong("achievement_moon_acres", 3).commit();
        String acres = RuntimeEnvironment.getApplication().getString(R.string.achievement_moon_acres);
        String board = RuntimeEnvironment.getApplication().getString(R.string.LEADERBOARD_ID);
        int steps = AchievementsClient.getSteps(acres);
        // The step count and score count are read first, because the achievement and leaderboard
        // clients keep them from earlier tests.
        int scores = com.google.android.gms.games.LeaderboardsClient.getScores(board).size();
        MainActivity a = launch();
        Intent result = new Intent().putExtra(com.google.android.gms.auth.api.signin.GoogleSignIn.EXTRA_ACCOUNT,
                new GoogleSignInAccount("Neil", null));
        shadowOf(a).receiveResult(signInRequest(a), Activity.RESULT_OK, result);
        idle();
        assertEquals(a.getString(R.string.account_rank) + "Neil", text(a, R.id.tv_account_name));
        // The 3 acres stored while signed out are pushed as 3 more steps once the account arrives.
        assertEquals(steps + 3, AchievementsClient.getSteps(acres));
        assertEquals(scores + 1, com.google.android.gms.games.LeaderboardsClient.getScores(board).size());
        // The newly added score, at index scores, is 150.
        assertEquals(150L, (long) com.google.android.gms.games.LeaderboardsClient.getScores(board).get(scores));
        // The service was told (15), so its next state does not submit the score again.
        click(a, R.id.fab);
        assertEquals(scores + 1, com.google.android.gms.games.LeaderboardsClient.getScores(board).size());
        accountMenu(a, R.id.action_quit_account);
        // Quit signs out, puts back the default name and stores the connection status as false.
        assertNull(com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(a));
        assertEquals(a.getString(R.string.account_rank) + a.getString(R.string.account_username), text(a, R.id.tv_account_name));
        assertFalse(prefs("App_Settings").getBoolean("Account_connection_status", true));
    }
}
