/*
 * Lets the user set a pomodoro goal for each weekday using seven seek bars, each with a label.
 * loadGoalCounts reads the counts into goalCounts, index 0 Monday through 6 Sunday, from the
 * App_Settings preferences via GoalSettings.loadWeeklyGoals. Releasing a bar stores its value in
 * goalCounts, writes it under that day's key and enables the recount button. That button sends
 * message 18 to PomodoroTimerService over a Messenger bound in onStart and released in onStop.
 * onCreate must call loadGoalCounts before setupGoalControls, because the controls read
 * goalCounts.
 */
package com.zenridex.sat.pomodoromoon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenridex.sat.pomodoromoon.common_classes.AppSettings;
import com.zenridex.sat.pomodoromoon.goals.GoalSettings;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

@SuppressWarnings("SameParameterValue")
public class SetGoalActivity extends AppCompatActivity {

    /**
     * Static, so it is shared across instances and reassigned by every loadGoalCounts call;
     * saveGoalCount writes through whichever instance was loaded last.
     */
    private static SharedPreferences settings;
    /**
     * Indexed 0 for Monday through 6 for Sunday; it needs at least seven entries, because
     * setupGoalControls reads index 6.
     */
    private static int[] goalCounts;
    /**
     * Starts disabled and is enabled by any bar release, so a recount is offered only after a goal
     * has changed on this visit.
     */
    private FloatingActionButton recountButton;

    /**
     * Non-null only while the service is connected; both requestRecount and disconnectService
     * check it.
     */
    Messenger serviceMessenger = null;
    boolean connected;

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        // Sends message 1 with replyMessenger attached as soon as the bind completes, giving the
        // service a way to answer this activity.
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
     * No codes are handled; every message falls to the default Handler behaviour.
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
     * Attached as replyTo to messages 1 and 2, but not to message 18.
     */
    final Messenger replyMessenger = new Messenger(new SetGoalActivity.ReplyHandler());

    /**
     * Sets both static fields; setupGoalControls and saveGoalCount rely on them, so this must run
     * first.
     */
    private void loadGoalCounts() {
        settings = getSharedPreferences("App_Settings", Context.MODE_MULTI_PROCESS);
        goalCounts = GoalSettings.loadWeeklyGoals(settings);
    }

