package com.zenridex.sat.pomodoromoon.common_classes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import androidx.fragment.app.DialogFragment;

import com.zenridex.sat.pomodoromoon.R;

import java.util.Objects;

/**
 * The listener is a plain field, set through newInstance or setListener. A dialog that the system
 * recreates has none, and answers the activity that now hosts it.
 */
public class DateRangeDialog extends DialogFragment implements View.OnClickListener {

    private DateRangeListener listener;

    private TabHost tabHost;

    private Button setTimeRangeButton;



    private DatePicker startDatePicker;
    private DatePicker endDatePicker;


   public static DateRangeDialog newInstance(DateRangeListener listener, boolean measureTime) {

       DateRangeDialog dateRangeDialog = new DateRangeDialog();

       dateRangeDialog.setListener(listener, measureTime);

       return dateRangeDialog;

            }

 @Override
 public void onStart() {
   super.onStart();

     // Returns early when getDialog() is null, so the layout change is skipped instead of throwing.
     if (getDialog() == null)
         return;       //stretch the dialog to full width
    getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
 } // onStart()





    public   void setListener(DateRangeListener listener,  boolean measureTime) {

        this.listener = listener;

              }



    public interface DateRangeListener {

        void onDateRangeSet( int startDay,   int startMonth,   int startYear,
                             int endDay, int endMonth, int endYear
                            );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View dialog = inflater.inflate(R.layout.date_range_picker, container, false);
        if (listener == null) listener = (DateRangeListener) getActivity();

        // Throws NullPointerException if getDialog() or its window is null. Window features must be
        // requested before content is added, so this stays ahead of any content setup.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).requestFeature(Window.FEATURE_NO_TITLE);

        tabHost = dialog.findViewById(R.id.tabHost);

        setTimeRangeButton = dialog.findViewById(R.id.but_set_time_range);

            //Pickers:
        startDatePicker =dialog.findViewById(R.id.start_date_picker);
        endDatePicker = dialog.findViewById(R.id.end_date_picker);



        setTimeRangeButton.setOnClickListener(this);
        tabHost.findViewById(R.id.tabHost);
        // setup() must run before addTab() when the TabHost comes from an inflated layout rather
        // than a TabActivity.
        tabHost.setup();



        // Both content ids must exist inside date_range_picker; the tags "start" and "end"
        // identify the two tabs.
        TabSpec spec1 = tabHost.newTabSpec("start");
        spec1.setContent(R.id.start_date_group);
        spec1.setIndicator(getString(R.string.title_tab_start_date));

        TabSpec spec2 =tabHost.newTabSpec("end");
        spec2.setContent(R.id.end_date_group);
        spec2.setIndicator(getString(R.string.ttile_tab_end_date));

        tabHost.addTab(spec1);
        tabHost.addTab(spec2);


        return dialog;
    }






    @Override
    public void onClick(View v) {

        dismiss(); //close this dialog

       // DatePicker months are zero-based, so January arrives as 0. No check is made that the end
       // date falls after the start date.
       listener.onDateRangeSet(
                startDatePicker.getDayOfMonth(),
                startDatePicker.getMonth(),
                startDatePicker.getYear(),
                endDatePicker.getDayOfMonth(),
                endDatePicker.getMonth(),
                endDatePicker.getYear());
       }//onClick

}//class
