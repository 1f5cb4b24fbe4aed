/*
 * Runs a store screen that reads saved game progress from shared preferences and turns it into a
 * RecyclerView list. The list holds ad-reward rows, nine levelled upgrades and a new-game row,
 * with coin and income counters above it. A tap on a row passes its upgradeId to purchaseItem,
 * which calls into GameProgress. After a successful purchase, reload re-reads preferences,
 * rebuilds every row and messages the timer service. The activity binds PomodoroTimerService in
 * onStart and unbinds in onStop or onDestroy, and the ad rows stay disabled until the interstitial
 * reports loaded, which triggers a rebuild.
 */
package com.zenridex.sat.pomodoromoon;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.res.ResourcesCompat;

import com.zenridex.sat.pomodoromoon.common_classes.GameProgress;
import com.zenridex.sat.pomodoromoon.common_classes.TimedAlertDialog;
import com.zenridex.sat.pomodoromoon.goals.GoalSettings;
import com.zenridex.sat.pomodoromoon.upgrades.ListItem;
import com.zenridex.sat.pomodoromoon.upgrades.NumericUpgradeItem;
import com.zenridex.sat.pomodoromoon.upgrades.SubHeaderItem;
import com.zenridex.sat.pomodoromoon.upgrades.TextUpgradeItem;
import com.zenridex.sat.pomodoromoon.upgrades.UpgradesAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UpgradeActivity extends AppCompatActivity {

    // ArrayLists + Adapter
    private final List<ListItem> items = new ArrayList<>();
    /**
     * The adapter is built over the items list; each rebuild of that list in buildItems is
     * followed by notifyDataSetChanged in reload or in the click handler.
     */
    private final UpgradesAdapter adapter = new UpgradesAdapter(items);

    private SharedPreferences prefs;
    private float coins = 0;
    private double pps = 0;
    /**
     * Index 0 to 8 hold the levels of upgrade ids 1 to 9 (index = id - 1), index 9 the new-game
     * level, 11 the stored amount used by the 997 ad row and 12 the meteor shield count; loadState
     * replaces this array in onCreate before anything reads it.
     */
    private int[] levels = new int[14];
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    /**
     * Holds the ad row id (998, 997 or 996) that runPendingAction dispatches on; 0 means nothing
     * is pending.
     */
    private int pendingAction = 0;
    /**
     * Overwritten by updateAdCost in onCreate before buildItems formats it into the coin-ad row
     * name.
     */
    private int adCost = 10000;

    // Timer service connection
    Messenger serviceMessenger = null;
    /**
     * Set from the return of bindService and again on connect; disconnectService checks it so
     * unbindService runs at most once per bind.
     */
    boolean serviceBound;
    /**
     * On connect the binder is wrapped in a Messenger and a message with what = 1 is sent carrying
     * replyMessenger as replyTo; disconnectService sends what = 2 the same way before unbinding.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceMessenger = new Messenger(service);
            serviceBound = true;
            try {
                Message msg = Message.obtain(null, 1);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                Log.e("PM", "exception: " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the messenger is cleared; serviceBound stays true, so disconnectService still
            // unbinds later, while notifyServiceUpdate and sendSpentCoins do nothing until a
            // reconnect.
            serviceMessenger = null;
        }
    };
    /**
     * Receives replies from the service through ReplyHandler, which reads msg.what and takes no
     * further action.
     */
    final Messenger replyMessenger = new Messenger(new ReplyHandler());
    TextView moneyText;
    TextView ppsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters below: loadState must run before updateAdCost, which reads levels, and
        // interstitialAd must exist before buildItems, which calls isLoaded on it and also reads
        // coins, pps, levels and adCost.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_upgrade);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Throws NullPointerException if getSupportActionBar() returns null.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);
        moneyText = findViewById(R.id.tv_money_count);
        ppsText = findViewById(R.id.tv_pps);

        // Load and set the banner ad.
        bannerAd = findViewById(R.id.ad_upgrade);
        bannerAd.setVisibility(View.VISIBLE);
        com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
        builder.addTestDevice(getResources().getString(R.string.test_dev_moto_x));
        // This request is built once and reused for the interstitial's first load below.
        com.google.android.gms.ads.AdRequest adRequest = builder.build();
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });

        MobileAds.initialize(this, getResources().getString(R.string.APP_ID));
        MobileAds.setAppMuted(true);
        loadState();
        updateAdCost();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.pm_long_break_ad));
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Builds a fresh request and calls loadAd on the ad again, then refreshes the list
                // so the ad rows are re-rendered.
                com.google.android.gms.ads.AdRequest.Builder builder = new com.google.android.gms.ads.AdRequest.Builder();
                builder.addTestDevice(getResources().getString(R.string.test_dev_moto_x));
                com.google.android.gms.ads.AdRequest adRequest = builder.build();
                interstitialAd.loadAd(adRequest);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                // The ad rows take their enabled flag from isLoaded at build time, so the list is
                // rebuilt once the ad is ready.
                reload();
            }
        });

        // RecyclerView setup
        RecyclerView upgradeList = findViewById(R.id.rvUpgrades);
        upgradeList.setLayoutManager(new LinearLayoutManager(UpgradeActivity.this));
        upgradeList.setAdapter(adapter);
        adapter.setOnItemClickListener((itemView, position, button) -> {
            // Rows with view type 2 are read as TextUpgradeItem and every other clicked row as
            // NumericUpgradeItem, each exposing the upgradeId that purchaseItem switches on.
            int viewType = items.get(position).getViewType();
            int upgradeId;
            if (viewType == 2) {
                upgradeId = ((TextUpgradeItem) items.get(position)).upgradeId;
            } else {
                upgradeId = ((NumericUpgradeItem) items.get(position)).upgradeId;
            }
            purchaseItem(upgradeId);
            // Runs whether or not anything was bought, so every row is redrawn after each tap.
            adapter.notifyDataSetChanged();
        });
        buildItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After onStop has already unbound, serviceBound is false and this call does nothing.
        disconnectService();
        if (bannerAd != null) bannerAd.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd != null) bannerAd.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) bannerAd.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(getApplicationContext(), PomodoroTimerService.class);
        // If bindService returns false, serviceBound stays false and disconnectService will not
        // call unbindService.
        serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        disconnectService();
    }

    private void updateAdCost() {
        // The coin ad pays out the storage limit for the current levels, so the row label and the
        // reward come from the same call.
        adCost = GameProgress.getStorageLimit(levels);
    }

    private void loadState() {
        prefs = getSharedPreferences("App_Settings", MODE_MULTI_PROCESS);
        // Fills coins, levels and pps from preferences; pps is computeIncome with a first argument
        // of 1, and updateCounters shows the new values at once.
        coins = GameProgress.getMoneyAmount(prefs);
        levels = GameProgress.getAllLevels(prefs);
        pps = GameProgress.computeIncome(1, levels);
        updateCounters();
    }

    /**
     * State is re-read before the ad cost and rows are rebuilt from it; the service is then told
     * about the change and the adapter redraws.
     */
    private void reload() {
        loadState();
        updateAdCost();
        buildItems();
        notifyServiceUpdate();
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears and re-adds rows in a fixed order: ad header, coin ad 998, stored-amount ad 997,
     * meteor ad 996 only when GoalSettings.DEFAULT_FLAG is set, genetic header, upgrades 1 to 9,
     * new-game header, game 999, then a blank row; positions after 997 shift by one with the flag.
     */
    private void buildItems() {
        // Clear the list
        items.clear();
        // ADS
        items.add(new SubHeaderItem(getResources().getString(R.string.ad_reward_header)));
        String coinAdName = getString(R.string.coins_for_ad, NumberFormat.getNumberInstance().format(adCost));
        Drawable drawableAdCoinImage = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_money_count_commercial, null);
        String coinAdDesc = getResources().getString(R.string.ad_reward_cost_coins);
        // Enabled only while the interstitial is loaded at the moment the list is built.
        items.add(new TextUpgradeItem(998, coinAdName, drawableAdCoinImage, coinAdDesc, null, null, interstitialAd.isLoaded()));
        // purchaseItem computes the same capSessionTicks(pps, levels[11]) value for the 997 row,
        // so the amount shown matches the amount sent.
        final int ticksToBuy = GameProgress.capSessionTicks(pps, levels[11]);
        final String formattedTicks = NumberFormat.getNumberInstance().format(ticksToBuy);
        String timeAdName = getString(R.string.store_dialog_name_commercial, formattedTicks);
        Drawable drawableAdTimeImage = ResourcesCompat.getDrawable(getResources(), R.drawable.up_autolauncher_commercial, null);
        String timeAdDesc = getResources().getString(R.string.store_dialog_description_commercial);
        String timeAdRewardAmount = getResources().getString(R.string.reward_amount) + " " +
                NumberFormat.getIntegerInstance().format(levels[11]);
        // Needs both a loaded ad and a stored level above zero; with levels[11] == 0 the row stays
        // disabled.
        boolean timeAdEnabled = interstitialAd.isLoaded() && levels[11] > 0;
        items.add(new TextUpgradeItem(997, timeAdName, drawableAdTimeImage, timeAdDesc, timeAdRewardAmount, null, timeAdEnabled));
        if (GoalSettings.DEFAULT_FLAG) {
            String meteorAdName = getString(R.string.meteorshield_ad_name);
            Drawable drawableAdMeteorImage = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_shield, null);
            String meteorAdDesc = getResources().getString(R.string.ad_reward_cost_meteorshield);
            String meteorAdRewardAmount = getResources().getString(R.string.reward_amount) + " " +
                    NumberFormat.getIntegerInstance().format(levels[12]);
            boolean meteorAdEnabled = interstitialAd.isLoaded();
            items.add(new TextUpgradeItem(996, meteorAdName, drawableAdMeteorImage, meteorAdDesc, meteorAdRewardAmount, null, meteorAdEnabled));
        }
        items.add(new SubHeaderItem(getResources().getString(R.string.upgrades_header_genetic)));
        // Greenhouse
        double greenhouseCost = GameProgress.getCostForLevel(1, levels[0]);
        boolean greenhouseEnabled = coins > greenhouseCost;
        String greenhouseUpgradeName = getString(R.string.upgrades_greenhouse);
        Drawable greenhouseImage = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_upgrades_greenhouse, null);
        items.add(new NumericUpgradeItem(1, greenhouseUpgradeName, greenhouseImage, greenhouseCost, levels[0], 0.1, greenhouseEnabled));
        // Flute
        double fluteCost = GameProgress.getCostForLevel(2, levels[1]);
        boolean FluteEnabled = coins > fluteCost;
        String fluteUpgradeName = getString(R.string.upgrades_flute);
        Drawable fluteImage = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_upgrades_flute, null);
        items.add(new NumericUpgradeItem(2, fluteUpgradeName, fluteImage, fluteCost, levels[1], 0.3, FluteEnabled));
        // DNA
        double basicDNACost = GameProgress.getCostForLevel(3, levels[2]);
        boolean basicDNAEnabled = coins > basicDNACost;
        String basicDNAUpgradeName = getString(R.string.upgrades_dna);
        Drawable dnaImage = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_upgrades_dna, null);
        items.add(new NumericUpgradeItem(3, basicDNAUpgradeName, dnaImage, basicDNACost, levels[2], 1.2, basicDNAEnabled));
        // Cloning
        double cloningCost = GameProgress.getCostForLevel(4, levels[3]);
        boolean cloningEnabled = coins > cloningCost;
        String cloningUpgradeName = getString(R.string.upgrades_cloning);
        Drawable cloningImage = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_upgrades_cloning, null);
        items.add(new NumericUpgradeItem(4, cloningUpgradeName, cloningImage, cloningCost, levels[3], 3.6, cloningEnabled));
        // Neodoro
        double neodoroCost = GameProgress.getCostForLevel(5, levels[4]);
        boolean neodoroEnabled = coins > neodoroCost;
        String neodoroUpgradeName = getString(R.string.upgrades_neodoros);
        Drawable neodoroImage = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_upgrades_protodoro, null);
        items.add(new NumericUpgradeItem(5, neodoroUpgradeName, neodoroImage, neodoroCost, levels[4], 11, neodoroEnabled));
        // Genetic
        double geneticCost = GameProgress.getCostForLevel(6, levels[5]);
        boolean geneticEnabled = coins > geneticCost;
        String geneticUpgradeName = getString(R.string.upgrades_genetic);
        Drawable geneticImage = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_upgrades_genetic, null);
        items.add(new NumericUpgradeItem(6, geneticUpgradeName, geneticImage, geneticCost, levels[5], 30, geneticEnabled));
        // Frankendoros
        double frankendorosCost = GameProgress.getCostForLevel(7, levels[6]);
        boolean frankendorosEnabled = coins > frankendorosCost;
        String frankendorosUpgradeName = getString(R.string.upgrades_frankendoros);
        Drawable frankendorosImage = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_upgrades_frankendoros, null);
        items.add(new NumericUpgradeItem(7, frankendorosUpgradeName, frankendorosImage, frankendorosCost, levels[6], 90, frankendorosEnabled));
        // Xenodoro
        double xenodoroCost = GameProgress.getCostForLevel(8, levels[7]);
        boolean xenodoroEnabled = coins > xenodoroCost;
        String xenodoroUpgradeName = getString(R.string.upgrades_xenodoro);
        Drawable xenodoroImage = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_upgrades_xenodoro, null);
        items.add(new NumericUpgradeItem(8, xenodoroUpgradeName, xenodoroImage, xenodoroCost, levels[7], 250, xenodoroEnabled));
        // Collider
        double colliderCost = GameProgress.getCostForLevel(9, levels[8]);
        boolean colliderEnabled = coins > colliderCost;
        String ColliderUpgradeName = getString(R.string.upgrades_collider);
        Drawable colliderImage = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_upgrades_collider, null);
        items.add(new NumericUpgradeItem(9, ColliderUpgradeName, colliderImage, colliderCost, levels[8], 750, colliderEnabled));
        // GAME
        items.add(new SubHeaderItem(getResources().getString(R.string.upgrades_header_new_game)));
        double gameCost = GameProgress.getCostForLevel(999, levels[9]);
        boolean gameEnabled = coins > gameCost;
        String gameUpgradeName = getString(R.string.upgrades_new_game);
        Drawable drawableGameImage = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_upgrades_new_game, null);
        // The cost is computed again here with the same arguments as gameCost, so the shown price
        // and the enabled check agree.
        items.add(new NumericUpgradeItem(999, gameUpgradeName, drawableGameImage, GameProgress.getCostForLevel(999,
                levels[9]), levels[9], 0, gameEnabled));
        String empty = "";
        // A disabled row with id -1; purchaseItem has no case for -1, so a tap on it only triggers
        // the list refresh in the click handler.
        items.add(new TextUpgradeItem(-1, empty, ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_menu_empty, null), empty, null, null, false));
    }

    private void purchaseItem(int id) {
        // Is it a genetic upgrade?
        boolean bought = false;
        // Ids 1 to 9 each pass the matching levels[id - 1] and its preference key to
        // tryPurchaseUpgrade, which reports whether the purchase went through.
        if (id >= 1 && id <= 9) {
            switch (id) {
                case 1:
                    bought = GameProgress.tryPurchaseUpgrade(prefs, 1, levels[0], "Greenhouse_level");
                    break;
                case 2:
                    bought = GameProgress.tryPurchaseUpgrade(prefs, 2, levels[1], "Flute_level");
                    break;
                case 3:
                    bought = GameProgress.tryPurchaseUpgrade(prefs, 3, levels[2], "DNA_level");
                    break;
                case 4:
                    bought = GameProgress.tryPurchaseUpgrade(prefs, 4, levels[3], "Cloning_level");
                    break;
                case 5:
                    bought = GameProgress.tryPurchaseUpgrade(prefs, 5, levels[4], "Neodoro_level");
                    break;
                case 6:
                    bought = GameProgress.tryPurchaseUpgrade(prefs, 6, levels[5], "Genetic_level");
                    break;
                case 7:
                    bought = GameProgress.tryPurchaseUpgrade(prefs, 7, levels[6], "Frankendoros_level");
                    break;
                case 8:
                    bought = GameProgress.tryPurchaseUpgrade(prefs, 8, levels[7], "Xenodoro_level");
                    break;
                case 9:
                    bought = GameProgress.tryPurchaseUpgrade(prefs, 9, levels[8], "Collider_level");
                    break;
            }
        } else {
            // Other non-genetic upgrades.
            switch (id) {
                case 999:
                    // The new-game row buys with GameProgress.JACKPOT_AMOUNT rather than with its
                    // own level.
                    bought = GameProgress.tryBuyGame(prefs, GameProgress.JACKPOT_AMOUNT);
                    break;
                case 998:
                    pendingAction = id;
                    runPendingAction(id, 0);
                    // The coin ad sets bought to true whether or not the ad was shown, so reload
                    // always runs after this case.
                    bought = true;
                    break;
                case 997:
                    // With no stored amount, a timed dialog is shown instead and no ad is started.
                    if (levels[11] > 0) {
                        pendingAction = id;
                        runPendingAction(id, GameProgress.capSessionTicks(pps, levels[11]));
                    } else {
                        new TimedAlertDialog(this, R.drawable.ic_dialog_ai_neutral, R.string.alert_dialog_no_pomodoros_in_store).show();
                    }
                    break;
                case 996:
                    // This case leaves bought false; buyMeteorShield calls reload itself when its
                    // purchase succeeds.
                    pendingAction = id;
                    runPendingAction(id, 0);
                    break;
            }
        }
        if (bought) {
            reload();
        }
    }

    // Shows the interstitial ad, if loaded, and grants the pending reward.
    private void runPendingAction(int actionId, int ticksToBuy) {
        // The reward is granted in this same call, right after show(), not from an ad callback.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            // Dispatches on the field, not on actionId; both callers set the field to the same id
            // just before the call.
            switch (pendingAction) {
                case 998:
                    claimCoinReward();
                    break;
                case 997: // Store
                    sendSpentCoins(ticksToBuy);
                    break;
                case 996:
                    buyMeteorShield();
                    break;
                default:
                    // An unknown id returns here without resetting pendingAction.
                    return;
            }
            // Reached only after the ad was shown and one reward branch ran; if the ad is not
            // loaded, pendingAction keeps its id.
            pendingAction = 0;
        }
    }

    private void buyMeteorShield() {
        // Buys through the same path as the upgrades, with id 996, the shield count in levels[12]
        // and the key meteorshield_count.
        if (GameProgress.tryPurchaseUpgrade(prefs, 996, levels[12], "meteorshield_count")) {
            reload();
        }
    }

    private void claimCoinReward() {
        // Recomputes the reward from the current levels; addMoney returns the new total, which the
        // counters and the service then reflect.
        adCost = GameProgress.getStorageLimit(levels);
        coins = GameProgress.addMoney(prefs, adCost);
        updateCounters();
        notifyServiceUpdate();
    }

    class ReplyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The reply code is read, but no branch acts on it.
            int what = msg.what;
        }
    }

    private void notifyServiceUpdate() {
        if (serviceMessenger == null) {
            return;
        }
        // Sends what = 10 with no payload; while unbound the update is skipped without any error.
        Message msg = Message.obtain(null, 10);
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Update the displayed number of money and PPS
    private void updateCounters() {
        // For Money
        String text = NumberFormat.getIntegerInstance().format(coins);
        moneyText.setText(text);
        text = "+ " + NumberFormat.getNumberInstance().format(pps) + " " + getResources().getString(R.string.pps);
        ppsText.setText(text);
    }

    // Disconnects from the PomodoroTimerService.
    void disconnectService() {
        // Sends what = 2 first if the messenger is still connected, then unbinds and clears the
        // flag so a later call does nothing.
        if (serviceBound) {
            if (serviceMessenger != null) {
                try {
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = replyMessenger;
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                    Log.e("PM", "exception: " + e.getMessage());
                }
            }
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * The parameter shadows the coins field; from the 997 path it carries the capSessionTicks
     * result in a what = 20 message under KEY_COINS_COUNT, and it is dropped when the service is
     * not connected.
     */
    public void sendSpentCoins(int coins) {
        if (serviceMessenger != null) {
            Message msg = Message.obtain(null, 20, 0, 0);
            msg.getData().putInt("KEY_COINS_COUNT", coins);
            try {
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
