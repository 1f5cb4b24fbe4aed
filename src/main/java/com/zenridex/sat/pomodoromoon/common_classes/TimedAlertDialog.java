package com.zenridex.sat.pomodoromoon.common_classes;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zenridex.sat.pomodoromoon.R;

import java.util.Objects;

/**
 * Shows an icon-and-text dialog that dismisses itself 5 seconds after show().
 */
public class TimedAlertDialog {


    /**
     * iconRes and textRes are resource ids, resolved only when show() runs.
     */
    private int iconRes;
    private int textRes;
    private AppCompatActivity activity;

    public TimedAlertDialog(AppCompatActivity activity,
                            int iconRes,
                            int textRes
                           )
                            {

                                       this.activity = activity;
                                       this.iconRes =  iconRes;
                                       this.textRes = textRes;
                            }

public void show() {

    // The window background is made transparent later, so only dialog_alert's own drawing shows.
    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.FullWidthDialog);

    // Get the layout inflater
    LayoutInflater inflater = activity.getLayoutInflater();
    // Inflated with a null parent, so the layout_ attributes on the root of dialog_alert are not
    // applied.
    View customDialog = inflater.inflate(R.layout.dialog_alert, null);


    builder.setView(customDialog);  //custom alert dialog

    ( (ImageView) customDialog.findViewById(R.id.dialog_icon) ).setImageResource(iconRes);
    ( (TextView) customDialog.findViewById(R.id.dialog_text) ).setText( activity.getResources().getText(textRes) );

    // Create the AlertDialog object
    AlertDialog dialog = builder.create();

    // Set the background color of the dialog to transparent
    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

          // Create a countdown timer to dismiss the dialog after 5 seconds
        CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Dismiss the dialog after 5 seconds, unless its activity and window are gone
                if (!activity.isDestroyed()) dialog.dismiss();
            }
        };


                     // Show the AlertDialog
                    dialog.show();

                    // Started after dialog.show(), so the 5 seconds count from when the dialog
                    // appears. onTick is empty and only onFinish acts.
                    countDownTimer.start();


}//show()


}//class
