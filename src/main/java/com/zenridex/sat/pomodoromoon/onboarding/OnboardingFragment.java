package com.zenridex.sat.pomodoromoon.onboarding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.leanback.app.OnboardingSupportFragment;

import com.zenridex.sat.pomodoromoon.R;
import com.zenridex.sat.pomodoromoon.common_classes.AppSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Main tutorial fragment
 */

public class OnboardingFragment extends OnboardingSupportFragment {

    /**
     * Titles, descriptions and images share one page index and must keep the same length. The page
     * count comes from titleIds alone, so a shorter array would throw on its last pages.
     */
    private static final int[] titleIds = new int[]{
        R.string.onboarding_title_01,
        R.string.onboarding_title_02,
        R.string.onboarding_title_03,
        R.string.onboarding_title_04,
        R.string.onboarding_title_05,
    };
    private static final int[] descriptionIds = new int[]{
        R.string.onboarding_description_01,
        R.string.onboarding_description_02,
        R.string.onboarding_description_03,
        R.string.onboarding_description_04,
        R.string.onboarding_description_05,
    };

    // page images corresponding to page numbers
    private final int[] imageIds = new int[]{
        R.drawable.onboarding_01,
        R.drawable.onboarding_02,
        R.drawable.onboarding_03,
        R.drawable.onboarding_04,
        R.drawable.onboarding_05,
    };

    /**
     * Holds whichever animation is running, so a page change can end it before starting the next.
     */
    private Animator currentAnimator;
    private ImageView imageView;

    @Override
    protected int getPageCount(){
        // returns total page count
        return titleIds.length;
    }

    @Override
    protected CharSequence getPageTitle(int pageIndex) {
        // get the title for the current page
        return getString(titleIds[pageIndex]);
    }

    @Override
    protected CharSequence getPageDescription(int pageIndex) {
        // get the description for the current page
        return getString(descriptionIds[pageIndex]);
    }

    /**
     * @return a plain colored background
     */
    @Override
    protected View onCreateBackgroundView(LayoutInflater inflater, ViewGroup container) {
        View view = new View(getActivity());
        int color = getResources().getColor(R.color.colorPrimaryLight);
        view.setBackgroundColor(color);
        return view;
    }

    /**
     * @return an ImageView for animation to be drawn over
     */
    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        imageView = new ImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Fixed 32-pixel top and bottom padding, not scaled by screen density.
        imageView.setPadding(0,32,0,32);
        return imageView;
    }

    /**
     * @return no foreground view
     */
    @Override
    protected View onCreateForegroundView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /**
     * @return an animation to be played on tutorial start
     */
    @Override
    protected Animator onCreateEnterAnimation() {
        // Every onboarding image must be an AnimationDrawable, or the cast below throws
        // ClassCastException. The first page's frames start playing before the fade-in.
        imageView.setImageDrawable(getResources().getDrawable(imageIds[0]));
        ((AnimationDrawable) imageView.getDrawable()).start();
        currentAnimator = fadeIn(imageView);
        return currentAnimator;
    }

    /**
     * @param newPage current page index
     */
    @Override
    protected void onPageChanged(int newPage, int previousPage) {
        // Ending the previous animation jumps it to its final state and fires its end listeners.
        // So on a quick page flip, the earlier page's image is set before the new fade begins.
        if (currentAnimator != null) {
            currentAnimator.end();
        }
        List<Animator> animators = new ArrayList<>();
        Animator fadeOut = fadeOut(imageView);
        // change animation to one described in current page id
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The image is swapped only once fully faded out, so the change stays hidden;
                // newPage is captured from this call.
                imageView.setImageDrawable(getResources().getDrawable(imageIds[newPage]));
                ((AnimationDrawable) imageView.getDrawable()).start();
            }
        });
        animators.add(fadeOut);
        animators.add(fadeIn(imageView));
        AnimatorSet animatorSet = new AnimatorSet();
        // A 500 ms fade-out followed by a 500 ms fade-in, about one second per page change.
        animatorSet.playSequentially(animators);
        animatorSet.start();
        currentAnimator = animatorSet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * set unique tutorial starter preference
     */
    @Override
    protected void onFinishFragment() {
        super.onFinishFragment();
        // Stores false as the first-launch flag in the "App_Settings" preferences before
        // finishing. requireNonNull throws here if getActivity() returns null.
        SharedPreferences preferences = Objects.requireNonNull(getActivity()).getSharedPreferences("App_Settings", Context.MODE_MULTI_PROCESS);
        AppSettings.setFirstLaunch(preferences, false);
        getActivity().finish();
    }

    /**
     * Simple 500ms fadeIn for the ImageView
     */
    private Animator fadeIn(View view) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(500);
    }

    /**
     * Simple 500ms fadeOut for the ImageView
     */
    private Animator fadeOut(View view){
        return ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(500);
    }
}
