/*
 * Shows upcoming pomodoro goals from the Goals table in a RecyclerView, under today, this-week and
 * next-week headers. The goals list is shared by reference with GoalAdapter. reloadGoals refills
 * the list, and each caller except onCreate then calls notifyDataSetChanged. Releasing a row's
 * seek bar calls updateGoal, which writes that date's goal and reloads. Returning from
 * SetGoalActivity with request code 1 also reloads. While started, the activity binds to
 * PomodoroTimerService and talks to it through Messengers, unbinding via disconnectService; a
 * banner ad follows the pause, resume and destroy callbacks.
 */
package com.zenridex.sat.pomodoromoon;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridex.sat.pomodoromoon.goals.GoalAdapter;
import com.zenridex.sat.pomodoromoon.goals.GoalEntryItem;
import com.zenridex.sat.pomodoromoon.goals.GoalsDatabaseHelper;
import com.zenridex.sat.pomodoromoon.goals.HeaderItem;
import com.zenridex.sat.pomodoromoon.goals.ListItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GoalListActivity extends AppCompatActivity  {

    private com.google.android.gms.ads.AdView adView;
    /**
     * Opened lazily by the first reloadGoals and closed in onDestroy; updateGoal uses it without a
     * null check, which works because onCreate calls reloadGoals first.
     */
    private SQLiteDatabase database;
    private FloatingActionButton settingsButton;

    private RecyclerView goalList;
    /**
     * Owned here and read directly by the adapter, so every change to it must be followed by a
     * notify call on the adapter.
     */
    private final List<ListItem> goals = new ArrayList<>();
    private final GoalAdapter adapter = new GoalAdapter(goals);

    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; disconnectService checks
     * it before sending.
     */
    Messenger serviceMessenger = null;
    /**
     * Set from the bindService result in onStart and cleared in disconnectService, which uses it
     * to avoid unbinding twice.
     */
    boolean connected;

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        // Wraps the binder and at once sends message 1 with replyMessenger attached, giving the
        // service a channel back to ReplyHandler.
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            serviceMessenger = new Messenger(service);
            connected = true;
            try {
                Message msg = Message.obtain(null, 1);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                Log.e("PM", "exception: " + e.getMessage());
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            serviceMessenger = null;
        }
    };

    /**
     * No message code is handled here; every message goes to the default Handler behaviour.
     */
    class ReplyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    super.handleMessage(msg);
            }
        }

    }

    /**
     * Attached as replyTo to messages 1 and 2, so any answers from the service arrive on
     * ReplyHandler.
     */
    final Messenger replyMessenger = new Messenger(new GoalListActivity.ReplyHandler());

    /**
     * Rebuilds the list from the Goals table. It takes one row per date from today's local
     * midnight onward, ordered by date, with goal and done counts summed over rows that share a
     * date. The first call also opens database, which updateGoal relies on.
     */
    private void reloadGoals() {

        // Only rows whose stored date equals this local-midnight value exactly get the today
        // header.
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long todayUnix = today.getTimeInMillis();

        Boolean hasHeaderThisWeek = false;
        Boolean hasHeaderNextWeek = false;

        // Sunday of the current week, with weeks starting on Monday
        Calendar nextWeek = Calendar.getInstance();
        // The time of day is not cleared, so on a Wednesday at 15:00 this is Sunday at 15:00. A
        // row dated Sunday midnight then sorts under this week, and Monday midnight onward under
        // next week.
        nextWeek.setTimeInMillis(System.currentTimeMillis());
        nextWeek.setFirstDayOfWeek(Calendar.MONDAY);
        nextWeek.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        long nextWeekUnix = nextWeek.getTimeInMillis();

        // On a Sunday the week ends today, so the this-week header is suppressed and every later
        // date falls under next week.
        if(today.get(Calendar.DAY_OF_YEAR) == nextWeek.get(Calendar.DAY_OF_YEAR)) hasHeaderThisWeek = true;

        if (database == null) {
            GoalsDatabaseHelper goalsHelper = new GoalsDatabaseHelper(this);
            database = goalsHelper.getWritableDatabase();
        }

        // Grouped and ordered ascending by date, so headers come out in today, this-week,
        // next-week order. The cutoff is concatenated into the selection, so no selection args are
        // passed.
        Cursor cursor = database.query(
                "Goals",
                new String[] {"date as date", "sum(goal_pomodoro) as goal_pomodoro", "sum(done_pomodoro) as done_pomodoro"},
                "date >= " + todayUnix,
                null, "date", null, "date", null);

        cursor.getCount();

        if (cursor != null) {
            goals.clear();
            // On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped
            // and the list stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                int goal = cursor.getInt(cursor.getColumnIndex("goal_pomodoro"));
                int done = cursor.getInt(cursor.getColumnIndex("done_pomodoro"));

                // Rows are grouped by date, so the today header appears at most once. The first
                // later date before nextWeekUnix gets the this-week header, and the first date from
                // nextWeekUnix on the next-week header.
                if(date == todayUnix) {
                    goals.add(new HeaderItem(getResources().getString(R.string.goal_header_today)));
                } else if(date < nextWeekUnix && !hasHeaderThisWeek) {
                    goals.add(new HeaderItem(getResources().getString(R.string.goal_header_this_week)));
                    hasHeaderThisWeek = true;
                } else if (date >= nextWeekUnix && !hasHeaderNextWeek) {
                    goals.add(new HeaderItem(getResources().getString(R.string.goal_header_next_week)));
                    hasHeaderNextWeek = true;
                }
                // Each entry follows any header added for it in this pass.
                goals.add(new GoalEntryItem(date, goal, done));
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    /**
     * Only rows for this date whose done_pomodoro is still 0 are changed. Each one gets the new
     * goal and zeroed done and penalty_set values, and a date with completed pomodoros is left as
     * it was. The reload then shows the summed goal for that date.
     */
    private void updateGoal(long date, int goal) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put("date", date);
        updatedValues.put("goal_pomodoro",goal);
        updatedValues.put("done_pomodoro", 0);
        updatedValues.put("penalty_set", 0);
        database.update("Goals",
                updatedValues,
                "date = " +
                        date + " AND " +
                        "done_pomodoro = 0",
                null);
        reloadGoals();
        adapter.notifyDataSetChanged();
    }

    private void openSettings(){
        Intent intent = new Intent(this, SetGoalActivity.class);
        // Request code 1 is what onActivityResult checks; the list is reloaded whatever result
        // SetGoalActivity returns.
        startActivityForResult(intent,1);
    }

    /**
     * If the service is connected, sends message 2 before unbinding. A failed send is only logged
     * and the unbind still happens. The connected guard makes the second call (onStop, then
     * onDestroy) do nothing.
     */
    void disconnectService() {
        if (connected) {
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
            connected = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are ignored; reloading picks up any change made in
        // SetGoalActivity.
        if(requestCode == 1){
            reloadGoals();
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_goal_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        goalList = (RecyclerView) findViewById(R.id.rvGoalList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        goalList.setLayoutManager(layoutManager);
        // The adapter is attached before the list is filled; reloadGoals at the end of onCreate
        // runs before the first layout, so no notify is needed there.
        goalList.setAdapter(adapter);

        adView = (com.google.android.gms.ads.AdView) findViewById(R.id.ad_banner);

        AdRequest.Builder builder = new AdRequest.Builder();
        // Registers a test device id read from resources, so requests from that device are served
        // test ads.
        builder.addTestDevice(getResources().getString(R.string.test_dev_moto_x));
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);

        // Both callbacks only call super; load failures go unhandled beyond that.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        };
        adView.setAdListener(adListener);

        MobileAds.initialize(this,
                getResources().getString(R.string.APP_ID));

        settingsButton = (FloatingActionButton) findViewById(R.id.fab_settings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSettings();
            }
        });

        // Only the end of a drag acts: it passes the row's date and the final bar value to
        // updateGoal, so a drag writes once.
        adapter.setSeekListener(new GoalAdapter.SeekListener() {
            @Override
            public void onSeekStart(SeekBar seekBar) {
            }

            @Override
            public void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onSeekStop(SeekBar seekBar, long date) {
                updateGoal( date, seekBar.getProgress());
            }
        });
        reloadGoals();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disconnectService();
        // Safe to close here only because onCreate always opened it through reloadGoals.
        database.close();
        if (adView != null) {
            adView.destroy();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Binds on every start. onServiceConnected later sets connected true again once the link
        // is up.
        connected = bindService( new Intent(getApplicationContext(), PomodoroTimerService.class),
                serviceConnection,
                BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinding on each stop keeps the service link alive only while the activity is visible;
        // onStart binds again.
        disconnectService();
    }
}
