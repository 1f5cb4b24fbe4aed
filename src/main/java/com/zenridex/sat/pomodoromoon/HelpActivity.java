/*
 * Shows a fixed list of help cards in a RecyclerView, using the menu package's MenuAdapter and
 * MenuCardItem. onCreate attaches the adapter and then calls loadHelpItems, which fills the shared
 * list with a title, description and icon for each card from resources. A click listener is
 * registered but does nothing, so the cards are read-only.
 */
package com.zenridex.sat.pomodoromoon;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridex.sat.pomodoromoon.menu.ListItem;
import com.zenridex.sat.pomodoromoon.menu.MenuAdapter;
import com.zenridex.sat.pomodoromoon.menu.MenuCardItem;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends AppCompatActivity {

    /**
     * Shared by reference with the adapter. It is filled after setAdapter but before the first
     * layout, so no notify call is made.
     */
    private final List<ListItem> helpItems = new ArrayList<>();
    private final MenuAdapter adapter = new MenuAdapter(helpItems);

    /**
     * Clearing first keeps a repeated call from duplicating cards. The order of the add calls is
     * the display order, and every card gets the same numeric first argument and a true last
     * argument.
     */
    private void loadHelpItems() {
        helpItems.clear();
        // Icons are resolved with a null theme, so they are drawn without any theme attributes.
        helpItems.add(new MenuCardItem(
                12,
                getResources().getString(R.string.help_principles_text),
                getResources().getString(R.string.help_principles_text_description),
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_help_menu, null),
                true));
        helpItems.add(new MenuCardItem(
                12,
                getResources().getString(R.string.help_game_text),
                getResources().getString(R.string.help_game_description),
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_game_services_menu, null),
                true));
        helpItems.add(new MenuCardItem(
                12,
                getResources().getString(R.string.help_play_button_text),
                getResources().getString(R.string.help_play_button_description),
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_help_fab_start, null),
                true));
        helpItems.add(new MenuCardItem(
                12,
                getResources().getString(R.string.help_stop_button_text),
                getResources().getString(R.string.help_stop_button_description),
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_help_fab_stop, null),
                true));
        helpItems.add(new MenuCardItem(
                12,
                getResources().getString(R.string.help_launch_rocket),
                getResources().getString(R.string.help_launch_rocket_description),
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_help_fab_launch, null),
                true));
        // From here the icons come from mipmap resources rather than drawables; ResourcesCompat
        // loads either kind by id.
        helpItems.add(new MenuCardItem(
                12,
                getResources().getString(R.string.help_home_planet),
                getResources().getString(R.string.help_home_planet_description),
                ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_help_home_planet, null),
                true));
        helpItems.add(new MenuCardItem(
                12,
                getResources().getString(R.string.help_rocket),
                getResources().getString(R.string.help_rocket_description),
                ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_help_rocket, null),
                true));
        helpItems.add(new MenuCardItem(
                12,
                getResources().getString(R.string.help_sputnik),
                getResources().getString(R.string.help_sputnik_description),
                ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_help_sputnik, null),
                true));
        helpItems.add(new MenuCardItem(
                12,
                getResources().getString(R.string.help_greenhouse),
                getResources().getString(R.string.help_greenhouse_description),
                ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_help_greenhouse, null),
                true));
        // Last card in the list.
        helpItems.add(new MenuCardItem(
                12,
                getResources().getString(R.string.help_autolauncher),
                getResources().getString(R.string.help_autolauncher_description),
                ResourcesCompat.getDrawable(getResources(), R.drawable.up_autolauncher, null),
                true));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait, so rotation does not recreate the activity.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_help);
        RecyclerView helpList = findViewById(R.id.rvHelp);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        helpList.setLayoutManager(layoutManager);
        helpList.setAdapter(adapter);
        // An empty listener is registered, so tapping a card has no effect.
        adapter.setClickListener(new MenuAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, View sharedView) {

            }
        });
        // Runs after the adapter is attached, so the first layout shows all the cards.
        loadHelpItems();
    }
}
