/*
 * Shows one timer preset (name, color, work, break and long-break lengths, session count, three
 * notification flags) together with two app-wide flags, and lets the user change and save them.
 * The launching intent picks the mode: 0 shows the active preset, whose row id comes from app
 * preferences; 2 edits the row whose id the intent carries; 1 starts from built-in defaults and
 * inserts a new row. Every control writes straight into the static fields, sets a change flag and
 * swaps the button to the save icon. saveSettings then writes the fields to the Preferences table
 * and to shared preferences. In mode 0 it also pushes the changed groups to the bound timer
 * service through a Messenger; in the other modes it returns RESULT_OK and closes. The service is
 * bound in onStart and released in onStop or onDestroy.
 */
package com.zenridex.sat.pomodoromoon;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.zenridex.sat.pomodoromoon.colorpicker.ColorPickerDialog;
import com.zenridex.sat.pomodoromoon.colorpicker.ItemClickListener;
import com.zenridex.sat.pomodoromoon.common_classes.AppSettings;
import com.zenridex.sat.pomodoromoon.database.PreferencesDatabase;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SettingActivity extends AppCompatActivity {
    /**
     * Overwritten in onCreate from the intent extra. loadSettings and saveSettings compare it
     * against 0 and the two values below, so those two must stay distinct from 0 and from each
     * other.
     */
    int mode = 0;                                   // 0 - preview of the current preferences
    int modeNew = 1;                                // create a new preferences row
    int modeEdit = 2;                               // edit an existing preferences row

    FloatingActionButton save;
    EditText etName;
    ImageView ivColor;

    private SQLiteDatabase db;                      // Database for preference data

    /**
     * The preference values are static, so they are shared by every instance of this activity and
     * outlive one that is destroyed while the process lives. loadSettings overwrites them on each
     * onCreate, except when the row query finds nothing.
     */
    private static int dbId;                        // ID in database of preference's row to edit
    private static int colorValue;
    private static String nameString;
    private static int workDurationValue;
    private static int breakDurationValue;
    private static int longBreakDurationValue;
    private static int sessionsValue;
    private static Boolean nSoundValue;
    private static Boolean vibrationValue;
    private static Boolean almostEndValue;
    private static SharedPreferences appPreferences;
    private static Boolean autoConnectValue;
    private static Boolean mainScreenAnimationEnabled;

    /**
     * These two flags decide which of the two service messages saveSettings sends in mode 0.
     * Sending a message clears its flag. They are not reset in onCreate, so a value set earlier
     * carries over to the next instance.
     */
    private static Boolean settingsChanged = false;
    private static Boolean durationsChanged = false;

    /**
     * Set from the bindService result in onStart and again once the connection arrives.
     * unbindFromService clears it, which makes a second call, such as onDestroy after onStop, do
     * nothing.
     */
    boolean bound;
    Messenger service = null;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {        // connecting to service
            // Wraps the service's binder so messages can be sent to it. sendDurationsToService and
            // sendSettingsToService return early while this is still null.
            SettingActivity.this.service = new Messenger(service);
            bound = true;
            try{
                Message msg = Message.obtain(null, 1);                                 // register client
                // replyTo hands the service this activity's messenger, so the service can address
                // replies to IncomingHandler.
                msg.replyTo = replyMessenger;
                SettingActivity.this.service.send(msg);
            } catch (RemoteException e) {
                Log.e("PM", "exception: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // bound stays set: the binding lasts until unbindFromService, and the null service makes
            // it skip the unregister message.
            service = null;
        }
    };

    /**
     * Created when the activity instance is built, so its handler runs on the thread that
     * constructs the activity.
     */
    final Messenger replyMessenger = new Messenger(new IncomingHandler());

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // No message code is handled here; every reply goes to the base Handler handling.
            switch (msg.what) {
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Writes the flag into the App_Settings file through AppSettings, then replaces appPreferences
     * with a fresh lookup of that same file.
     */
    private void saveAutoConnect(Boolean isAutoConnect) {
        AppSettings.setAutoConnect(appPreferences, isAutoConnect);

        appPreferences = getSharedPreferences("App_Settings", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    private void saveMainScreenAnimation(Boolean isEnabled) {
        AppSettings.setMainScreenAnimation(appPreferences, isEnabled);

        appPreferences = getSharedPreferences("App_Settings", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    /**
     * Fills the static fields for the current mode, so it must run after mode and dbId are set and
     * after db is opened. In mode 0 the row id from app preferences replaces any id sent in the
     * intent.
     */
    private void loadSettings(){
        appPreferences = getSharedPreferences("App_Settings", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);

        if (mode == 0) {
            dbId = AppSettings.getPreferencesId(appPreferences);
            autoConnectValue = AppSettings.isAutoConnect(appPreferences);
            mainScreenAnimationEnabled = AppSettings.isMainScreenAnimationEnabled(appPreferences);
        }

        if ((mode == 0) || (mode == modeEdit)) {
            autoConnectValue = AppSettings.isAutoConnect(appPreferences);
            mainScreenAnimationEnabled = AppSettings.isMainScreenAnimationEnabled(appPreferences);

            // The id is placed into the selection as text. Because dbId is an int, only a number
            // can appear there.
            final Cursor cursor = db.query("Preferences",
                    PreferencesDatabase.getProjection(),
                    "_id = " + dbId,
                    null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The loop walks every returned row, so if more than one row matched, the last
                    // row's values would remain in the fields.
                    do {
                        nameString = cursor.getString(cursor.getColumnIndex("name"));
                        colorValue = cursor.getInt(cursor.getColumnIndex("color"));
                        workDurationValue = cursor.getInt(cursor.getColumnIndex("time_work"));
                        breakDurationValue = cursor.getInt(cursor.getColumnIndex("time_break"));
                        longBreakDurationValue = cursor.getInt(cursor.getColumnIndex("time_long_break"));
                        sessionsValue = cursor.getInt(cursor.getColumnIndex("sessions_count"));

                        // The three flags are stored as integers. Only 1 reads as true; 0 or any
                        // other value reads as false.
                        nSoundValue = false;
                        if (cursor.getInt(cursor.getColumnIndex("n_sound")) == 1){
                            nSoundValue = true;
                        }

                        vibrationValue = false;
                        if (cursor.getInt(cursor.getColumnIndex("n_vibration")) == 1) {
                            vibrationValue = true;
                        }

                        almostEndValue = false;
                        if (cursor.getInt(cursor.getColumnIndex("n_almost_end")) == 1){
                            almostEndValue = true;
                        }

                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        // Default preset for a new row: 25 minutes of work, 5-minute break, 15-minute long break,
        // 4 sessions, all notifications on. dbId 0 is not used when inserting.
        if (mode == modeNew) {
            dbId = 0;
            nameString = getResources().getString(R.string.settings_name);
            colorValue = getResources().getColor(R.color.colorAccent);
            workDurationValue = 25;
            breakDurationValue = 5;
            longBreakDurationValue = 15;
            sessionsValue = 4;
            nSoundValue = true;
            vibrationValue = true;
            almostEndValue = true;
            autoConnectValue = AppSettings.isAutoConnect(appPreferences);
            mainScreenAnimationEnabled = AppSettings.isMainScreenAnimationEnabled(appPreferences);
        }
    }

    /**
     * Marks unsaved changes. saveSettings puts the edit icon back only in mode 0, because the
     * other modes close the screen after saving.
     */
    private void showSaveIcon(){
        save.setImageDrawable(getResources().getDrawable(R.drawable.ic_save));
    }

    private void saveSettings() {
        Boolean saved = true;
        try {
            // Modes 0 and 2 overwrite the row with id dbId. Mode 1 inserts a new row and leaves
            // the choice of id to the database.
            if (mode != modeNew) {
                final ContentValues values = PreferencesDatabase
                        .buildContentValues(colorValue, nameString, workDurationValue, breakDurationValue,
                                longBreakDurationValue, sessionsValue, nSoundValue, vibrationValue,
                                almostEndValue, 0);
                final String selection = "_id = ?";
                final String[] selectionArgs = {Integer.toString(dbId)};
                db.update("Preferences", values, selection, selectionArgs);
            } else {
                final ContentValues values = PreferencesDatabase
                        .buildContentValues(colorValue, nameString, workDurationValue, breakDurationValue,
                                longBreakDurationValue, sessionsValue, nSoundValue, vibrationValue,
                                almostEndValue, 0);
                db.insert("Preferences", null, values);
            }

            // The app-wide flags are written only after the table write succeeds. An
            // SQLiteException from either table call skips them and everything below.
            saveAutoConnect(autoConnectValue);
            saveMainScreenAnimation(mainScreenAnimationEnabled);

        } catch (SQLiteException e) {
            saved = false;
        }
        // If saving failed, nothing else changes: the save icon stays, the change flags stay set,
        // the name field stays editable, and the screen stays open.
        if (saved) {
            if (mode == 0) {                                                      // send changes to timers
                // The durations and the other settings go in separate messages, so only the group
                // that changed since the last save is sent. For example, moving just the break
                // slider sends code 8 and no code 9.
                if (durationsChanged) {
                    sendDurationsToService();
                    durationsChanged = false;
                }
                if (settingsChanged) {
                    sendSettingsToService();
                    settingsChanged = false;
                }

                save.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
            }else{
                // Only mode 0 stays open; the caller gets RESULT_OK with an empty intent.
                setResult(RESULT_OK, new Intent());                                              // Set result for calling activity
                finish();                                                                        // Close current activity
            }
            // Locks the name again; OnClickNameEdit is the only place that unlocks it.
            etName.setEnabled(false);
        }
    }

    public void OnClickColorSample(View view) {
        final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(this);
        colorPickerDialog.setTitle(R.string.color_picker_title);
        // A color choice is kept only in memory until saveSettings runs. In mode 0 it reaches the
        // service with the code 9 message.
        colorPickerDialog.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int color) {
                // The picker passes the chosen ARGB color, used directly as the paint color by
                // updateColorSample.
                colorValue = color;
                updateColorSample();
                settingsChanged = true;
                showSaveIcon();
            }
        });
        colorPickerDialog.show();
    }

    public void OnClickNameEdit(View view) {
        etName.setEnabled(true);
    }

    /**
     * Tells the service to drop this client before unbinding, but only while a connection exists.
     * If the connection has been lost, the message is skipped and unbinding still runs.
     */
    void unbindFromService() {
        if (bound) {
            if (service != null) {
                try {
                    Message msg = Message.obtain(null, 2);                             // unregister client
                    msg.replyTo = replyMessenger;
                    service.send(msg);
                } catch (RemoteException e) {
                    Log.e("PM", "exception: " + e.getMessage());
                }
            }
            unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * Sends the notification flags, the color and both app-wide flags from the current fields.
     * Nothing is sent while unbound, and a failed send is only printed.
     */
    public void sendSettingsToService() {
        if (service == null) {
            return;
        }
        Message msg = Message.obtain(null, 9);                                         // settings changed
        msg.getData().putBoolean("KEY_SOUND_NOTIFICATION", nSoundValue);
        msg.getData().putBoolean("KEY_VIBRATION", vibrationValue);
        msg.getData().putBoolean("KEY_ALMOST_END_SOUND", almostEndValue);
        msg.getData().putInt("KEY_POMODOR_COLOR", colorValue);
        msg.getData().putBoolean("KEY_AUTO_CONNECT", autoConnectValue);
        msg.getData().putBoolean("KEY_MAIN_SCREEN_ANIMATION", mainScreenAnimationEnabled);

        try {
            service.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Fixes the screen to portrait while this activity shows.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_setting);

        Intent intent = getIntent();
        // Both extras default to 0, so an intent without them opens the preview of the active
        // preset.
        mode = intent.getIntExtra("com.zenridex.sat.pomodoromoon.SettingsActivity", 0);                 // mode selected
        dbId = intent.getIntExtra("com.zenridex.sat.pomodoromoon.SettingsActivity.db_id", 0);           // database ID to edit

        save = (FloatingActionButton) findViewById(R.id.fab_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettings();
            }
        });
        // A new preset starts with the save icon because nothing has been stored yet. The other
        // modes keep the layout's own icon until something changes.
        if (mode == modeNew) {
            save.setImageDrawable(getResources().getDrawable(R.drawable.ic_save));
        }

        // Opened before loadSettings, which queries it, and closed in onDestroy.
        db = new PreferencesDatabase(this).getWritableDatabase();

        loadSettings();                                 // Loads data from preferences file and database

        ivColor = (ImageView) findViewById(R.id.ivColorPickerSample);
        // ivColor must be looked up before this call, because updateColorSample draws into it.
        updateColorSample();
        etName = (EditText)findViewById(R.id.etSettingsName);
        // The loaded name is set before the watcher is attached, so filling the field does not
        // count as a user change.
        etName.setText(nameString);

        etName.clearFocus();
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                nameString = etName.getText().toString();
                settingsChanged = true;
                showSaveIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        final TextView tvWorkDuration = (TextView)findViewById(R.id.tv_duration_work);
        tvWorkDuration.setText(getString(R.string.work_duration, workDurationValue));

        final SeekBar sbWorkDuration = (SeekBar)findViewById(R.id.sb_duration_work);
        // The label is filled explicitly because the listener is attached only after this initial
        // setProgress.
        sbWorkDuration.setProgress(workDurationValue);
        sbWorkDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the slider live, but workDurationValue changes only when the
                // drag ends.
                tvWorkDuration.setText(getString(R.string.work_duration, sbWorkDuration.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                workDurationValue = sbWorkDuration.getProgress();
                // Zero is raised to 1. For example, dragging to 0 stores 1 and moves the slider
                // back to 1, which triggers onProgressChanged again and shows 1 in the label.
                if (workDurationValue == 0) {
                    workDurationValue = 1;
                    seekBar.setProgress(workDurationValue);
                }

                durationsChanged = true;
                showSaveIcon();
            }
        });

        final TextView tvBreakDuration = (TextView)findViewById(R.id.tv_duration_break);
        tvBreakDuration.setText(getString(R.string.break_duration, breakDurationValue));

        final SeekBar sbBreakDuration = (SeekBar)findViewById(R.id.sb_duration_break);
        sbBreakDuration.setProgress(breakDurationValue);
        sbBreakDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvBreakDuration.setText(getString(R.string.break_duration, sbBreakDuration.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                breakDurationValue = sbBreakDuration.getProgress();
                // Same rule as the work slider: a break of 0 becomes 1 and the slider is moved
                // back.
                if (breakDurationValue == 0){
                    breakDurationValue = 1;
                    seekBar.setProgress(breakDurationValue);
                }

                durationsChanged = true;
                showSaveIcon();
            }
        });

        final TextView tvLongBreakDuration = (TextView)findViewById(R.id.tv_duration_long_break);
        tvLongBreakDuration.setText(getString(R.string.long_break_duration, longBreakDurationValue));

        final SeekBar sbLongBreakDuration = (SeekBar)findViewById(R.id.sb_duration_long_break);
        sbLongBreakDuration.setProgress(longBreakDurationValue);
        sbLongBreakDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvLongBreakDuration.setText(getString(R.string.long_break_duration, sbLongBreakDuration.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                longBreakDurationValue = sbLongBreakDuration.getProgress();
                // Same rule as the work slider: a long break of 0 becomes 1 and the slider is
                // moved back.
                if (longBreakDurationValue == 0){
                    longBreakDurationValue = 1;
                    seekBar.setProgress(longBreakDurationValue);
                }

                durationsChanged = true;
                showSaveIcon();
            }
        });

        final TextView tvSessions = (TextView)findViewById(R.id.tv_number_sessions);
        tvSessions.setText(getString(R.string.number_of_sessions, sessionsValue));

        final SeekBar sbSessions = (SeekBar)findViewById(R.id.sb_number_sessions);
        sbSessions.setProgress(sessionsValue);
        sbSessions.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvSessions.setText(getString(R.string.number_of_sessions, sbSessions.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sessionsValue = sbSessions.getProgress();
                // At least one session is kept: a count of 0 becomes 1 and the slider is moved
                // back.
                if (sessionsValue == 0){
                    sessionsValue = 1;
                    seekBar.setProgress(sessionsValue);
                }

                // The session count travels in the code 8 durations message, so it sets
                // durationsChanged rather than settingsChanged.
                durationsChanged = true;
                showSaveIcon();
            }
        });

        SwitchCompat s = (SwitchCompat)findViewById(R.id.s_sound_notification);
        // Each switch is set before its listener is attached, so showing the loaded value does not
        // mark the settings as changed.
        s.setChecked(nSoundValue);
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nSoundValue = isChecked;
                settingsChanged = true;
                showSaveIcon();
            }
        });

        s = (SwitchCompat)findViewById(R.id.s_vibration);
        s.setChecked(vibrationValue);
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vibrationValue = isChecked;
                settingsChanged = true;
                showSaveIcon();
            }
        });

        s = (SwitchCompat)findViewById(R.id.s_almost_end_notification);
        s.setChecked(almostEndValue);
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                almostEndValue = isChecked;
                settingsChanged = true;
                showSaveIcon();
            }
        });

        // The two app-wide flags from here on are stored in shared preferences rather than in the
        // preset row, yet they are sent in the same code 9 message.
        s = (SwitchCompat)findViewById(R.id.s_games_auto_connect);
        s.setChecked(autoConnectValue);
        s.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                autoConnectValue = isChecked;
                settingsChanged = true;
                showSaveIcon();
            }
        });

        s = (SwitchCompat)findViewById(R.id.s_main_screen_animation);
        s.setChecked(mainScreenAnimationEnabled);
        s.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mainScreenAnimationEnabled = isChecked;
            settingsChanged = true;
            showSaveIcon();
        });
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // The service is released before the database is closed. If onStop already unbound it,
        // this call does nothing.
        unbindFromService();
        db.close();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // BIND_AUTO_CREATE creates the timer service if it is not running. A false result leaves
        // bound false, so unbindFromService will not try to unbind.
        bound = bindService(new Intent(getApplicationContext(), PomodoroTimerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop(){
        super.onStop();
        unbindFromService();
    }

    /**
     * Called from saveSettings only in mode 0 and only after the table write succeeded, so the
     * service receives values that are already stored.
     */
    public void sendDurationsToService() {
        // Code 8: durations and session count, as kept in the fields. Nothing is sent while
        // unbound.
        if (service == null) {
            return;
        }
        Message msg = Message.obtain(null, 8);                                         // durations changed
        msg.getData().putInt("KEY_DURATION_WORK", workDurationValue);
        msg.getData().putInt("KEY_DURATION_BREAK", breakDurationValue);
        msg.getData().putInt("KEY_DURATION_LONG_BREAK", longBreakDurationValue);
        msg.getData().putInt("KEY_NUMBER_SESSION", sessionsValue);

        try {
            service.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void updateColorSample(){
        // A fresh 60-by-60 circle painted with colorValue is drawn into ivColor on each call. Both
        // onCreate and the color picker call this, so the sample always matches the field.
        final ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.setIntrinsicHeight(60);
        circle.setIntrinsicWidth(60);
        circle.getPaint().setColor(colorValue);
        ivColor.setImageDrawable(circle);
    }
}
