/*
 * Main screen of the timer app: a three-page pager (settings, timer, statistics) driven by a bound
 * PomodoroTimerService. In onServiceConnected the activity sends message 1 carrying
 * replyMessenger, and the service answers through ServiceMessageHandler. That handler copies state
 * into the static fields of MainActivity, which the nested fragments read directly;
 * refreshStartButton and refreshStats then push it into the timer page, but only while that page
 * is the selected tab. Button presses travel the other way as numbered messages through
 * sendMessage. Sign-in to play games services, the interstitial ad, and the statistics charts read
 * from two SQLite databases hang off the same activity state. onCreate must build the pager and
 * tabs before onStart binds the service, since every refresh path reads tabLayout and
 * pagerAdapter.
 */
package com.zenridex.sat.pomodoromoon;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenridex.sat.pomodoromoon.common_classes.AppSettings;
import com.zenridex.sat.pomodoromoon.common_classes.DateRangeDialog;
import com.zenridex.sat.pomodoromoon.common_classes.DateRangeUtils;
import com.zenridex.sat.pomodoromoon.common_classes.GameProgress;
import com.zenridex.sat.pomodoromoon.common_classes.NightModeHelper;
import com.zenridex.sat.pomodoromoon.common_classes.TimedAlertDialog;
import com.zenridex.sat.pomodoromoon.common_classes.ValueHolder;
import com.zenridex.sat.pomodoromoon.common_classes.dsSpinner;
import com.zenridex.sat.pomodoromoon.database.PreferencesDatabase;
import com.zenridex.sat.pomodoromoon.goals.GoalSettings;
import com.zenridex.sat.pomodoromoon.onboarding.OnboardingActivity;
import com.zenridex.sat.pomodoromoon.saft_engine.dsSurfaceView;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Implements DateRangeListener so that the DateRangeDialog opened by showDatePicker reports the
 * chosen range back through onDateRangeSet.
 */