    private void requestRecount(){
        // Message 18 is sent without replyTo, so no answer comes back here. serviceMessenger is
        // non-null only after the bind started in onStart has connected; until then nothing is sent.
        if (serviceMessenger == null) {
            return;
        }
        Message msg = Message.obtain(null, 18);
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            // A failed send is only printed; the button stays enabled, so the user can press it
            // again.
            e.printStackTrace();
        }
    }

    /**
     * Writes through AppSettings.writeInt into the preferences opened by loadGoalCounts. The keys
     * passed by the listeners are fixed per weekday.
     */
    private void saveGoalCount(String key, int goalCount) {
        AppSettings.writeInt(settings, key,goalCount);
    }

    /**
     * Each day follows the same steps. The label and bar start from goalCounts, the label follows
     * every progress change, and only release stores the value. For example, dragging Tuesday to 4
     * and letting go sets goalCounts[1] to 4, writes KEY_TUESDAY_GOAL_COUNT as 4 and enables
     * recount.
     */
    private void setupGoalControls() {

        final TextView mondayText = findViewById(R.id.tv_1_goal);
        mondayText.setText(getString(R.string.goal_monday, goalCounts[0]));

        final SeekBar mondaySeekBar = findViewById(R.id.sb_1_goal);
        // Progress is set before the listener is attached, so this initial value triggers no
        // callback and no write.
        mondaySeekBar.setProgress(goalCounts[0]);
        mondaySeekBar.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs for every change, including programmatic ones, but only updates the
                    // label; nothing is saved during the drag.
                    mondayText.setText(getString(R.string.goal_monday, mondaySeekBar.getProgress()));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The release is the one point where a day's value reaches goalCounts and the
                    // preferences, so a drag causes a single write.
                    goalCounts[0] = mondaySeekBar.getProgress();
                    saveGoalCount("KEY_MONDAY_GOAL_COUNT", goalCounts[0]);
                    recountButton.setEnabled(true);
                }
            });

        final TextView tuesdayText = findViewById(R.id.tv_2_goal);
        tuesdayText.setText(getString(R.string.goal_tuesday, goalCounts[1]));

        final SeekBar tuesdaySeekBar = findViewById(R.id.sb_2_goal);
        tuesdaySeekBar.setProgress(goalCounts[1]);
        tuesdaySeekBar.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    tuesdayText.setText(getString(R.string.goal_tuesday, tuesdaySeekBar.getProgress()));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Tuesday is index 1 and uses its own preference key; the other days follow
                    // the same mapping.
                    goalCounts[1] = tuesdaySeekBar.getProgress();
                    saveGoalCount("KEY_TUESDAY_GOAL_COUNT", goalCounts[1]);
                    recountButton.setEnabled(true);
                }
            });

        final TextView wednesdayText = findViewById(R.id.tv_3_goal);
        wednesdayText.setText(getString(R.string.goal_wednesday, goalCounts[2]));

        final SeekBar wednesdaySeekBar = findViewById(R.id.sb_3_goal);
        wednesdaySeekBar.setProgress(goalCounts[2]);
        wednesdaySeekBar.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    wednesdayText.setText(getString(R.string.goal_wednesday, wednesdaySeekBar.getProgress()));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Wednesday maps to index 2.
                    goalCounts[2] = wednesdaySeekBar.getProgress();
                    saveGoalCount("KEY_WEDNESDAY_GOAL_COUNT", goalCounts[2]);
                    recountButton.setEnabled(true);
                }
            });

        final TextView thursdayText = findViewById(R.id.tv_4_goal);
        thursdayText.setText(getString(R.string.goal_thursday, goalCounts[3]));

        final SeekBar thursdaySeekBar = findViewById(R.id.sb_4_goal);
        thursdaySeekBar.setProgress(goalCounts[3]);
        thursdaySeekBar.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    thursdayText.setText(getString(R.string.goal_thursday, thursdaySeekBar.getProgress()));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Thursday maps to index 3.
                    goalCounts[3] = thursdaySeekBar.getProgress();
                    saveGoalCount("KEY_THURSDAY_GOAL_COUNT", goalCounts[3]);
                    recountButton.setEnabled(true);
                }
            });

        final TextView fridayText = findViewById(R.id.tv_5_goal);
        fridayText.setText(getString(R.string.goal_friday, goalCounts[4]));

        final SeekBar fridaySeekBar = findViewById(R.id.sb_5_goal);
        fridaySeekBar.setProgress(goalCounts[4]);
        fridaySeekBar.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    fridayText.setText(getString(R.string.goal_friday, fridaySeekBar.getProgress()));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Friday maps to index 4.
                    goalCounts[4] = fridaySeekBar.getProgress();
                    saveGoalCount("KEY_FRIDAY_GOAL_COUNT", goalCounts[4]);
                    recountButton.setEnabled(true);
                }

            });

        final TextView saturdayText = findViewById(R.id.tv_6_goal);
        saturdayText.setText(getString(R.string.goal_saturday, goalCounts[5]));

        final SeekBar saturdaySeekBar = findViewById(R.id.sb_6_goal);
        saturdaySeekBar.setProgress(goalCounts[5]);
        saturdaySeekBar.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    saturdayText.setText(getString(R.string.goal_saturday, saturdaySeekBar.getProgress()));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Saturday maps to index 5.
                    goalCounts[5] = saturdaySeekBar.getProgress();
                    saveGoalCount("KEY_SATURDAY_GOAL_COUNT", goalCounts[5]);
                    recountButton.setEnabled(true);
                }
            });

        final TextView sundayText = findViewById(R.id.tv_7_goal);
        sundayText.setText(getString(R.string.goal_sunday, goalCounts[6]));

        final SeekBar sundaySeekBar = findViewById(R.id.sb_7_goal);
        sundaySeekBar.setProgress(goalCounts[6]);
        sundaySeekBar.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    sundayText.setText(getString(R.string.goal_sunday, sundaySeekBar.getProgress()));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Sunday maps to index 6, the last slot read from goalCounts.
                    goalCounts[6] = sundaySeekBar.getProgress();
                    saveGoalCount("KEY_SUNDAY_GOAL_COUNT", goalCounts[6]);
                    recountButton.setEnabled(true);
                }
            });
    }

    /**
     * Sends message 2 with the reply channel before unbinding when a messenger is live; a failed
     * send is logged and the unbind still happens. Clearing connected makes the onDestroy call a
     * no-op after onStop has already run.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_goal);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        recountButton = findViewById(R.id.fab_recount);
        recountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestRecount();
            }
        });
        // Disabled on every creation, until a bar is released.
        recountButton.setEnabled(false);
        // Counts are loaded before the controls are built, since setupGoalControls reads
        // goalCounts and saveGoalCount needs settings.
        loadGoalCounts();
        setupGoalControls();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Normally nothing is left to do here, because onStop has already unbound and cleared
        // connected.
        disconnectService();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebinds on every start; the recount message can be sent only once onServiceConnected has
        // set serviceMessenger.
        connected = bindService( new Intent(getApplicationContext(), PomodoroTimerService.class),
                serviceConnection,
                BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinding on every stop means recount requests work only while this screen is visible.
        disconnectService();
    }
}
