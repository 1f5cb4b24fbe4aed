/*
 * Opens the tutorial screen: on creation it pins the display to portrait before inflating the
 * onboarding layout, so that layout is never laid out in landscape.
 */
package com.zenridex.sat.pomodoromoon.onboarding;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zenridex.sat.pomodoromoon.R;

/**
 * Tutorial starter activity
 */

public class OnboardingActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // lock screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.onboarding);
    }

}
