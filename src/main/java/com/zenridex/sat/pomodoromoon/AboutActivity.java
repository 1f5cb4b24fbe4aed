/*
 * Shows a portrait list of about-screen cards and opens the matching screen or web page when one
 * is tapped. loadMenuItems fills the list the adapter was built on and tags each card with a
 * numeric id. The click listener set in onStart maps the tapped position back to that id, and
 * handleMenuItem dispatches the id to one open method. Two ids open other activities of the app;
 * the rest send an ACTION_VIEW intent with a URL taken from string resources or built from the
 * package name.
 */
package com.zenridex.sat.pomodoromoon;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import com.zenridex.sat.pomodoromoon.menu.ListItem;
import com.zenridex.sat.pomodoromoon.menu.MenuAdapter;
import com.zenridex.sat.pomodoromoon.menu.MenuCardItem;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends AppCompatActivity {

    /**
     * Passed to MenuAdapter when the field is initialized; loadMenuItems clears and refills this
     * same list rather than replacing it.
     */
    private final List<ListItem> items = new ArrayList<>();
    private final MenuAdapter adapter = new MenuAdapter(items);

    /**
     * Cards are added in id order 1 to 11, so list position p holds card id p+1, though dispatch
     * reads cardId rather than relying on that.
     */
    private void loadMenuItems() {
        // Clearing first keeps a repeated call from duplicating cards.
        items.clear();
        items.add(
                new MenuCardItem(1, getResources().getString(R.string.about_rate), getResources().getString(R.string.about_rate_description), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_rate_star_about, null), true)
        );
        items.add(
                new MenuCardItem(2, getResources().getString(R.string.about_help), getResources().getString(R.string.about_help_description), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_help_menu, null), true)
        );
        items.add(
                new MenuCardItem(3, getResources().getString(R.string.about_shop), getResources().getString(R.string.about_shop_description), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_donate_about, null), true)
        );
        items.add(
                new MenuCardItem(4, getResources().getString(R.string.about_store), getResources().getString(R.string.about_store_description), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_about_play_store, null), true)
        );
        items.add(
                new MenuCardItem(5, getResources().getString(R.string.about_youtube), getResources().getString(R.string.about_youtube_description), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_about_youtube, null), true)
        );
        items.add(
                new MenuCardItem(6, getResources().getString(R.string.about_tumblr), getResources().getString(R.string.about_tumblr_description), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_about_tumblr, null), true)
        );
        items.add(
                new MenuCardItem(7, getResources().getString(R.string.about_facebook), getResources().getString(R.string.about_facebook_description), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_about_facebook, null), true)
        );
        items.add(
                new MenuCardItem(8, getResources().getString(R.string.about_vk), getResources().getString(R.string.about_vk_description), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_about_vk, null), true)
        );
        items.add(
                new MenuCardItem(9, getResources().getString(R.string.about_pinterest), getResources().getString(R.string.about_pinterest_description), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_about_pinterest, null), true)
        );
        items.add(
                new MenuCardItem(10, getResources().getString(R.string.about_twitter), getResources().getString(R.string.about_twitter_description), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_about_twitter, null), true)
        );
        // Card 11 has empty texts and no case in handleMenuItem, so tapping it does nothing.
        items.add(
                new MenuCardItem(11, "", "", ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_menu_empty, null), true)
        );
    }

    /**
     * Each case from 1 to 10 must match the card added with that id in loadMenuItems; renumbering
     * one side without the other sends a tap to the wrong action.
     */
    private void handleMenuItem(int itemId) {
        switch (itemId) {
            case 1:
                openRateApp();
                break;
            case 2:
                openHelp();
                break;
            case 3:
                openShop();
                break;
            case 4:
                openPlayDeveloper();
                break;
            case 5:
                openYoutube();
                break;
            case 6:
                openTumblr();
                break;
            case 7:
                openFacebook();
                break;
            case 8:
                openVk();
                break;
            case 9:
                openPinterest();
                break;
            case 10:
                openTwitter();
                break;
        }
    }

    /**
     * Opens HelpActivity inside the app rather than a URL.
     */
    public void openHelp() {
        Intent myIntent = new Intent(this, HelpActivity.class);
        startActivity(myIntent);
    }

    /**
     * ACTION_VIEW with a URL from a string resource hands the link to whichever app the system
     * resolves for it.
     */
    public void openPlayDeveloper() {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(getResources().getString(R.string.url_google_play_developer)));
        startActivity(myIntent);
    }

    /**
     * The link is built from this app's own package name, so it points at this app's store listing
     * whatever the package is called.
     */
    public void openRateApp() {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse("http://market.android.com/details?id=" + getPackageName()));
        startActivity(myIntent);
    }
    /**
     * Same pattern as openPlayDeveloper; each social-link method below repeats it with its own URL
     * resource.
     */
    public void openTumblr() {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(getResources().getString(R.string.url_tumblr)));
        startActivity(myIntent);
    }

    public void openTwitter() {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(getResources().getString(R.string.url_twitter)));
        startActivity(myIntent);
    }

    public void openVk() {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(getResources().getString(R.string.url_vk)));
        startActivity(myIntent);
    }

    public void openFacebook() {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(getResources().getString(R.string.url_facebook)));
        startActivity(myIntent);
    }
    public void openPinterest() {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(getResources().getString(R.string.url_pinterest)));
        startActivity(myIntent);
    }

    /**
     * Opens ShopActivity inside the app.
     */
    public void openShop() {
        Intent myIntent = new Intent(this, ShopActivity.class);
        startActivity(myIntent);
    }

    public void openYoutube() {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(getResources().getString(R.string.url_yotube)));
        startActivity(myIntent);
    }

    /**
     * The adapter is attached before the list is filled, but the filling still happens inside
     * onCreate, before the screen is first drawn, so the cards show without a notify call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_about);

        RecyclerView rvAboutMenu = findViewById(R.id.rvAboutMenu);
        rvAboutMenu.setLayoutManager(new LinearLayoutManager(this));
        rvAboutMenu.setAdapter(adapter);
        loadMenuItems();

    }

    /**
     * Installs the tap handler on every start; the cast to MenuCardItem holds because
     * loadMenuItems adds only MenuCardItem entries.
     */
    @Override
    protected void onStart() {
        super.onStart();
        adapter.setClickListener((view, position, clickedView) -> {
            // The tapped position is turned into that card's own id, so the action depends on
            // cardId and not on list order.
            handleMenuItem(((MenuCardItem) items.get(position)).cardId);
            adapter.notifyDataSetChanged();
        });

    }

}
