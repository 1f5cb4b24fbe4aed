/*
 * Drives the About and Help screens through Robolectric: each test starts the activity, lays its
 * RecyclerView out through AppHost.holder so every row has a view holder, and compares what the
 * rows produce with an expected list in adapter order. The About test clicks each card and records
 * the activity it started; the Help test reads each card's two text views.
 */
package com.zenridex.sat.pomodoromoon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AboutAndHelpTest {

    // Each card opens its URL with ACTION_VIEW, or Help, or Shop; the empty last card nothing.
    @Test
    public void aboutCardsOpenTheirTargets() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvAboutMenu);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            AppHost.holder(list, i).itemView.findViewById(R.id.cvMenuCard).performClick();
            // Takes the next intent the shadow recorded; null means the click started nothing,
            // recorded as "-".
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // An explicit intent is named by its class's short name, such as .HelpActivity, and an
            // implicit one by its action and data URL.
            opened.add(intent == null ? "-" : intent.getComponent() != null
                    ? intent.getComponent().getShortClassName()
                    : intent.getAction() + " " + intent.getDataString());
        }
        String view = Intent.ACTION_VIEW + " ";
        // Eleven entries in card order: the store page built from the package name, Help, Shop,
        // seven URLs from string resources, and the empty last card.
        assertEquals(Arrays.asList(
                view + "http://market.android.com/details?id=" + activity.getPackageName(),
                ".HelpActivity",
                ".ShopActivity",
                view + activity.getString(R.string.url_google_play_developer),
                view + activity.getString(R.string.url_yotube),
                view + activity.getString(R.string.url_tumblr),
                view + activity.getString(R.string.url_facebook),
                view + activity.getString(R.string.url_vk),
                view + activity.getString(R.string.url_pinterest),
                view + activity.getString(R.string.url_twitter),
                "-"), opened);
    }

    // The help screen lists its ten cards, each with its title and description.
    @Test
    public void helpListsItsCards() {
        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvHelp);
        // Title and description resources in pairs, ten cards giving twenty strings, in the order
        // the loop below adds each row's name and then its description.
        int[] texts = {R.string.help_principles_text, R.string.help_principles_text_description,
                R.string.help_game_text, R.string.help_game_description,
                R.string.help_play_button_text, R.string.help_play_button_description,
                R.string.help_stop_button_text, R.string.help_stop_button_description,
                R.string.help_launch_rocket, R.string.help_launch_rocket_description,
                R.string.help_home_planet, R.string.help_home_planet_description,
                R.string.help_rocket, R.string.help_rocket_description,
                R.string.help_sputnik, R.string.help_sputnik_description,
                R.string.help_greenhouse, R.string.help_greenhouse_description,
                R.string.help_autolauncher, R.string.help_autolauncher_description};
        List<String> expected = new ArrayList<>();
        for (int text : texts) expected.add(activity.getString(text));
        List<String> shown = new ArrayList<>();
        // Any row count other than ten gives a list of another length, which fails the equality
        // check.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = AppHost.holder(list, i).itemView;
            shown.add(((TextView) row.findViewById(R.id.card_menu_name)).getText().toString());
            shown.add(((TextView) row.findViewById(R.id.card_menu_description)).getText().toString());
        }
        assertEquals(expected, shown);
    }
}
