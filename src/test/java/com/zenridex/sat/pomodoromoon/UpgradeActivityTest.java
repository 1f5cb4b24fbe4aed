/*
 * Tests UpgradeActivity's card list against the App_Settings preferences. Each test stores coins
 * and levels, launches, then clicks cards at fixed list positions and lets the host settle. It
 * then checks the stored values, the coin and pps texts, and the service messages that ServiceTap
 * recorded after a baseline count.
 */
package com.zenridex.sat.pomodoromoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenridex.sat.pomodoromoon.upgrades.UpgradesAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    // list positions: ad header, 998, 997, genetic header, upgrades 1..9, game header, 999, spacer
    private static final int COINS_AD = 1, TICKS_AD = 2, GREENHOUSE = 4, FLUTE = 5, NEW_GAME = 14;

    private final AppHost host = new AppHost();
    private final ServiceTap tap = new ServiceTap(host);
    /**
     * The file the activity reads coins and levels from, so values written here before launch are
     * what it shows.
     */
    private final SharedPreferences prefs = host.app.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
    private UpgradeActivity activity;
    private RecyclerView list;

    // Coins and pps shown; an affordable upgrade and the new game are bought, the service told (10).
    @Test
    public void showsCoinsAndPpsAndBuysUpgradeAndNewGame() {
        prefs.edit().putFloat("Money_Count", 5000f).putInt("Greenhouse_level", 2).commit();
        launch();
        // Headers give no id; the closing spacer row reports -1.
        assertEquals(Arrays.asList(998, 997, 1, 2, 3, 4, 5, 6, 7, 8, 9, 999, -1), ids());
        assertEquals(NumberFormat.getIntegerInstance().format(5000), text(R.id.tv_money_count));
        // Greenhouse level 2 gives 1.2 pps here; one more level gives 1.3 below.
        assertEquals("+ " + NumberFormat.getNumberInstance().format(1.2) + " pps", text(R.id.tv_pps));

        // Messages sent during launch are counted first, so only those caused by the clicks are
        // compared.
        int sent = tap.codes().size();
        click(GREENHOUSE);
        // the fourth greenhouse costs 1000 * 1.12^3 = 1404.93
        assertEquals(3595.07f, prefs.getFloat("Money_Count", 0), 0.01f);
        // The level goes from 2 to 3, and the text shows the 3595.07 left as 3595.
        assertEquals(3, prefs.getInt("Greenhouse_level", 0));
        assertEquals(NumberFormat.getIntegerInstance().format(3595), text(R.id.tv_money_count));
        assertEquals("+ " + NumberFormat.getNumberInstance().format(1.3) + " pps", text(R.id.tv_pps));
        assertEquals(Arrays.asList(10), tap.codes().subList(sent, tap.codes().size()));

        // With 1,000,500 coins, the new game takes 1,000,000, leaves 500, sets new_game_level to 1
        // and resets the greenhouse to 0.
        prefs.edit().putFloat("Money_Count", 1000500f).commit();
        click(NEW_GAME);
        assertEquals(500f, prefs.getFloat("Money_Count", 0), 0.01f);
        assertEquals("1 0", prefs.getInt("new_game_level", 0) + " " + prefs.getInt("Greenhouse_level", -1));
        assertEquals(Arrays.asList(10, 10), tap.codes().subList(sent, tap.codes().size()));
    }

    // A buy the coins do not cover is refused, for an upgrade and for the new game.
    @Test
    public void unaffordableBuysAreRefused() {
        // 6000 coins cover neither the flute nor the new game.
        prefs.edit().putFloat("Money_Count", 6000f).commit();
        launch();
        int sent = tap.codes().size();
        click(FLUTE);
        click(NEW_GAME);
        assertEquals(6000f, prefs.getFloat("Money_Count", 0), 0f);
        assertEquals("0 0", prefs.getInt("Flute_level", 0) + " " + prefs.getInt("new_game_level", 0));
        // Refused buys change no stored value and send no message.
        assertEquals(sent, tap.codes().size());
    }

    // The ad rows, with the ads stand-in: 998 adds the storage limit in coins, 997 sends
    // the stored ticks (20) or, with none stored, shows the empty-store dialog.
    @Test
    public void adRewardsGiveCoinsAndTicks() {
        prefs.edit().putFloat("Money_Count", 100f).commit();
        launch();
        // With no autolaunch_count stored, the ticks ad shows a dialog and sends no message 20.
        click(TICKS_AD);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(tap.codes().contains(20));

        prefs.edit().putInt("autolaunch_count", 200).commit();
        // With no cloning level stored, the coins ad adds 10,000: 100 becomes 10,100.
        click(COINS_AD);
        assertEquals(10100f, prefs.getFloat("Money_Count", 0), 0f);
        assertEquals(NumberFormat.getIntegerInstance().format(10100), text(R.id.tv_money_count));

        click(TICKS_AD);
        // The ticks ad sends the 200 stored ticks under KEY_COINS_COUNT, adds 200 coins and sets
        // the stored count to 0.
        assertEquals(200, tap.last(20).getData().getInt("KEY_COINS_COUNT"));
        assertEquals(10300f, prefs.getFloat("Money_Count", 0), 0f);
        assertEquals(0, prefs.getInt("autolaunch_count", -1));
        assertEquals(NumberFormat.getIntegerInstance().format(10300), text(R.id.tv_money_count));
    }

    private void launch() {
        activity = host.launch(UpgradeActivity.class, new Intent(host.app, UpgradeActivity.class)).get();
        list = activity.findViewById(R.id.rvUpgrades);
    }

    private void click(int position) {
        // The click goes to the card view inside the row; settle then lets the purchase and its
        // messages complete.
        AppHost.holder(list, position).itemView.findViewById(R.id.cvUpgradesCard).performClick();
        host.settle(Duration.ofMillis(100));
    }

    /** The upgrade ids of the rows, headers left out. */
    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = AppHost.holder(list, i);
            // Only text and numeric upgrade holders carry an upgradeId; header holders match
            // neither branch and are skipped.
            if (holder instanceof UpgradesAdapter.TextUpgradeHolder) {
                ids.add(((UpgradesAdapter.TextUpgradeHolder) holder).upgradeId);
            } else if (holder instanceof UpgradesAdapter.NumericUpgradeHolder) {
                ids.add(((UpgradesAdapter.NumericUpgradeHolder) holder).upgradeId);
            }
        }
        return ids;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