public class MainActivity extends androidx.appcompat.app.AppCompatActivity
        implements DateRangeDialog.DateRangeListener {

    static {
        // Runs once when the class is loaded, before any activity instance exists, so vector
        // drawables from resources work on every screen built afterwards.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set from the return value of bindService in onStart, set again on connect, and cleared by
     * disconnectService; onFabClick, onStopClick and sendLaunchMessage do nothing while it is
     * false.
     */
    boolean serviceBound;
    static boolean adLoaded;
    Messenger serviceMessenger = null;
    /**
     * The Handler is created when the activity is constructed, on the main thread, so
     * handleMessage runs there and may touch views directly.
     */
    final Messenger replyMessenger = new Messenger(new ServiceMessageHandler());
    /**
     * Boxed and null until onCreate sets it to false; updatePlayButton, onFabClick and the launch
     * button unbox it, so none of them may run before onCreate.
     */
    static Boolean timerRunning;
    private Boolean timerReset;
    /**
     * Milliseconds left in the current phase; onCreate starts it at 1500000, which formatTime
     * shows as 25:00.
     */
    static long timeRemaining;
    static String preferenceName;
    static float moneyCount = 0.0F;
    /**
     * Shown divided by 1000 on the timer page; a launch animation plays only when it is non-zero.
     */
    static float pomodoroCount = 0.0F;
    static long firstMoonDate;
    static int rocketColor;
    /**
     * Fourteen slots until the first message 7, which replaces the whole array with the one the
     * service sends; entries 9 and 11 are the only ones read by index in this class.
     */
    static int[] upgradeLevels = new int[14];
    /**
     * Written by data_week and read by DateAxisFormatter, so a bar's x value, which is a day
     * offset, can be turned back into a date.
     */
    static long rangeEnd;
    static int goal = 0;
    static int goalDone = 0;
    /**
     * Starts at 1.0, and submitScore skips a score of exactly 1, so nothing reaches the
     * leaderboard until the service reports another value.
     */
    static double pps = 1.0;
    static double cps = 0.0;
    /**
     * Starts true; a message 7 that carries false triggers submitScore with the new pps.
     */
    static boolean ppsRatingSent = true;
    private SectionsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private CloseReceiver closeReceiver;
    ImageView upgradeReadyImage;
    static Boolean readyToLaunch = false;
    private TabLayout tabLayout;
    /**
     * Compared with "WORK_PHASE" to pick both the play button icon and the command onFabClick
     * sends; message 12 compares its own phase string with "LONG_BREAK_PHASE".
     */
    static String currentPhase = "WORK_PHASE";
    private Boolean autoConnectEnabled = true;
    private Boolean signedIn = true;
    private ImageView accountPictureView;
    private TextView accountNameView;
    private String accountPhotoUrl;
    private String accountDisplayName;
    private Animation alphaAnimation;
    private AdView adView;
    private SharedPreferences settingsPrefs;
    private static Boolean animationOn = false;
    /**
     * showAdThenReward credits coins only when the request code it gets equals this value;
     * onStopClick and message 12 pass 0, so their ads give nothing.
     */
    private int rewardRequestCode = 2;
    private int nightMode = 1;
    private boolean showOnboarding = true;
    /**
     * Created and loaded in onCreate, reloaded after each close, and checked for a loaded ad by
     * showAdThenReward and updateAdIcon.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    // Client used to sign in with Google APIs
    private com.google.android.gms.auth.api.signin.GoogleSignInClient signInClient = null;

    // Client variables
    private com.google.android.gms.games.AchievementsClient achievementsClient = null;
    private com.google.android.gms.games.LeaderboardsClient leaderboardsClient = null;

    /**
     * On connect, wraps the binder in a Messenger and sends message 1 with replyTo set, so the
     * service knows where to post its updates; disconnectService later sends message 2 with the
     * same replyTo.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            serviceBound = true;
            try {
                Message msg = Message.obtain(null, 1);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                Log.e("PM", "exception: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the messenger is cleared, not serviceBound, so later sends are skipped by the
            // null check in sendMessage and sendCoinsCount.
            serviceMessenger = null;
        }

    };

    /**
     * Dropping both clients makes submitScore skip its leaderboard call; used after a silent or
     * interactive sign-in fails.
     */
    private void clearClients() {
        achievementsClient = null;
        leaderboardsClient = null;
    }

    private void sendLaunchMessage() {
        if (!serviceBound) return;

        // Sent before the launch button checks any local state, so the service sees every press
        // even when the screen shows an alert instead of a launch.
        sendMessage(13);
    }

    /**
     * Passes the "App_Achievements" preference file and the current client to
     * SharedPrefsHelper.unlockAchievements; this runs after sign-in and whenever the service sends
     * message 14.
     */
    private void saveAchievements() {
        if (!isSignedIn()) {
            return;
        }

        // Unlock the achievements stored in the shared preferences.
        SharedPreferences sharedPrefs = getSharedPreferences("App_Achievements", Context.MODE_MULTI_PROCESS);
        SharedPrefsHelper.unlockAchievements(this, achievementsClient, sharedPrefs);
    }

    /**
     * Shown after an interactive sign-in fails while auto-connect is on. Choosing yes turns
     * auto-connect off in the stored settings only; the autoConnectEnabled field keeps its value
     * until the next loadSettings.
     */
    private void showAutoConnectPrompt() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.auto_connect_dialog_title));
        builder.setMessage(getResources().getString(R.string.auto_connect_dialog_message));
        builder.setIcon(getResources().getDrawable(R.mipmap.ic_help_sputnik));

        builder.setPositiveButton(getResources().getString(R.string.auto_connect_dialog_yes), (dialog, id) -> AppSettings.setAutoConnect(settingsPrefs, false));
        builder.setNegativeButton(getResources().getString(R.string.auto_connect_dialog_no), (dialog, id) -> { /* do nothing*/ });

        builder.show();
    }

    /**
     * Persists the four account fields and then redraws the header; called after toggling
     * auto-connect, after loading the player profile, and after sign-out completes.
     */
    private void saveAccountSettings() {
        AppSettings.setAutoConnect(settingsPrefs, autoConnectEnabled);
        AppSettings.setAccountConnectionStatus(settingsPrefs, signedIn);
        AppSettings.setAccountPhoto(settingsPrefs, accountPhotoUrl);
        AppSettings.setAccountName(settingsPrefs, accountDisplayName);

        updateAccountView();
    }

    /**
     * The permission request is not waited on; sign-in starts straight away. The client built here
     * is kept in signInClient so that trySilentSignIn in onResume can reuse it, and the
     * interactive flow returns to onActivityResult with request code 9001.
     */
    private void startSignIn() {
        String permission = Manifest.permission.GET_ACCOUNTS;
        if (!hasPermissions(this, permission)) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }

        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        builder.requestProfile();
        signInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(this, builder.build());

        launchSignInIntent();
    }

    /**
     * Does nothing at all when no interstitial is loaded. Coins are sent right after show is
     * called, not when the ad is closed; for example, requestCode 2 with amount 5 sends message 20
     * carrying 5.
     */
    private void showAdThenReward(int requestCode, int amount) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

            if (requestCode == rewardRequestCode) {
                sendCoinsCount(amount);
            }
        }
    }

    /**
     * A signed-in account with a photo URL other than AppSettings.defaultAccountPhoto loads that
     * image through ImageManager; every other case shows the neutral icon. The name line is built
     * the same way in both branches, so after signOut it shows the default username.
     */
    private void updateAccountView() {
        if (signedIn) {
            if (accountPictureView != null) {
                // accountPhotoUrl must not be null here, because equals is called on it;
                // loadSettings and signOut are the places that fill it.
                if (!accountPhotoUrl.equals(AppSettings.defaultAccountPhoto)) {
                    ImageManager photoManager = ImageManager.create(this);
                    Uri uri = Uri.parse(accountPhotoUrl);
                    photoManager.loadImage(accountPictureView, uri);
                } else {
                    accountPictureView.setImageResource(R.drawable.ic_dialog_ai_neutral);
                }
            }
            if (accountNameView == null) return;
            accountNameView.setText(getResources().getString(R.string.account_rank) + accountDisplayName);
        } else {
            if (accountPictureView != null) {
                accountPictureView.setImageResource(R.drawable.ic_dialog_ai_neutral);
            }
            if (accountNameView == null) return;
            accountNameView.setText(getResources().getString(R.string.account_rank) + accountDisplayName);
        }
    }

    private void updateAutoLaunch(boolean ready) {
        // Called from the interstitial listener with the ad's load result.
        int position = 1;
        int selectedPosition = tabLayout.getSelectedTabPosition();
        // The timer page is index 1. Updates arriving while another tab is selected are dropped;
        // onPageSelected does not replay them when that tab is selected later.
        Fragment page = this.pagerAdapter.getCachedFragment(tabLayout.getSelectedTabPosition());
        if (page != null && page.isAdded() && selectedPosition == position) {
            ((TimerFragment) page).setAutoLaunchReady(ready);
        }
    }

    private void applyNightMode() {
        new NightModeHelper().setNightMode(nightMode);
    }

    /**
     * The marker is visible while no interstitial is loaded and hidden once one is; before
     * showStoreDialog has built a dialog the field is null and nothing happens.
     */
    private void updateAdIcon() {
        if (upgradeReadyImage != null) {
            upgradeReadyImage.setVisibility(interstitialAd.isLoaded() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The switch item mirrors autoConnectEnabled, and quit is disabled while signed out. The
     * change-account title depends on whether an account is connected.
     */
    private void showAccountMenu(View v) {
        PopupMenu popup = new PopupMenu(this, v);

        popup.inflate(R.menu.appbar_account_image);
        popup.getMenu().findItem(R.id.app_bar_switch).setChecked(autoConnectEnabled);
        popup.getMenu().findItem(R.id.action_quit_account).setEnabled(signedIn);

        if (!signedIn) {
            popup.getMenu().findItem(R.id.action_change_account).setTitle(getResources().getString(R.string.myGoogleSignInDialog_in_when_out));
        } else {
            popup.getMenu().findItem(R.id.action_change_account).setTitle(getResources().getString(R.string.myGoogleSignInDialog_in));
        }

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_quit_account:
                    signOut();
                    return true;
                // Sign-out completes asynchronously, so startSignIn begins the new interactive
                // flow before signOut's completion listener resets the stored account.
                case R.id.action_change_account:
                    signOut();
                    startSignIn();
                    return true;
                case R.id.app_bar_switch:
                    // Flipped in memory and persisted at once through saveAccountSettings;
                    // onCreate reads the stored value next time to decide whether to start
                    // sign-in.
                    autoConnectEnabled = !autoConnectEnabled;
                    saveAccountSettings();
                    return true;
                default:
                    return false;
            }
        });

        popup.setOnDismissListener(menu -> {
        });

        popup.show();
    }

    /**
     * Does nothing until startSignIn has created signInClient, so with auto-connect off onResume
     * attempts no silent sign-in until the user signs in from the account menu.
     */
    private void trySilentSignIn() {
        if (signInClient == null) return;

        signInClient.silentSignIn().addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                Log.d("PM", "signInSilently(): success");
                onSignedIn(task.getResult());
            } else {
                Log.d("PM", "signInSilently(): failure", task.getException());
                clearClients();
            }
        });
    }

    private void launchSignInIntent() {
        Intent intent = signInClient.getSignInIntent();
        // Request code 9001 is the only one onActivityResult handles.
        startActivityForResult(intent, 9001);
    }

    /**
     * Returns early while signedIn is true; that flag comes from stored settings, so the player
     * profile is fetched again only after signOut or while the stored state is signed out.
     */
    private void loadAccountInfo(GoogleSignInAccount googleAccount) {
        if (googleAccount == null) return;
        if (signedIn) return;

        com.google.android.gms.games.Games.getPlayersClient(this, googleAccount).getCurrentPlayer().addOnSuccessListener(player -> {
            signedIn = true;
            Uri photoURL = player.getIconImageUri();
            // A player without an icon URI keeps whatever photo URL was held before.
            if (photoURL != null) {
                accountPhotoUrl = photoURL.toString();
            }
            accountDisplayName = player.getDisplayName();

            saveAccountSettings();
        });
    }

    private String getDefaultUsername() {
        return getResources().getString(R.string.account_username);
    }

    /**
     * Must run before the sign-in and account-view code in onCreate, since they read these fields;
     * settingsPrefs is also the store that saveAccountSettings writes to.
     */
    private void loadSettings() {
        settingsPrefs = getSharedPreferences("App_Settings", Context.MODE_MULTI_PROCESS);

        autoConnectEnabled = AppSettings.isAutoConnect(settingsPrefs);
        signedIn = AppSettings.isAccountConnected(settingsPrefs);
        animationOn = AppSettings.isMainScreenAnimationEnabled(settingsPrefs);
        accountPhotoUrl = AppSettings.getAccountPhoto(settingsPrefs);
        accountDisplayName = AppSettings.getAccountName(settingsPrefs, getResources().getString(R.string.account_username));
        nightMode = AppSettings.getNightModeInt(settingsPrefs);
        showOnboarding = AppSettings.isFirstLaunch(settingsPrefs);
    }

    /**
     * Returns true below API level 23, where permissions are granted at install, and also when the
     * context or the array is null. Otherwise the first permission not granted returns false; for
     * example, GET_ACCOUNTS denied on API 26 gives false.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Looks up the games app by package name; a NameNotFoundException means it is absent. onCreate
     * then turns auto-connect off for this run.
     */
    private boolean isGamesInstalled() {
        boolean gamesInstalled;
        try {
            getPackageManager().getPackageInfo("com.google.android.play.games", 0);
            gamesInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            gamesInstalled = false;
        }

        return gamesInstalled;
    }

    /**
     * Checks only for a last signed-in account, not whether achievementsClient or
     * leaderboardsClient have been created yet.
     */
    private boolean isSignedIn() {
        return com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * The timer page. It holds no timer state of its own; it reads the static fields of
     * MainActivity whenever the activity calls updatePlayButton or updateStatusTexts, and it
     * forwards button presses back to the activity.
     */
    public static class TimerFragment extends Fragment implements View.OnClickListener {

        private FloatingActionButton fabPlay;

        private TextView timeRemainingView;
        private TextView pomodoroCountView;
        private TextView moneyCountView;
        dsSurfaceView rocketSurface;

        public TimerFragment() {
        }

        static TimerFragment newInstance(int sectionNumber) {
            TimerFragment fragment = new TimerFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The service already got message 13 from onClick; locally, launching only sets off the
         * surface's rockets.
         */
        private void launchRocket() {
            rocketSurface.launchRockets();
        }

        /**
         * The icons match the commands onFabClick sends. Stopped shows play (command 3); running
         * in the work phase shows pause (command 4); running in any other phase shows skip
         * (messages 13 then 19).
         */
        void updatePlayButton(Boolean running) {
            if (running) {
                if (currentPhase.equals("WORK_PHASE")) {
                    fabPlay.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_pause));
                } else {
                    fabPlay.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_skip));
                }
            } else
                fabPlay.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_play));
        }

        /**
         * Views are assigned in onCreateView, so this may only run after it; the activity's
         * callers check isAdded first. For example, a pomodoroCount of 12345 is shown as "12"
         * followed by the pps rate, and moneyCount is shown as a whole number with the approximate
         * cps.
         */
        void updateStatusTexts() {
            timeRemainingView.setText(formatTime(timeRemaining));
            pomodoroCountView.setText(NumberFormat.getIntegerInstance().format(pomodoroCount / 1000) + " ( +" + NumberFormat.getNumberInstance().format(pps)+ " " + getResources().getString(R.string.pps) + " )");
            moneyCountView.setText(NumberFormat.getIntegerInstance().format(moneyCount)+ " ( " + "\u2248" + NumberFormat.getNumberInstance().format(cps) + " )");
            // Each refresh re-sends the rocket color, preference name, levels, goal progress and
            // animation flag to the surface, so the surface always reflects the latest message 7.
            rocketSurface.setRocketColor(rocketColor);
            rocketSurface.setPreferenceName(preferenceName);
            rocketSurface.setUpgradeLevels(upgradeLevels);
            rocketSurface.setGoalProgress(goal, goalDone);
            rocketSurface.setAnimation_on(animationOn);
        }

        /**
         * Pulls the current state as soon as the page is created, so a rebuilt timer page does not
         * wait for the next service message; both activity calls still require tab 1 to be
         * selected.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            if (getActivity() != null) {
                ((MainActivity) getActivity()).refreshStartButton();
                ((MainActivity) getActivity()).refreshStats();

            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_main, container, false);

            fabPlay = rootView.findViewById(R.id.fab);
            // Starts with the play icon; onActivityCreated and later messages swap it for pause or
            // skip.
            fabPlay.setImageDrawable(ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.ic_play));
            fabPlay.setOnClickListener(this);

            FloatingActionButton fabStop = rootView.findViewById(R.id.fab_stop);
            fabStop.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_stop));
            fabStop.setOnClickListener(this);

            FloatingActionButton fabLaunch = rootView.findViewById(R.id.fab_launch);
            fabLaunch.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_launch_button));
            fabLaunch.setOnClickListener(this);

            timeRemainingView = rootView.findViewById(R.id.time_remain);
            pomodoroCountView = rootView.findViewById(R.id.pomodoro_count);
            moneyCountView = rootView.findViewById(R.id.money_count);
            rocketSurface = rootView.findViewById(R.id.mainSurface);

            return rootView;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fab:
                    ((MainActivity) Objects.requireNonNull(getActivity())).onFabClick();
                    break;

                case R.id.fab_stop:
                    ((MainActivity) Objects.requireNonNull(getActivity())).onStopClick();
                    break;

                // Local feedback after message 13 has been sent. When ready with a non-zero count,
                // the rockets launch. When ready with a zero count, or when not ready, a non-zero
                // level 11 opens the store dialog. Otherwise an alert explains why no launch
                // happened.
                case R.id.fab_launch:
                    ((MainActivity) Objects.requireNonNull(getActivity())).sendLaunchMessage();

                    if (readyToLaunch) {
                        if (pomodoroCount != 0) {
                            launchRocket();
                        }else{
                            if(upgradeLevels[11] != 0){
                                ((MainActivity) getActivity()).showStoreDialog();
                            }else {
                                new TimedAlertDialog((MainActivity) getActivity(), R.drawable.ic_dialog_ai_wink, R.string.alert_dialog_no_pomodoro).show();
                            }
                        }
                    } else {
                        if(upgradeLevels[11] != 0){
                            ((MainActivity) getActivity()).showStoreDialog();
                        }else {
                            // Reached only when not ready and level 11 is zero; a stopped timer
                            // and a running timer get different alerts.
                            if (!timerRunning) {
                                new TimedAlertDialog((MainActivity) getActivity(), R.drawable.ic_dialog_ai_wink, R.string.alert_dialog_not_timer_running).show();
                            } else {
                                new TimedAlertDialog((MainActivity) getActivity(), R.drawable.ic_dialog_ai_neutral, R.string.alert_dialog_not_break).show();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Drops any part of a second and lets minutes exceed 59, padding only the seconds. 1500000
         * gives "25:00", 65999 gives "1:05", and 3661000 gives "61:01".
         */
        String formatTime(long time) {
            int seconds = (int) (time / 1000);
            int minute = seconds / 60;
            seconds = seconds - minute * 60;

            String formatSecond = String.valueOf(seconds);
            if (seconds < 10) {
                formatSecond = "0" + seconds;
            }

            return String.valueOf(minute) + ":" + formatSecond;
        }

        void setAutoLaunchReady(Boolean ready){
             rocketSurface.setAutolauncherReady(ready);
        }

    }

    /**
     * The settings page; each button forwards to one of the activity's open methods through the
     * hosting MainActivity.
     */
    public static class SettingsFragment extends Fragment {

        public SettingsFragment() {
        }

        static SettingsFragment newInstance(int sectionNumber) {
            SettingsFragment fragment = new SettingsFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
            Button helpButton = rootView.findViewById(R.id.bHelp);
            // Onboarding is started with startActivity, without a request code.
            helpButton.setOnClickListener(v -> {
                ((MainActivity) Objects.requireNonNull(getActivity())).openOnboarding();
            });

            Button commonSettingsButton = rootView.findViewById(R.id.bCommonSettings);
            commonSettingsButton.setOnClickListener(v -> ((MainActivity) Objects.requireNonNull(getActivity())).openCommonSettings());

            Button settingButton = rootView.findViewById(R.id.bTimerSettings);
            settingButton.setOnClickListener(v -> ((MainActivity) Objects.requireNonNull(getActivity())).openTimerSettings());
            Button goalsList = rootView.findViewById(R.id.bGoalsList);
            // The goals button is made invisible while its click listener is still attached.
            goalsList.setVisibility(View.INVISIBLE);
            goalsList.setOnClickListener(v -> ((MainActivity) Objects.requireNonNull(getActivity())).openGoals());
            Button settingsList = rootView.findViewById(R.id.bSettingsList);
            settingsList.setOnClickListener(v -> ((MainActivity) Objects.requireNonNull(getActivity())).openSettingsList());
            Button gamePlay = rootView.findViewById(R.id.bGameServices);
            gamePlay.setOnClickListener(v -> ((MainActivity) Objects.requireNonNull(getActivity())).openGameServices());

            Button shop = rootView.findViewById(R.id.bShop);
            shop.setOnClickListener(v -> ((MainActivity) Objects.requireNonNull(getActivity())).openShop());

            Button upgrades = rootView.findViewById(R.id.bUpgrades);
            upgrades.setOnClickListener(v -> ((MainActivity) Objects.requireNonNull(getActivity())).openUpgrades());

            Button about = rootView.findViewById(R.id.bAbout);
            about.setOnClickListener(v -> ((MainActivity) Objects.requireNonNull(getActivity())).openAbout());

            return rootView;
        }

    }

    /**
     * Whether the store can offer anything is decided by GameProgress.capSessionTicks from pps and
     * level 11; a result of 0 shows an alert instead of the dialog.
     */
    public void showStoreDialog() {
        int ticksCount = GameProgress.capSessionTicks(pps, upgradeLevels[11]);

        if(ticksCount != 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.FullWidthDialog);

            View dialogView = getLayoutInflater().inflate(R.layout.dialog_store, null);

            builder.setView(dialogView);
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            // requireNonNull because getWindow may return null; the transparent background lets
            // the dialog's cards show their own shape under the full-width style.
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            String countString = NumberFormat.getNumberInstance().format(ticksCount);

            TextView name1 = dialogView.findViewById(R.id.card_name_commercial);
            name1.setText(getResources().getString(R.string.store_dialog_name_commercial, countString));

            // upgradeReadyImage keeps pointing at the last dialog's view after dismissal.
            // updateAdIcon does nothing until the dialog has been built once.
            upgradeReadyImage = dialogView.findViewById(R.id.card_upgrade_ready_commercial);
            updateAdIcon();

            CardView commercialCardView = dialogView.findViewById(R.id.cvGetForCommercial);
            commercialCardView.setOnClickListener(view -> {
                ImageView iconImage = dialogView.findViewById(R.id.card_icon_commercial);
                iconImage.startAnimation(alphaAnimation);

                // rewardRequestCode makes showAdThenReward credit ticksCount coins through message
                // 20. If no ad is loaded, nothing is credited, but the dialog is still dismissed.
                MainActivity.this.showAdThenReward(rewardRequestCode, ticksCount);

                dialog.dismiss();
            });

            // Level 11 is also the number shown on the shop card.
            String shopEffect = NumberFormat.getNumberInstance().format(upgradeLevels[11]);

            TextView name2 = dialogView.findViewById(R.id.card_name_shop);
            name2.setText(getResources().getString(R.string.store_dialog_name_shop, shopEffect));

            CardView shopCardView = dialogView.findViewById(R.id.cvGetAll);
            shopCardView.setOnClickListener(v -> {
                ImageView iconImage = dialogView.findViewById(R.id.card_icon_store);
                iconImage.startAnimation(alphaAnimation);

                MainActivity.this.openShop();

                dialog.dismiss();
            });

            dialog.show();

        }else{
            new TimedAlertDialog(this, R.drawable.ic_dialog_ai_neutral, R.string.alert_dialog_no_pomodoros_in_store).show();
        }
    }

    public void openAbout() {
        Intent intent = new Intent(this, AboutActivity.class);
        // onActivityResult reacts to request code 9001 only, so results from this and the other
        // screens opened below pass straight to super.
        startActivityForResult(intent, 3);
    }

    public void openGameServices() {
        Intent intent = new Intent(this, GameServicesActivity.class);
        startActivityForResult(intent, 2);
    }

    public void openGoals() {
        Intent intent = new Intent(this, GoalListActivity.class);
        startActivityForResult(intent, 1);
    }

    public void openOnboarding() {
        Intent intent = new Intent(this, OnboardingActivity.class);
        startActivity(intent);
    }

    public void openSettingsList() {
        Intent intent = new Intent(this, SettingsListActivity.class);
        startActivityForResult(intent, 1);
    }

    public void openCommonSettings() {
        Intent intent = new Intent(this, CommonSettingActivity.class);
        startActivityForResult(intent, 1);
    }

    public void openShop() {
        Intent intent = new Intent(this, ShopActivity.class);
        // Request codes 1001 and 1002 for the shop and upgrades are separate from the 1 shared by
        // the settings screens, but none of them is handled here.
        startActivityForResult(intent, 1001);
    }

    public void openTimerSettings() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivityForResult(intent, 1);
    }

    public void openUpgrades() {
        Intent intent = new Intent(this, UpgradeActivity.class);
        startActivityForResult(intent, 1002);
    }

    /**
     * Nothing is sent before the service is bound. A stopped timer gets 3, a running work phase
     * gets 4, and any other running phase gets 13 followed by 19. The local running flag changes
     * only when the service answers with messages 3, 4, 5 or 7.
     */
    public void onFabClick() {
        if (!serviceBound) return;

        int fabCommand = 0;
        if (!timerRunning) {
            fabCommand = 3;
        } else {
            if (currentPhase.equals("WORK_PHASE")) {
                fabCommand = 4;
            } else {
                sendMessage(13);
                fabCommand = 19;
            }
        }
        sendMessage(fabCommand);
    }

    /**
     * An interstitial without reward is shown only when the timer is not already in its reset
     * state; message 5 is sent either way. timerReset is boxed and first set in onCreate.
     */
    public void onStopClick() {
        if (!serviceBound) return;

        if (!timerReset) {
            showAdThenReward(0, 0);
        }
        sendMessage(5);
    }

    /**
     * Any broadcast with CLOSE_ACTION finishes this activity; the receiver is registered in
     * onCreate and unregistered in onDestroy.
     */
    public class CloseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CloseReceiver.CLOSE_ACTION)) {
                MainActivity.this.finish();
            }
        }

        private final static String CLOSE_ACTION = "com.zenridex.sat.pomodoromoon.action.CLOSE_ACTION";
    }

    /**
     * closeReceiver must be created before this call; onCreate does that on the line just before
     * it.
     */
    public void registerCloseReceiver() {
        IntentFilter int_filter = new IntentFilter();
        int_filter.addAction(CloseReceiver.CLOSE_ACTION);
        this.registerReceiver(closeReceiver, int_filter);
    }

    /**
     * Builds its own client with the same options instead of using signInClient, so sign-out works
     * even when no sign-in was started in this run. The completion listener resets the account
     * fields to their defaults and persists them.
     */
    public void signOut() {
        GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        builder.requestProfile();
        com.google.android.gms.auth.api.signin.GoogleSignInClient client = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(this, builder.build());

        client.signOut().addOnCompleteListener(this, task -> {
            signedIn = false;
            accountPhotoUrl = AppSettings.defaultAccountPhoto;
            accountDisplayName = getDefaultUsername();

            saveAccountSettings();
        });
        // Access is revoked alongside sign-out, and its result is not checked.
        client.revokeAccess().addOnCompleteListener(this, task -> {
            /* do nothing*/
        });
    }

    /**
     * Both arg values are zero and no replyTo is attached. The message is dropped silently while
     * serviceMessenger is null, which is the case before the first connect and after
     * onServiceDisconnected.
     */
    public void sendMessage(int typeMessage) {
        if (serviceMessenger != null) {
            Message msg = Message.obtain(null, typeMessage, 0, 0);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Skipped when no account is signed in, when the score is exactly 1, or when
     * leaderboardsClient has not been created. The score is scaled by 100 and rounded up: 2.345
     * gives 234.49999999999997, which submits 235. Message 15 follows each submission.
     */
    public void submitScore(double score) {
        if (!isSignedIn()) {
            return;
        }
        if (!(score == 1)) {
            if (leaderboardsClient != null) {
                leaderboardsClient.submitScore(getResources().getString(R.string.LEADERBOARD_ID), (long)Math.ceil(score*100));
                sendMessage(15);
            }
        }
    }

    /**
     * Message 20 carries the amount in its data bundle under "KEY_COINS_COUNT"; like sendMessage,
     * it does nothing while no messenger is held.
     */
    public void sendCoinsCount(int coinsCount) {
        if (serviceMessenger != null) {
            Message msg = Message.obtain(null, 20, 0, 0);
            msg.getData().putInt("KEY_COINS_COUNT", coinsCount);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void showDatePicker() {
        // The activity is passed as the listener, so the chosen range arrives in onDateRangeSet.
        DateRangeDialog.newInstance(this, false).show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Updates arriving while another tab is shown are dropped, but onPageSelected redraws the play
     * button and texts when the timer tab is selected again.
     */
    public void refreshStartButton() {
        int position = 1;
        int selectedPosition = tabLayout.getSelectedTabPosition();
        Fragment page = this.pagerAdapter.getCachedFragment(tabLayout.getSelectedTabPosition());
        if (page != null && page.isAdded() && selectedPosition == position) {
            ((TimerFragment) page).updatePlayButton(timerRunning);
        }
    }

    public void refreshStats() {
        int position = 1;
        int selectedPosition = tabLayout.getSelectedTabPosition();
        Fragment page = this.pagerAdapter.getCachedFragment(tabLayout.getSelectedTabPosition());
        if (page != null && page.isAdded() && selectedPosition == position) {
            ((TimerFragment) page).updateStatusTexts();
        }
    }

    /**
     * Builds the range in local time from the start of the first day to the last millisecond of
     * the last day, so the end day is included by the exclusive upper bound in the queries. For
     * example, 3 to 5 of a month covers the 3rd at 00:00:00.000 up to the 5th at 23:59:59.999.
     */
    @Override
    public void onDateRangeSet(int startDay, int startMonth, int startYear, int endDay, int endMonth, int endYear) {
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.YEAR, startYear);
        startDate.set(Calendar.MONTH, startMonth);
        startDate.set(Calendar.DAY_OF_MONTH, startDay);
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        startDate.set(Calendar.MILLISECOND, 0);

        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.YEAR, endYear);
        endDate.set(Calendar.MONTH, endMonth);
        endDate.set(Calendar.DAY_OF_MONTH, endDay);
        endDate.set(Calendar.HOUR_OF_DAY, 23);
        endDate.set(Calendar.MINUTE, 59);
        endDate.set(Calendar.SECOND, 59);
        endDate.set(Calendar.MILLISECOND, 999);

        // Page 2 holds the StatisticsFragment, the only page that opens this dialog. A dialog that
        // the system restored answers while the timer page shows.
        Fragment page = this.pagerAdapter.getCachedFragment(2);
        if (page != null && page.isAdded()) {
            ((StatisticsFragment) page).setDateRange(startDate.getTimeInMillis(), endDate.getTimeInMillis());
        }
    }

    /**
     * Sends message 2 with replyTo so the service can drop this client, then unbinds. Called from
     * both onStop and onDestroy; the second call does nothing because serviceBound is already
     * false.
     */
    void disconnectService() {
        if (serviceBound) {
            if (serviceMessenger != null) {
                try {
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = replyMessenger;
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    Log.e("PM", "exception: " + e.getMessage());
                }
            }
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * The statistics page. spinner_intervals chooses the range for the pie chart of hours per
     * preference, and spinner_beehive chooses the range for the bar chart of hours per day. A
     * custom range from the date dialog sets both ranges at once through setDateRange.
     */
    public static class StatisticsFragment extends Fragment {

        /**
         * Set when the view is rebuilt while the previous interval spinner was on position 7 (the
         * custom range). It swallows the next selection callback, so the date picker is not
         * reopened by the spinner's initial selection.
         */
        boolean spinner_selection = false;
        private SQLiteDatabase db;
        private SQLiteDatabase preferencesDb;
        private dsSpinner spinner_intervals, spinner_beehive;
        private HorizontalBarChart weekBarChart;
        /**
         * Hours of the goal line. It also sets the filler slice of an empty pie and the starting
         * height of the bar chart axis; refreshStatistics recomputes both fields.
         */
        private float defaultHorizontalLine = 8.0F;
        private float horizontalBarY = 12.0F;
        TextView text_statistic, text_end;
        PieChart pChart;

        public StatisticsFragment() {
        }

        /**
         * Counts whole days since firstMoonDate plus one, so the first day shows 1 and 36 hours
         * later shows 2.
         */
        private long daysPersist() {
            long diff = new Date().getTime() - firstMoonDate;
            return TimeUnit.MILLISECONDS.toDays(diff) + 1;
        }

        /**
         * Each array holds [start, end] in epoch milliseconds; the queries treat start as
         * inclusive and end as exclusive.
         */
        long[] spinner_intervals_time = new long[2];
        long[] spinner_beehive_time = new long[2];

        /**
         * Positions 0 to 6 pick a preset range. With syncBeehive, the bar chart spinner also moves
         * to a matching range: day, previous day and week pick week (0), month picks 1, quarter 2,
         * year 3 and all time 4. A changed bar chart selection fires its own listener and redraws
         * the bars.
         */
        private void spinner_get_time_from_interval(boolean syncBeehive) {
            switch (spinner_intervals.getSelectedItemPosition()) {
                case 0:
                    spinner_intervals_time = DateRangeUtils.getDayRange();
                    if (spinner_beehive != null && syncBeehive)
                        spinner_beehive.setSelection(0);
                    break;
                case 1:
                    spinner_intervals_time = DateRangeUtils.getPreviousDayRange();
                    if (spinner_beehive != null && syncBeehive)
                        spinner_beehive.setSelection(0);
                    break;
                case 2:
                    spinner_intervals_time = DateRangeUtils.getWeekRange();
                    if (spinner_beehive != null && syncBeehive)
                        spinner_beehive.setSelection(0);
                    break;
                case 3:
                    spinner_intervals_time = DateRangeUtils.getMonthRange();
                    if (spinner_beehive != null && syncBeehive)
                        spinner_beehive.setSelection(1);
                    break;
                case 4:
                    spinner_intervals_time = DateRangeUtils.getQuarterRange();
                    if (spinner_beehive != null && syncBeehive)
                        spinner_beehive.setSelection(2);
                    break;
                case 5:
                    spinner_intervals_time = DateRangeUtils.getYearRange();
                    if (spinner_beehive != null && syncBeehive)
                        spinner_beehive.setSelection(3);
                    break;
                case 6:
                    spinner_intervals_time = DateRangeUtils.getAllTimeRange();
                    if (spinner_beehive != null && syncBeehive)
                        spinner_beehive.setSelection(4);
                    break;
                // The custom range leaves spinner_intervals_time untouched; the new range arrives
                // later through onDateRangeSet and setDateRange. Without syncBeehive, nothing
                // happens at all.
                case 7:
                    if (syncBeehive) {
                        openDatePicker();
                        if (spinner_beehive != null)
                            spinner_beehive.setSelection(5);
                    }
                    break;
            }
        }

        private void openDatePicker() {
            ((MainActivity) Objects.requireNonNull(getActivity())).showDatePicker();
        }

        /**
         * Any position outside 0 to 4, such as 5 for the custom range, leaves spinner_beehive_time
         * unchanged, so the range stored by setDateRange stays in effect.
         */
        private void spinner_get_time_from_beehive() {
            switch (spinner_beehive.getSelectedItemPosition()) {
                case 0:
                    spinner_beehive_time = DateRangeUtils.getWeekRange();
                    break;
                case 1:
                    spinner_beehive_time = DateRangeUtils.getMonthRange();
                    break;
                case 2:
                    spinner_beehive_time = DateRangeUtils.getQuarterRange();
                    break;
                case 3:
                    spinner_beehive_time = DateRangeUtils.getYearRange();
                    break;
                case 4:
                    spinner_beehive_time = DateRangeUtils.getAllTimeRange();
                    break;
            }
        }

        /**
         * The summary block: the colony bonus from level 9, days since the first session, the
         * count and total hours over all rows of Statistic, and the date of the latest session.
         */
        private String build_text() {
            String text = "";
            text += getResources().getString(R.string.ds_message_colony_name) + " " + GameProgress.formatBonus(upgradeLevels[9]) + "\n";
            text += getResources().getString(R.string.ds_message) + " " + NumberFormat.getIntegerInstance().format(daysPersist()) + "\n";

            Cursor cursor = db.query("Statistic", new String[]{"count(time) as pomodoro", "sum(time) as time"}, null, null, null, null, null);
            cursor.moveToFirst();
            int count = 0;
            float time = 0;
            if (cursor.getCount() != 0) {
                count = (int) cursor.getLong(cursor.getColumnIndex("pomodoro"));
                // Milliseconds become hours by dividing by 3600000; for example, 5400000 gives
                // 1.5, which formatHours prints as 1 hour 30 minutes.
                time = (float) cursor.getLong(cursor.getColumnIndex("time")) / (60 * 1000 * 60);
            }
            cursor.close();

            text += getResources().getString(R.string.ds_message_pomodoro) + " " + NumberFormat.getIntegerInstance().format(count) + "\n";
            text += getResources().getString(R.string.ds_message_time) + " " + formatHours(time) + "\n";

            // Sorted newest first, and only the first row is read, so it yields the most recent
            // session.
            Cursor cursor_data = db.query("Statistic", new String[]{"date as date"}, null, null, null, null, "date desc", "10");
            cursor_data.moveToFirst();
            text += getResources().getString(R.string.ds_message_last_session)+" ";
            if (cursor_data.getCount() != 0) {
                long date = cursor_data.getLong(cursor_data.getColumnIndex("date"));
                Date data = new Date(date);
                SimpleDateFormat formatter = new SimpleDateFormat("E, dd.MMM",Locale.getDefault());
                text += formatter.format(data) + "\n";
            }else{
                text +=getResources().getString(R.string.ds_message_session_no);
            }
            cursor_data.close();
            return text;
        }

        /**
         * Sums session time per preference inside spinner_intervals_time, largest first. For each
         * group it scans the Preferences rows for the matching _id to take its color and name, and
         * appends a legend line.
         */
        private ValueHolder pie_data() {
            ArrayList<PieEntry> yVals = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();

            Cursor cursor_pomodoro = db.query("Statistic", new String[]{"preferences_id as preferences_id", "sum(time) as time"}, "CAST(date AS INT ) >= CAST(" + spinner_intervals_time[0] + " AS INT ) AND CAST(date AS INT ) < CAST(" + spinner_intervals_time[1] + " AS INT ) ", null, "preferences_id", null, "time DESC", null);
            cursor_pomodoro.moveToFirst();

            Cursor cursor_preferences = preferencesDb.query("Preferences", new String[]{"_id as preferences_id", "color as color", "name as name"}, null, null, "_id", null, null, null);
            cursor_preferences.moveToFirst();
            float all_pomodoro = 0;
            StringBuilder preferenceTimes = new StringBuilder();
            while (!cursor_pomodoro.isAfterLast()) {
                int id = (int) cursor_pomodoro.getLong(cursor_pomodoro.getColumnIndex("preferences_id"));
                float pomodoro_time = (float) cursor_pomodoro.getLong(cursor_pomodoro.getColumnIndex("time")) / (60 * 1000 * 60);

                cursor_preferences.moveToFirst();

                // A linear search restarted from the first preference for every group, so the cost
                // grows with groups times preferences.
                while (!cursor_preferences.isAfterLast()) {
                    int e_id = (int) cursor_preferences.getLong(cursor_preferences.getColumnIndex("preferences_id"));
                    if (e_id == id) {
                        colors.add(cursor_preferences.getInt(cursor_preferences.getColumnIndex("color")));
                        preferenceTimes.append(" \u25CF ").append(formatHours(pomodoro_time)).append(" ").append(DateRangeUtils.formatPreferenceName(cursor_preferences.getString(cursor_preferences.getColumnIndex("name")))).append("\n");
                        break;
                    }
                    cursor_preferences.moveToNext();
                }
                all_pomodoro += pomodoro_time;
                String pie_name = formatHours(pomodoro_time) + " " + DateRangeUtils.formatPreferenceName(cursor_preferences.getString(cursor_preferences.getColumnIndex("name")));
                yVals.add(new PieEntry(pomodoro_time, pie_name));
                cursor_pomodoro.moveToNext();
            }
            // When any time was found, the filler works out to zero and no filler slice is added.
            // With no time in the range, a single unlabelled slice of defaultHorizontalLine hours
            // is added, for example 8, so the chart is not empty.
            float all_pomodoro_ideal = defaultHorizontalLine;
            if (all_pomodoro != 0) {
                all_pomodoro_ideal = all_pomodoro;
            }
            if (all_pomodoro_ideal < all_pomodoro){
                all_pomodoro_ideal = 0;
            }else{
                all_pomodoro_ideal -= all_pomodoro;
            }
            // The filler color is appended after the matched colors; with data present, the slices
            // use the earlier colors in order.
            colors.add(getResources().getColor(R.color.colorTabLayoutIcon));
            if (all_pomodoro == 0) {
                yVals.add(new PieEntry(all_pomodoro_ideal, ""));
            }
            cursor_pomodoro.close();
            cursor_preferences.close();
            PieDataSet dataSet = new PieDataSet(yVals, "");
            dataSet.setColors(colors);
            dataSet.setSliceSpace(3f);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setValueLinePart1OffsetPercentage(80f);
            dataSet.setValueLinePart1Length(0.2F);
            dataSet.setValueLinePart2Length(0.4f);
            dataSet.setDrawValues(false);

            String text = getResources().getString(R.string.ds_description)+" "+formatHours(all_pomodoro) + "\n"
                    + preferenceTimes;
            return new ValueHolder(text, new PieData(dataSet));
        }


        private String getEnd_text() {
            return getResources().getString(R.string.ds_message_end);
        }

        static StatisticsFragment newInstance(int sectionNumber) {
            StatisticsFragment fragment = new StatisticsFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Queries again on every call through pie_data. highlightValues(null) clears any selection
         * left from the previous data before the chart redraws.
         */
        private void draw_harvest() {
            PieData data = pie_data().getValue();
            pChart.setDrawHoleEnabled(true);
            pChart.setHoleColor(getResources().getColor(R.color.colorBackground));

            pChart.setTransparentCircleColor(getResources().getColor(R.color.colorBackground));
            pChart.setTransparentCircleAlpha(110);

            pChart.setHoleRadius(58f);
            pChart.setTransparentCircleRadius(61f);

            pChart.setRotationAngle(0);

            pChart.setRotationEnabled(false);
            pChart.setHighlightPerTapEnabled(true);
            pChart.animateY(1100, Easing.EasingOption.EaseInOutQuad);
            Description description = new Description();
            description.setText("");
            pChart.setDescription(description);

            Legend l = pChart.getLegend();
            l.setEnabled(true);
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setDrawInside(false);
            l.setXEntrySpace(0.7f);
            l.setWordWrapEnabled(false);
            l.setTextColor(getResources().getColor(R.color.colorTitleText));
            l.setTextSize(14);

            pChart.setDrawEntryLabels(false);
            pChart.setEntryLabelColor(getResources().getColor(R.color.colorTitleText));
            pChart.setData(data);
            pChart.highlightValues(null);
            pChart.invalidate();
        }

        /**
         * Returns one bar per day, from the end of spinner_beehive_time back across its length,
         * with at least seven bars. A range of two days still gives offsets 0 to -6, which is
         * seven bars.
         */
        private ArrayList<BarEntry> data_week() {
            // Stored in the shared static so DateAxisFormatter can map offsets back to dates for
            // this same range.
            rangeEnd = spinner_beehive_time[1];
            long rangeDays = DateRangeUtils.daysBetween(spinner_beehive_time[0], spinner_beehive_time[1]);
            if (rangeDays < 6)
                rangeDays = 6;
            Calendar calendar = Calendar.getInstance();
            Calendar calendarMaxDate = Calendar.getInstance();
            // Rows are grouped by local calendar day; max(date) gives one timestamp inside each
            // day, so it can be matched to a bar by year and day of year.
            Cursor cursor_week = db.query("Statistic", new String[]{"max(date) as date", "sum(time) as time"}, "CAST(date AS INT ) >= CAST(" + spinner_beehive_time[0] + " AS INT ) AND CAST(date AS INT ) < CAST(" + spinner_beehive_time[1] + " AS INT ) ", null, "strftime('%Y %m %d', date/1000, 'unixepoch', 'localtime')", null,
                    "strftime('%Y %m %d', date/1000, 'unixepoch', 'localtime') desc ", null);
            ArrayList<BarEntry> yVals = new ArrayList<>();
            // The loop runs from 0 down to -rangeDays inclusive, so there are rangeDays plus one
            // entries. For every day it scans all grouped rows; days without a row get a zero bar.
            for (int day = 0; day >= -rangeDays; day -= 1) {
                boolean isData = false;
                cursor_week.moveToFirst();
                calendar.setTimeInMillis(MainActivity.rangeEnd);
                calendar.add(Calendar.DAY_OF_MONTH, day);
                int year = calendar.get(Calendar.YEAR);
                int dayYear = calendar.get(Calendar.DAY_OF_YEAR);
                while (!cursor_week.isAfterLast()) {
                    calendarMaxDate.setTimeInMillis(cursor_week.getLong(cursor_week.getColumnIndex("date")));
                    int y = calendarMaxDate.get(Calendar.YEAR);
                    int d = calendarMaxDate.get(Calendar.DAY_OF_YEAR);
                    float pomodoro_time = (float) cursor_week.getLong(cursor_week.getColumnIndex("time")) / (60 * 1000 * 60);
                    if (year == y && dayYear == d) {
                        yVals.add(new BarEntry(day, pomodoro_time));
                        // Only grows here; refreshStatistics is the place that resets it, so
                        // redraws caused by the spinners keep the tallest bar seen since then.
                        if (pomodoro_time > horizontalBarY) horizontalBarY = pomodoro_time;
                        isData = true;
                        break;
                    }
                    cursor_week.moveToNext();
                }
                if (!isData) {
                    yVals.add(new BarEntry(day, 0));
                }
            }
            cursor_week.close();
            return yVals;
        }

        private void draw_week() {
            BarDataSet barDataSet;
            ArrayList<BarEntry> yVals = data_week();

            // Entries were built from 0 downward, and the chart needs them in ascending x order,
            // so they are sorted before use.
            Collections.sort(yVals, new EntryXComparator());
            barDataSet = new BarDataSet(yVals, "WeekBarDataSet");
            barDataSet.setHighlightEnabled(false);
            barDataSet.setDrawValues(true);
            barDataSet.setValueFormatter(new HoursValueFormatter());
            barDataSet.setColor(getResources().getColor(R.color.colorMenuItem));
            barDataSet.setValueTextColor(getResources().getColor(R.color.colorTitleText));
            barDataSet.setValueTextSize(14);

            BarData barData = new BarData(barDataSet);

            XAxis xl = weekBarChart.getXAxis();
            xl.setDrawGridLines(false);
            xl.setDrawAxisLine(false);
            xl.setPosition(XAxis.XAxisPosition.BOTTOM);
            xl.setGridColor(getResources().getColor(R.color.colorDeviders));
            xl.setTextColor(getResources().getColor(R.color.colorTitleText));
            xl.setAxisLineColor(getResources().getColor(R.color.colorPrimaryDark));
            xl.setValueFormatter(new DateAxisFormatter());
            xl.setGranularity(1f);
            xl.setLabelCount(7);

            YAxis leftAxis = weekBarChart.getAxisLeft();
            leftAxis.setDrawGridLines(true);
            leftAxis.setAxisMinimum(0f);
            // Leaves 30 percent headroom above the tallest bar or the goal line; 12 hours gives a
            // top of 15.6.
            leftAxis.setAxisMaximum(horizontalBarY * 1.3f);
            leftAxis.setGridColor(getResources().getColor(R.color.colorDeviders));
            leftAxis.setTextColor(getResources().getColor(R.color.colorTitleText));
            leftAxis.setAxisLineColor(getResources().getColor(R.color.colorTitleText));

            LimitLine ll = new LimitLine(defaultHorizontalLine);
            ll.setLineColor(getResources().getColor(R.color.colorAccent));

            leftAxis.addLimitLine(ll);

            AxisBase rightAxis = weekBarChart.getAxisRight();
            rightAxis.setDrawGridLines(false);
            rightAxis.setDrawLabels(false);
            rightAxis.setAxisLineColor(Color.WHITE);

            weekBarChart.setData(barData);
            weekBarChart.notifyDataSetChanged();
            weekBarChart.setFitBars(true);
            weekBarChart.setClickable(false);
            weekBarChart.setTouchEnabled(true);
            weekBarChart.setDrawBorders(false);

            weekBarChart.animateY(1500);
            weekBarChart.setDrawValueAboveBar(true);

            Description chartDescription = new Description();
            chartDescription.setText("");
            weekBarChart.setDescription(chartDescription);
            weekBarChart.getLegend().setEnabled(false);
            weekBarChart.setScaleEnabled(false);

            // Shows at most seven days at a time and starts the view at the oldest day; the user
            // scrolls toward the end of the range.
            float xChartMin = weekBarChart.getXChartMin();
            weekBarChart.setVisibleXRangeMaximum(7);
            weekBarChart.moveViewToX(xChartMin);

            weekBarChart.invalidate();
        }

        /**
         * Turns a day offset back into a date by adding it to rangeEnd; for example, -3 gives the
         * date three days before rangeEnd's day. The static field is read at format time, so
         * labels follow the last data_week call.
         */
        public class DateAxisFormatter implements IAxisValueFormatter {
            private final SimpleDateFormat dataFormat = new SimpleDateFormat("E, dd.MMM.yyyy",Locale.getDefault());

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(MainActivity.rangeEnd);
                calendar.add(Calendar.DAY_OF_MONTH, (int) value);

                return dataFormat.format(calendar.getTime());
            }
        }

        /**
         * Labels each bar with the same hours and minutes text as the summary.
         */
        public class HoursValueFormatter implements IValueFormatter {

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return formatHours(value);
            }
        }

        /**
         * Rounds the hours to whole minutes once, then splits them; minutes are not zero-padded.
         * 1.75 gives hour "1" and minute "45", and 100 / 60f gives "1" and "40".
         */
        String formatHours(float time) {
            int totalMinutes = Math.round(60 * time);
            String hour = String.valueOf(totalMinutes / 60);
            String minute = String.valueOf(totalMinutes % 60);
            return hour + getResources().getString(R.string.hours) + " " + minute + getResources().getString(R.string.minutes);
        }

        /**
         * Called from onDateRangeSet. It overwrites both ranges and redraws both charts without
         * moving either spinner.
         */
        void setDateRange(long start, long end) {
            this.spinner_intervals_time[0] = start;
            this.spinner_intervals_time[1] = end;
            this.spinner_beehive_time[0] = start;
            this.spinner_beehive_time[1] = end;

            draw_harvest();
            draw_week();
        }

        /**
         * calculate becomes syncBeehive: onStart passes true, onPageSelected passes false. When
         * GoalSettings.DEFAULT_FLAG is set, the goal line in hours is goal * cps / pps / 3600;
         * with goal 100, cps 2 and pps 1 that is about 0.056. Otherwise
         * GoalSettings.DEFAULT_GOAL_COUNT is used. The bar axis is reset to the same value.
         */
        public void refreshStatistics(boolean calculate) {
            horizontalBarY = defaultHorizontalLine = GoalSettings.DEFAULT_FLAG ?
                    (float) (goal * cps / pps / 60 / 60) : GoalSettings.DEFAULT_GOAL_COUNT;

            text_statistic.setText(build_text());

            spinner_get_time_from_interval(calculate);
            spinner_get_time_from_beehive();

            draw_harvest();
            draw_week();
            text_end.setText(getEnd_text());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_statistic, container, false);

            text_statistic = rootView.findViewById(R.id.tvStatisticText);

            // This reads the spinner from the previous view, before it is replaced below; on the
            // first creation it is null.
            if (spinner_intervals != null && spinner_intervals.getSelectedItemPosition() == 7) {
                spinner_selection = true;
            }

            pChart = rootView.findViewById(R.id.chart_pie);

            spinner_intervals = rootView.findViewById(R.id.spinnerPieRange);
            spinner_intervals.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Interval changes redraw only the pie. The bar chart is redrawn by its own
                    // listener when spinner_get_time_from_interval moves its selection.
                    if (!spinner_selection) {
                        spinner_get_time_from_interval(true);
                        draw_harvest();
                    }
                    spinner_selection = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            weekBarChart = rootView.findViewById(R.id.chart_week);
            spinner_beehive = rootView.findViewById(R.id.spinnerBarChartRange);
            spinner_beehive.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    spinner_get_time_from_beehive();
                    draw_week();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            text_end = rootView.findViewById(R.id.tvStatisticEndText);

            // Both databases are opened each time the view is created and closed in onDestroyView.
            StatisticDbHelper dbHelper = new StatisticDbHelper(getContext());
            db = dbHelper.getWritableDatabase();

            PreferencesDatabase preferencesDatabase = new PreferencesDatabase(getContext());
            preferencesDb = preferencesDatabase.getWritableDatabase();

            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // onCreateView opens both again when the page is shown anew.
            db.close();
            preferencesDb.close();
        }

    }

    /**
     * Builds the three pages and keeps weak references to them by position, so the activity can
     * reach a live fragment without holding it in memory.
     */
    public class SectionsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private final SparseArray<WeakReference<Fragment>> fragmentCache = new SparseArray<WeakReference<Fragment>>();

        SectionsPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            // Behavior value 1 is FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so
            // only the selected page is resumed.
            super(fm, 1);
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        /**
         * Runs both for new fragments and for those the FragmentManager restores; getItem is not
         * called in the restore case, so the cache is filled here instead.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentCache.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Positions 0 to 2 must stay in step with getCount() and the three tabs set up in onCreate.
            // Section numbers are position plus one.
            switch (position) {
                case 0:
                    fragment = SettingsFragment.newInstance(1);
                    break;
                case 1:
                    fragment = TimerFragment.newInstance(2);
                    break;
                case 2:
                    fragment = StatisticsFragment.newInstance(3);
                    break;
            }
            return fragment;
        }

        /**
         * Returns null for a position never instantiated or a fragment already collected; every
         * caller checks for null and isAdded before casting.
         */
        Fragment getCachedFragment(int position) {
            WeakReference<Fragment> ref = fragmentCache.get(position);
            return ref != null ? ref.get() : null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Success hands the account to onSignedIn. An ApiException drops the game clients and,
        // while auto-connect is on, offers to switch it off.
        if (requestCode == 9001) {
            com.google.android.gms.tasks.Task<GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                onSignedIn(task.getResult(com.google.android.gms.common.api.ApiException.class));
            } catch (com.google.android.gms.common.api.ApiException e) {
                clearClients();
                if (autoConnectEnabled) {
                    showAutoConnectPrompt();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // MultiDex.install runs after setContentView here.
        androidx.multidex.MultiDex.install(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Ads start muted; the banner below loads once, while the interstitial is reloaded each
        // time it closes.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.APP_ID));
        MobileAds.setAppMuted(true);

        adView = findViewById(R.id.ad_view);
        adView.setVisibility(View.VISIBLE);

        final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        adLoaded = false;
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.pm_long_break_ad));
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adLoaded = false;
                updateAdIcon();
                updateAutoLaunch(adLoaded);
            }

            @Override
            public void onAdLoaded() {
                adLoaded = true;
                updateAdIcon();
                updateAutoLaunch(adLoaded);
            }
        });

        loadSettings();

        // Onboarding is started on top of this activity, which continues its own setup underneath.
        if (showOnboarding) {
            Intent intent = new Intent(this, OnboardingActivity.class);
            startActivity(intent);
        }

        applyNightMode();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        accountNameView = findViewById(R.id.tv_account_name);
        accountPictureView = findViewById(R.id.iv_account_picture);
        accountPictureView.setOnClickListener(accountClickListener);

        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_item);

        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.container);
        // With three pages and the timer in the middle, a limit of 1 keeps all three pages alive
        // while the timer page is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        // The current item is set before the page listener is added, so the first selection is not
        // delivered to it; TimerFragment.onActivityCreated handles the first refresh instead.
        viewPager.setCurrentItem(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                Fragment page = null;
                switch (position) {
                    // Catches up the timer page with state that refreshStartButton and
                    // refreshStats dropped while another tab was selected.
                    case 1:
                        page = pagerAdapter.getCachedFragment(position);
                        if (page != null && page.isAdded()) {
                            ((TimerFragment) page).updatePlayButton(timerRunning);
                            ((TimerFragment) page).updateStatusTexts();
                        }
                        break;

                    case 2:
                        page = pagerAdapter.getCachedFragment(position);
                        if (page != null && page.isAdded()) {
                            ((StatisticsFragment) page).refreshStatistics(false);
                        }
                        break;
                }
            }
        });

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Tab positions 0 to 2 match the pages from getItem, so these icons follow the settings,
        // timer and statistics order.
        Objects.requireNonNull(tabLayout.getTabAt(0)).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_settings_tab_layout));
        Objects.requireNonNull(tabLayout.getTabAt(1)).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_pomodoro_tab_layout));
        Objects.requireNonNull(tabLayout.getTabAt(2)).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_statistic_tab_layout));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorTabLayoutIcon));

        // Starting the service, not only binding to it, lets it keep running between onStop and
        // the next onStart.
        startService(new Intent(getApplicationContext(), PomodoroTimerService.class));

        // Placeholder state until the first message 7 arrives from the service.
        timerRunning = false;
        timerReset = true;
        timeRemaining = 1500000L;

        String permission = Manifest.permission.GET_ACCOUNTS;
        if (!hasPermissions(this, permission)) {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }

        closeReceiver = new CloseReceiver();
        registerCloseReceiver();

        // Without the games app, auto-connect is off for this run only; the stored setting is not
        // changed.
        if (!isGamesInstalled())
            autoConnectEnabled = false;
        if (autoConnectEnabled)
            startSignIn();

        updateAccountView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disconnectService();

        // The service is stopped only when the timer is in its reset state; a running or paused
        // timer keeps the service alive after the activity is gone.
        if (timerReset) {
            try {
                stopService(new Intent(getApplicationContext(), PomodoroTimerService.class));
            } catch (Exception e) {
                Log.e("PM", "exception: " + e.getMessage());
            }
        }

        if (adView != null)
            adView.destroy();

        // Any failure while unregistering is logged; onDestroy still completes.
        try {
            if (closeReceiver != null) {
                unregisterReceiver(closeReceiver);
                closeReceiver = null;
            }
        } catch (Exception e) {
            Log.e("PM", "exception: " + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();

        // Every resume returns to the timer page.
        viewPager.setCurrentItem(1);

        trySilentSignIn();

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(getApplicationContext(), PomodoroTimerService.class);
        // BIND_AUTO_CREATE creates the service if needed; serviceBound reflects whether the bind
        // request was accepted, before onServiceConnected has run.
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        int position = 2;
        Fragment page = this.pagerAdapter.getCachedFragment(tabLayout.getSelectedTabPosition());
        // Refreshes the statistics only when that tab is selected, with calculate true so the bar
        // chart spinner follows the interval spinner.
        if (page != null && page.isAdded() && tabLayout.getSelectedTabPosition() == position) {
            ((StatisticsFragment) page).refreshStatistics(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The binding lasts only from onStart to onStop, so service messages are received only
        // while the activity is visible.
        disconnectService();
    }

    /**
     * Messages 3, 4 and 5 change only the running and reset flags and then fall through to
     * refreshStartButton after the switch. Message 6 is a partial tick, 7 is a full snapshot, 12
     * may show an ad, and 14 unlocks achievements; any other code is ignored.
     */
    class ServiceMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;

            Bundle pomodoroData;
            switch (msg.what) {
                case 3:
                    timerRunning = true;
                    timerReset = false;
                    break;
                case 4:
                    timerRunning = false;
                    break;
                case 5:
                    timerRunning = false;
                    timerReset = true;
                    break;
                case 6:
                    // Message 6 leaves the running flags, rates, levels, goal and phase as they
                    // were; only message 7 replaces them.
                    pomodoroData = msg.getData();
                    timeRemaining = pomodoroData.getLong("KEY_REMAINING_TIME");
                    pomodoroCount = pomodoroData.getFloat("KEY_POMODORO_COUNT");
                    moneyCount = pomodoroData.getFloat("KEY_MONEY_COUNT");
                    readyToLaunch = pomodoroData.getBoolean("KEY_READY_TO_LAUNCH");
                    rocketColor = pomodoroData.getInt("KEY_POMODOR_COLOR");
                    preferenceName = pomodoroData.getString("KEY_CURRENT_PREFERENCES_NAME");

                    refreshStats();
                    return;
                case 7:
                    pomodoroData = msg.getData();
                    timeRemaining = pomodoroData.getLong("KEY_REMAINING_TIME");
                    timerRunning = pomodoroData.getBoolean("KEY_IS_RUNNING");
                    timerReset = pomodoroData.getBoolean("KEY_IS_RESET");
                    pomodoroCount = pomodoroData.getFloat("KEY_POMODORO_COUNT");
                    moneyCount = pomodoroData.getFloat("KEY_MONEY_COUNT");
                    pps = pomodoroData.getDouble("KEY_PPS");
                    cps = pomodoroData.getDouble("KEY_CPS");
                    readyToLaunch = pomodoroData.getBoolean("KEY_READY_TO_LAUNCH");
                    ppsRatingSent = pomodoroData.getBoolean("KEY_PPS_RATING_SEND");
                    rocketColor = pomodoroData.getInt("KEY_POMODOR_COLOR");
                    preferenceName = pomodoroData.getString("KEY_CURRENT_PREFERENCES_NAME");
                    upgradeLevels = pomodoroData.getIntArray("KEY_LEVELS");
                    goal = pomodoroData.getInt("KEY_GOAL");
                    goalDone = pomodoroData.getInt("KEY_GOAL_DONE");
                    currentPhase = pomodoroData.getString("KEY_CURRENT_PHASE");
                    firstMoonDate = pomodoroData.getLong("KEY_FIRST_MOON_DATE");

                    // Both refreshes reach the timer page only when it is the selected tab.
                    refreshStartButton();
                    refreshStats();

                    // submitScore sends message 15 after a submission, so the service can report
                    // the score as sent in a later snapshot.
                    if (!ppsRatingSent) submitScore(pps);
                    return;
                case 12:
                    pomodoroData = msg.getData();
                    // The long-break ad is shown without reward, because request code 0 never
                    // equals rewardRequestCode.
                    if (pomodoroData.getString("KEY_CURRENT_PHASE").equals("LONG_BREAK_PHASE"))
                        showAdThenReward(0, 0);
                    return;
                case 14:
                    saveAchievements();
                    return;
                default:
                    return;
            }
            refreshStartButton();
        }
    }

    /**
     * Assigned when the activity is constructed and attached to the account picture in onCreate;
     * it animates the picture and then opens the account menu.
     */
    View.OnClickListener accountClickListener = v -> {
        accountPictureView.startAnimation(alphaAnimation);
        showAccountMenu(v);
    };

    /**
     * Creates both game clients from the account, then fills the profile, unlocks stored
     * achievements and submits the current pps. Called from a successful silent sign-in and from
     * onActivityResult.
     */
    public void onSignedIn(GoogleSignInAccount googleAccount) {
        achievementsClient = com.google.android.gms.games.Games.getAchievementsClient(this, googleAccount);
        leaderboardsClient = com.google.android.gms.games.Games.getLeaderboardsClient(this, googleAccount);

        loadAccountInfo(googleAccount);
        saveAchievements();
        submitScore(pps);
    }

}
