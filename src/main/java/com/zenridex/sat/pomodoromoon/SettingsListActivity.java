/*
 * Shows the rows of the Preferences table not marked deleted in a RecyclerView and lets the user
 * select, add, edit or swipe-delete them, with the selected row drawn with a check icon. The
 * selected id lives in the App_Settings shared preferences. reloadSettings rereads it and refills
 * the items list, and each change is followed by adapter.notifyDataSetChanged. Add and edit open
 * SettingActivity with request code 1, and onActivityResult reloads when it returns. Between
 * onStart and onStop the activity is bound to PomodoroTimerService through a Messenger and reports
 * selection changes to it.
 */
package com.zenridex.sat.pomodoromoon;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridex.sat.pomodoromoon.common_classes.AppSettings;
import com.zenridex.sat.pomodoromoon.database.PreferencesDatabase;
import com.zenridex.sat.pomodoromoon.database.SettingsAdapter;
import com.zenridex.sat.pomodoromoon.database.SettingsItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class SettingsListActivity extends AppCompatActivity {
	
	private RecyclerView recyclerView;
	/**
	 * Final list given to the adapter; reloadSettings clears and refills it in place, and callers
	 * then call notifyDataSetChanged.
	 */
	private final List<SettingsItem> items = new ArrayList<>();
    private final SettingsAdapter adapter = new SettingsAdapter(items);
	// for timer service communication
	Messenger service = null;
    /**
     * Set from bindService's return in onStart and cleared by unbindTimerService, so the onDestroy
     * call after onStop does not unbind a second time.
     */
    boolean serviceBound;
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name,
									   IBinder iservice) {
			service = new Messenger(iservice);
			serviceBound = true;
			
			try {
				// register this client with the service
				Message msg = Message.obtain(null, 1);
				// replyTo carries replyMessenger so the service can reply here; the unregister
				// message in unbindTimerService sends the same Messenger so both refer to one
				// client.
				msg.replyTo = replyMessenger;
				service.send(msg);
			} catch (RemoteException e) {
				// There is nothing special we need to do if the
				// service has crashed.
				Log.e("PM", "exception: " + e.getMessage());
			}
		}

		// serviceBound stays true here, so unbindTimerService still calls unbindService but skips
		// the unregister message because service is null.
		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	class IncomingHandler extends Handler // Handler of incoming messages from TimerService.
	{
		/**
		 * The switch has no cases, so replies from the service are received and dropped.
		 */
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			}
		}

	} //  IncomingHandler
	final Messenger replyMessenger = new Messenger(new IncomingHandler());
	
	private SQLiteDatabase database;
	/**
	 * Static, so these are shared by all instances of the activity; reloadSettings rereads both
	 * from App_Settings and selectSettings writes the id.
	 */
	private static SharedPreferences settingsPrefs;
	private static int selectedSettingsId;
	
	
	/**
	 * Mode 1 tells SettingActivity to create a new row; request code 1 is the one onActivityResult
	 * reloads on.
	 */
	private void addSettings()
	{
		Intent intent;
		// 1 - add new settings
		int mode = 1;
		intent = new Intent(this, SettingActivity.class);
		intent.putExtra("com.zenridex.sat.pomodoromoon.SettingsActivity", mode);

		startActivityForResult(intent, 1);
	}
	/**
	 * Example: with selectedSettingsId 3, editing id 3 sends mode 0 and editing id 5 sends mode 2;
	 * only edits also pass the row id.
	 */
	private void editSettings(int databaseId)
	{
		Intent intent;
		// if we are editing selected settings, we need to inform the timer service about settings change
		// 0 - edit selected settings, 2 - edit other settings
		int mode = databaseId == selectedSettingsId ?
								0 : 
								2;
		intent = new Intent(this, SettingActivity.class);
		intent.putExtra("com.zenridex.sat.pomodoromoon.SettingsActivity", mode);
		intent.putExtra("com.zenridex.sat.pomodoromoon.SettingsActivity.db_id", databaseId);

		startActivityForResult(intent, 1);
	}
	
	/**
	 * Soft delete: the row stays in the table and reloadSettings filters it out with deleted = 0.
	 * Returns false only if SQLite throws; an id that matches no row still returns true.
	 */
	private boolean deleteSettings(int databaseId)
	{
		try
		{
			// settings are only marked as deleted
			ContentValues values = new ContentValues();
			values.put("deleted", 1);
			database.update("Preferences", values, "_id = ?", new String [] {Integer.toString(databaseId)});
		}
		catch (SQLiteException e)
		{
			return false;
		}
		return true;
	}
	/**
	 * Needs database to be open, so onCreate opens it first. The selected id is reread before the
	 * loop so the check icon follows the stored selection.
	 */
	private void reloadSettings()
	{
		settingsPrefs = getSharedPreferences("App_Settings", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		selectedSettingsId = AppSettings.getPreferencesId(settingsPrefs);
		Cursor cursor = database.query("Preferences", PreferencesDatabase.getProjection(), 
				       "deleted = 0", null, null, null, null);
		items.clear();
		while(cursor.moveToNext())
		{
			// getColumnIndex returns -1 for a column missing from the projection, so getProjection
			// must include every column read here.
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			int color = cursor.getInt(cursor.getColumnIndex("color"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			int workTime = cursor.getInt(cursor.getColumnIndex("time_work"));
			int breakTime = cursor.getInt(cursor.getColumnIndex("time_break"));
			int longBreakTime = cursor.getInt(cursor.getColumnIndex("time_long_break"));
			int sessionsCount = cursor.getInt(cursor.getColumnIndex("sessions_count"));
			
			ShapeDrawable dr = new ShapeDrawable(new OvalShape());
			// A 60 by 60 pixel circle filled with the row's stored color.
			dr.setIntrinsicHeight(60);
			dr.setIntrinsicWidth(60);
			dr.getPaint().setColor(color);
			
			// Only the selected row gets the check icon; every other row shows its color circle in
			// this slot too.
			final Drawable selected = id == selectedSettingsId ? 
					getResources().getDrawable(R.drawable.ic_check) : dr;
			// Locale-aware formatting: for example 1500 becomes "1,500" in an English locale.
			final String strWorkTime = NumberFormat.getNumberInstance().format(workTime);
			final String strBreakTime = NumberFormat.getNumberInstance().format(breakTime);
			final String strLongBreakTime = NumberFormat.getNumberInstance().format(longBreakTime);
			final String strSessionsCount = NumberFormat.getNumberInstance().format(sessionsCount);
			
			items.add(new SettingsItem(id, dr, selected, name, strWorkTime, strBreakTime, strLongBreakTime, strSessionsCount));
		}
		cursor.close();
	}
	private void setupSwipeToDelete()
	{
	     // No drag directions and only right swipes; onMove returns false, so reordering is never
	     // accepted.
	     ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new
				 ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT) {
			 @Override
			 public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
									  RecyclerView.ViewHolder target) {
				 return false;
			 }
	        @Override
	        public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
	        	// Refresh data to remove the item without deleting it yet.
				// Deleting is performed from the dialog box in the positive answer.
				final int position = viewHolder.getAdapterPosition();
				// if default item or selected item are swiped just refresh
				int itemId = items.get(position).id;
	        	// Row id 1 and the selected row cannot be deleted; notifyDataSetChanged redraws
	        	// the swiped row back in place.
	        	if (itemId == 1 || itemId == selectedSettingsId)
	        	{
	        		adapter.notifyDataSetChanged();
	        		return;
	        	}
	        	// prompt user for deletion
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						SettingsListActivity.this);
				alertDialogBuilder.setTitle(getResources().getString(R.string.list_confirm_title));
				alertDialogBuilder.setPositiveButton(R.string.list_yes,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// if user asked for record deletion - delete selected row and refresh
						deleteSettings(itemId);
						reloadSettings();
						adapter.notifyDataSetChanged();
					}
				});
				alertDialogBuilder.setNegativeButton(R.string.list_cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// just refresh to cancel action
						reloadSettings();
						adapter.notifyDataSetChanged();
					}
				});
				// create and show alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();			        	
	        }
	     };
		new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(recyclerView);
	}
	/**
	 * Called from both onStop and onDestroy; the serviceBound check makes the second call a no-op.
	 */
	void unbindTimerService() {
        if (serviceBound) {
            // If we have received the service, and hence registered
            // with it, then now is the time to unregister.
            if (service != null) {
                try {
                    // unregister this client
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = replyMessenger;
                    service.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do, if the
                    // service has crashed.
                	Log.e("PM", "exception: " + e.getMessage());
                }
            }
            // Detach the service connection.
            unbindService(serviceConnection);
            serviceBound = false;
        }		
	}

	public void notifySettingsChanged()
	{
		if (service == null)
			return;
		// settings changed message
		Message msg = Message.obtain(null, 8);
		msg.getData().putInt("KEY_SETTINGS_ID", selectedSettingsId);
		try {
			service.send(msg);		
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}
	/**
	 * The id is stored before reloadSettings runs, because reloadSettings reads the selection back
	 * from the preferences and would otherwise restore the old check mark.
	 */
	public void selectSettings(int newId)
	{
		selectedSettingsId = newId;
		settingsPrefs = getSharedPreferences("App_Settings", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		AppSettings.setPreferencesId(settingsPrefs, selectedSettingsId);

		notifySettingsChanged();
		reloadSettings();
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Add and edit both use request code 1. resultCode is not checked, so the list reloads
		// even when the editor was cancelled.
		if (requestCode == 1)// preferences add/edit is returning here
		{
			reloadSettings();
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_preferences_list);
		
		// Must be assigned before setupSwipeToDelete attaches the touch helper to it.
		recyclerView = (RecyclerView) findViewById(R.id.rvSettinsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
		
        // set up database
		database = new PreferencesDatabase(this).getWritableDatabase();
		
        adapter.setClickListener(new SettingsAdapter.ItemClickListener() {
        	@Override
            public void onItemClick(View v, int position, View iv) {
				// The tapped child view picks the action: the check icon selects the row unless it
				// is already selected, the edit background opens the editor, and other views do
				// nothing.
				switch (iv.getId())
				{
					case R.id.ivCard_Checked:
						int itemId = items.get(position).id;
						if (selectedSettingsId != itemId)
							selectSettings(itemId);
						break;
					case R.id.ivCard_Edit_Background:
						int settingsId = items.get(position).id;
						editSettings(settingsId);
						break;
				}
			}
        });

        adapter.setLongClickListener(new SettingsAdapter.ItemLongClickListener() {
				@Override
				public void onItemLongClick(View view, int position) {

				}
			});

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	addSettings();
            }
        });

		// Runs after the database is opened above, filling the list the adapter was given.
		reloadSettings();
		
		setupSwipeToDelete();
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		unbindTimerService();	
		// The database opened in onCreate is closed here, after the service is unbound.
		database.close();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// bind to timer service 
        serviceBound = bindService(new Intent(getApplicationContext(), PomodoroTimerService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);		
	}
	@Override
    protected void onStop() 
	{
        super.onStop();
        unbindTimerService();
    }
}
