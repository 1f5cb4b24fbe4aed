/*
 * Drives the onboarding screen through its five pages under Robolectric and checks each page's
 * title, description and animated image against the expected strings. After the last page it taps
 * the start button, then checks that the activity finishes and the stored first-launch flag is
 * false. After setup and each page change, idle() advances the main Looper so that pending work
 * runs before the views are read. findImage locates each page's animated image by searching the
 * window's view tree.
 */
package com.zenridex.sat.pomodoromoon.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenridex.sat.pomodoromoon.R;
import com.zenridex.sat.pomodoromoon.common_classes.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    // Five pages of title, description and animated image; finishing stores First_Launch false.
    @Test
    public void fivePagesThenFinishStoresFirstLaunchFalse() {
        OnboardingActivity activity = Robolectric.setupActivity(OnboardingActivity.class);
        // Runs the work posted during setup, so the first page is shown before its views are read.
        idle();
        int[] titles = {R.string.onboarding_title_01, R.string.onboarding_title_02,
                R.string.onboarding_title_03, R.string.onboarding_title_04, R.string.onboarding_title_05};
        int[] descriptions = {R.string.onboarding_description_01, R.string.onboarding_description_02,
                R.string.onboarding_description_03, R.string.onboarding_description_04,
                R.string.onboarding_description_05};
        TextView title = activity.findViewById(androidx.leanback.R.id.title);
        TextView description = activity.findViewById(androidx.leanback.R.id.description);
        View indicator = activity.findViewById(androidx.leanback.R.id.page_indicator);
        // Starts as null, so on page 0 any image passes the check below.
        AnimationDrawable previous = null;
        for (int page = 0; page < 5; page++) {
            assertEquals(activity.getString(titles[page]), title.getText().toString());
            assertEquals(activity.getString(descriptions[page]), description.getText().toString());
            AnimationDrawable image = (AnimationDrawable) findImage(activity.getWindow().getDecorView()).getDrawable();
            // Compared by reference: each page must show a different AnimationDrawable object from
            // the page before it.
            assertTrue(image != previous);
            previous = image;
            // Pages 0 to 3 advance through the indicator; on page 4 the start button ends the loop
            // instead.
            if (page < 4) {
                indicator.performClick();
                idle();
            }
        }
        // Shows that the finish checked next comes from the start button click and not from
        // anything earlier.
        assertFalse(activity.isFinishing());
        activity.findViewById(androidx.leanback.R.id.button_start).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(AppSettings.isFirstLaunch(
                activity.getSharedPreferences("App_Settings", Context.MODE_PRIVATE)));
    }

    /**
     * Depth-first search in child order, checking a view before its children; returns the first
     * ImageView holding an AnimationDrawable, or null if none is found.
     */
    private static ImageView findImage(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof AnimationDrawable) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void idle() {
        // Advances the main Looper's clock by three seconds and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
