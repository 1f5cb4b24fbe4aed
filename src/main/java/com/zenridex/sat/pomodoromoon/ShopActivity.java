/*
 * Shop screen that offers two goods: a rewarded video that pays coins and an in-app purchase of
 * coins. loadSettings reads the coin balance and the level array from App_Settings through
 * GameProgress, and the ad reward is set to GameProgress.getStorageLimit(levels). A finished ad
 * reaches onRewarded and then refreshMoneyCount. A purchase runs launchPurchaseFlow, then
 * purchaseListener, consumeAsync and consumeListener, which credits 1E06F coins. New balances are
 * sent to PomodoroTimerService, which the activity binds between onStart and onStop.
 */
package com.zenridex.sat.pomodoromoon;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenridex.sat.pomodoromoon.common_classes.GameProgress;
import com.zenridex.sat.pomodoromoon.errors.BillingHelper;
import com.zenridex.sat.pomodoromoon.errors.BillingResult;
import com.zenridex.sat.pomodoromoon.errors.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends AppCompatActivity implements RewardedVideoAdListener
{
	TextView moneyCountView;

	private SharedPreferences settingsPrefs;
	boolean serviceBound;
	private final List<GoodsItem> items = new ArrayList<>();
	private final GoodsAdapter adapter = new GoodsAdapter(items);
	private RewardedVideoAd adController;
	BillingHelper billing;
	/**
	 * Replaced in loadSettings by the storage limit before buildGoodsList puts it into the item
	 * label.
	 */
	private int adCoinReward = 10000;
	private float moneyCount = 0;
	/**
	 * Filled by GameProgress.getAllLevels in loadSettings; entry 11 is sent to the service after a
	 * coin purchase is consumed.
	 */
	private int [] levels = new int [14];
	// for timer service communication
	Messenger service = null;
	private final ServiceConnection serviceConnection = new ServiceConnection() {
	    public void onServiceConnected(ComponentName name, IBinder iservice) {
	        service = new Messenger(iservice);
			serviceBound = true;
	        
	        try {
	            // register this client with the service
	            Message msg = Message.obtain(null, 1);
	            msg.replyTo = replyMessenger;
	            service.send(msg);
	        } catch (RemoteException e) {
	            // There is nothing special we need to do if the
	            // service has crashed.
	        	Log.e("PM", "exception: " + e.getMessage());
	        }
	    }
	    public void onServiceDisconnected(ComponentName name) {
	        service = null;
	    }
	};
	class IncomingHandler extends Handler // Handler of incoming messages from service.
	{
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		}

	} //  IncomingHandler

	/**
	 * Passed as replyTo in the register and unregister messages so the service can identify this
	 * client.
	 */
	final Messenger replyMessenger = new Messenger(new IncomingHandler());
	/**
	 * Does nothing when billing is null, as it is after onDestroy. The result is handled by
	 * purchaseListener, and onActivityResult passes activity results to
	 * billing.handleActivityResult.
	 */
	private void buyCoins()
	{
		if (billing == null)
		{
			return;
		}
		try {
			billing.launchPurchaseFlow(this, "buy_coins", 505, purchaseListener, "");
		}
		catch (Exception e)
		{

		}
	}
	private void unlockShoppingAchievement()
	{
		// Each opening of the shop makes this call from the end of onCreate.
		SharedPreferences prefs = getSharedPreferences("App_Achievements",
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		SharedPrefsHelper.ensureBooleanFlag(prefs, "achievement_galactic_shopping");
	}
	/**
	 * Recomputes the reward from the current levels, then takes the total returned by addMoney as
	 * the balance shown and sent to the service.
	 */
	private void refreshMoneyCount()
	{
		adCoinReward = GameProgress.getStorageLimit(levels);
		moneyCount = GameProgress.addMoney(settingsPrefs, adCoinReward);
		updateMoneyView();
		sendMoneyCount(moneyCount);
	}
	private void computeAdReward()
	{
		// coins reward is based on storage level
		adCoinReward = GameProgress.getStorageLimit(levels);		
	}
	/**
	 * Order matters: levels must be loaded before computeAdReward, and moneyCountView must already
	 * be found because updateMoneyView writes to it.
	 */
	private void loadSettings()
	{
		settingsPrefs = getSharedPreferences("App_Settings",
				Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		moneyCount = GameProgress.getMoneyAmount(settingsPrefs);
		levels = GameProgress.getAllLevels(settingsPrefs);
		computeAdReward();
		updateMoneyView();		
	}
	/**
	 * Item ids 0 and 1 match their list positions; the click listener passes the position to
	 * onGoodsSelected, so the order here decides which action a row runs.
	 */
	private void buildGoodsList()
	{
		// Every flag is set to false, so no item is shown as already purchased.
		Boolean [] goodsPurchasedOnce = new Boolean [2];
		 for (int i = 0; i < goodsPurchasedOnce.length; i++)
			 goodsPurchasedOnce[i] = false;
		// ad coins
		items.clear();
		items.add(new GoodsItem(0, getString(R.string.coins_for_ad, 
				NumberFormat.getNumberInstance().format(adCoinReward)),
				getString(R.string.coins_for_ad_description), 
				ResourcesCompat.getDrawable(getResources(), R.drawable.ic_money_count_commercial, null),
				ResourcesCompat.getDrawable(getResources(), R.drawable.ic_money_count_commercial, null),
				goodsPurchasedOnce [0])); 
		// 1000000 coins
		items.add(new GoodsItem(1, getString(R.string.coins_text), getString(R.string.coins_description), 
				ResourcesCompat.getDrawable(getResources(), R.drawable.ic_money_count, null),
				ResourcesCompat.getDrawable(getResources(), R.drawable.ic_money_count, null),
				goodsPurchasedOnce [0])); 
	}
	/**
	 * Requests a new ad only when none is loaded. The ad unit id comes from a string resource, and
	 * the listed devices are registered as test devices.
	 */
	private void loadRewardedAd()
	{
		if (!adController.isLoaded())
		{
			AdRequest.Builder adBuilder = new AdRequest.Builder();
			// set test devices
			adBuilder.addTestDevice("57046AA847A53326E03EB25C4FEB1343");
			adBuilder.addTestDevice("CA7A7AC52ABC87FA36AB38E7A64ABC18");
			AdRequest request = adBuilder.build();
			adController.loadAd(getResources().getString(R.string.pm_money_for_ad), request);
		}
	}
	/**
	 * goodsId is the tapped row's position: 0 plays the ad, 1 starts the purchase, and any other
	 * value does nothing.
	 */
	private void onGoodsSelected(int goodsId)
	{
		switch (goodsId)
		{
			case 0:
				showRewardedAd();
				break;
			case 1:
				buyCoins();
				break;
		}
	}
	/**
	 * Sends the balance as a float under KEY_MONEY_COUNT; nothing is sent while the service is not
	 * connected.
	 */
	private void sendMoneyCount(float coins)
	{
		if (service == null)
			return;
		// money count message
		Message msg = Message.obtain(null, 11);
		msg.getData().putFloat("KEY_MONEY_COUNT", coins);
		try {
			service.send(msg);		
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}
	/**
	 * A tap before an ad has loaded does nothing.
	 */
	private void showRewardedAd()
	{
	    if (adController.isLoaded()) {
	    	adController.show();
	    }	
	}
	private void updateMoneyView()
	{
		// The integer formatter rounds the float half-even: 1234.5 shows as "1,234" in an English
		// locale.
		moneyCountView.setText(NumberFormat.getIntegerInstance().format(moneyCount));
	}
	//==============================================  Ad Callbacks ==========================================
	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) 
	{
	}

	@Override
	public void onRewardedVideoAdClosed() 
	{
		// Starts loading the next ad so one is ready for the next tap.
		loadRewardedAd();
	}

	@Override
	public void onRewardedVideoAdLoaded() 
	{
	}

	@Override
	public void onRewardedVideoAdOpened() 
	{
		
	}

	@Override
	public void onRewardedVideoStarted() 
	{
		
	}

	@Override
	public void onRewardedVideoCompleted() 
	{
		
	}

	@Override
	public void onRewardedVideoAdLeftApplication() 
	{
		
	}

	@Override
	public void onRewarded(RewardItem reward) 
	{
		// reward user
		if (reward.getAmount() > 0)
		{
			refreshMoneyCount();
		}
	}

	void showMessage(String str)
	{
		AlertDialog.Builder message = new AlertDialog.Builder(this);
		message.setMessage(str);
		message.setNeutralButton("OK", null);
		AlertDialog box = message.create();
		box.show();
	}
	void showError(String str)
	{
		showMessage("Error: " + str);
	}
	/**
	 * Called from both onStop and onDestroy; the serviceBound check makes the second call a no-op.
	 */
	void unbindTimerService() {
        if (serviceBound) {
            // If we have received the service, and hence registered
            // with it, then now is the time to unregister.
            if (service != null) {
                try {
                    // unregister this client
                    Message msg = Message.obtain(null, 2);
                    msg.replyTo = replyMessenger;
                    service.send(msg);
                } catch (RemoteException e) {
                    // There is nothing special we need to do, if the
                    // service has crashed.
                	Log.e("PM", "exception: " + e.getMessage());
                }
            }
            // Detach the service connection.
            unbindService(serviceConnection);
            serviceBound = false;
        }		
	}
	public void sendCoinsCount(int coins)
	{
		if (service != null)
		{
			// coins count message
			Message msg = Message.obtain(null, 20, 0, 0);
			msg.getData().putInt("KEY_COINS_COUNT", coins);
			try {
				service.send(msg);		
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	// In App Billing
	final BillingHelper.PurchaseFinishedListener purchaseListener = new BillingHelper.PurchaseFinishedListener()
	{
		@Override
		public void onPurchaseFinished(BillingResult result, Purchase purchase) 
		{
			// billing is null after onDestroy, so callbacks that arrive later do nothing.
			if (billing == null)
				return;
			String message;
			// A failed or cancelled purchase returns without a message.
			if (result.isFailure()) 
			{
				return;
			}

			if (!verifyPurchase(purchase)) 
			{
				message = getResources().getString(R.string.error_purchasing);
				showError(message);
				return;
			}
			String sku = purchase.getSku();

			// consume the items
			if (sku.equals("buy_coins"))
			{
				// Successfully purchased coins
				billing.consumeAsync(purchase, consumeListener);
			}
		}
	};
	boolean verifyPurchase(Purchase purchase)  
	{
		// Returns true whenever validate returns without throwing.
		purchase.validate();
		return true;
	}
	// Listener that's called when we finish consuming the items
	final BillingHelper.ConsumeFinishedListener consumeListener = new BillingHelper.ConsumeFinishedListener() 
	{
		@Override
		public void onConsumeFinished(Purchase purchase, BillingResult result) 
		{
			if (billing == null)
				return;
			if (result.isSuccess()) 
			{
				// successfully consumed, so we apply the coins.
				String skuItem = purchase.getSku();
				if (skuItem.equals("buy_coins"))
				{
					// Credits one million coins through GameProgress and sends the new balance and
					// levels[11] to the service.
					float newMoneyCount = GameProgress.addMoney(settingsPrefs, 1E06F);
					sendMoneyCount(newMoneyCount);
					sendCoinsCount(levels[11]);
				}
			}
			else 
			{
				// The BillingResult is appended to the localized error text.
				showError(getResources().getString(R.string.error_while_consuming) + result);
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
    	super.onActivityResult(requestCode, resultCode, data);
    	if (billing == null)
    		return;
    	// Results that billing does not handle are passed on to super.
    	if (!billing.handleActivityResult(requestCode, resultCode, data)) 
    	{
    		super.onActivityResult(requestCode, resultCode, data);
    	}
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_shop);
		
		// Found before loadSettings, whose updateMoneyView writes to it.
		moneyCountView = (TextView) findViewById(R.id.tv_money_count);
		MobileAds.initialize(this, getResources().getString(R.string.APP_ID));
		MobileAds.setAppMuted(true);
		// get coins amount and goods count
		loadSettings();
		// initialize ad listener
		adController = MobileAds.getRewardedVideoAdInstance(this);
		// The listener must be set before loadRewardedAd so the load and reward callbacks reach
		// this activity.
		adController.setRewardedVideoAdListener(this);
		loadRewardedAd();
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvGoods);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new GoodsAdapter.GoodsClickListener() {
			@Override
			public void onItemClick(View view, int position, View iv) {
				onGoodsSelected(position);
				adapter.notifyDataSetChanged();
			}
        });
		// Built after loadSettings so the ad row's label shows the computed reward.
		buildGoodsList();

		String key = getResources().getString(R.string.rca_key);
		billing = new BillingHelper(this, key);

		billing.setDebugLogging(false);
		// The setup callback does nothing with the result; buyCoins only checks that billing is
		// not null.
		billing.startSetup(new BillingHelper.QueryInventoryListener()
		{
			@Override
			public void onQueryInventoryFinished(BillingResult result)
			{
				if (result.isSuccess())
				{
				}
			}
		});
		unlockShoppingAchievement();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unbindTimerService();
		if (billing != null)
		{
			try
			{
				billing.dispose();
			}
			catch (IllegalArgumentException e)
			{
				Log.e("PM", "exception: " + e.getMessage());
			}
		}
		// Cleared even when dispose throws, so the billing listeners and buyCoins return early
		// afterwards.
		billing = null;
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Pause the rewarded video ad.
		adController.pause(this);
	}	
	@Override
	public void onResume()
	{
		super.onResume();
		adController.resume(this);
	}	
	@Override
	protected void onStart() {
		super.onStart();
		// bind to timer service 
        serviceBound = bindService(new Intent(getApplicationContext(), PomodoroTimerService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);		
	}
	@Override
    protected void onStop() {
        // Unbind from the service
        super.onStop();
        unbindTimerService();
    }
}
