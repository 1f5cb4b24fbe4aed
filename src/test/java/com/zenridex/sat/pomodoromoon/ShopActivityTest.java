package com.zenridex.sat.pomodoromoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    private AppHost host;
    private SharedPreferences settings;

    @Before
    public void setUp() {
        BillingService.setPaying(false);
        host = new AppHost();
        settings = host.app.getSharedPreferences("App_Settings", 0);
    }

    @After
    public void tearDown() {
        BillingService.setPaying(false);
    }

    /** Stops the shop (it unregisters), then asks the service for its state as a new client. */
    private float serviceMoney(ActivityController<ShopActivity> shop) throws Exception {
        shop.pause().stop();
        float[] money = {Float.NaN};
        Message register = Message.obtain(null, 1);
        register.replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            money[0] = msg.getData().getFloat("KEY_MONEY_COUNT");
            return true;
        }));
        new Messenger(host.service.get().onBind(new Intent())).send(register);
        shadowOf(Looper.getMainLooper()).idle();
        return money[0];
    }

    private void tapGoods(ShopActivity shop, int position) {
        RecyclerView goods = shop.findViewById(R.id.rvGoods);
        goods.findViewHolderForAdapterPosition(position).itemView.performClick();
        host.settle(Duration.ofMillis(100));
    }

    // A watched ad pays the storage limit in coins (30,000 with a cloning level), shown
    // and sent to the service; opening the shop sets the shopping achievement flag.
    @Test
    public void rewardedAdPaysStorageLimitInCoins() throws Exception {
        settings.edit().putFloat("Money_Count", 500).putInt("Cloning_level", 1).commit();
        ActivityController<ShopActivity> controller = host.launch(ShopActivity.class, null);
        ShopActivity shop = controller.get();
        assertFalse(host.app.getSharedPreferences("App_Achievements", 0)
                .getBoolean("achievement_galactic_shopping", true));

        tapGoods(shop, 0);

        assertEquals(30500f, settings.getFloat("Money_Count", 0), 0);
        assertEquals(NumberFormat.getIntegerInstance().format(30500), shop.moneyCountView.getText().toString());
        assertEquals(30500f, serviceMoney(controller), 0);
    }

    // Buying coins gives nothing while the store answers unpaid; once it pays, the
    // purchase is consumed (so it can be bought again) and each brings a million coins.
    @Test
    public void coinsArriveOnlyForPaidPurchases() throws Exception {
        ActivityController<ShopActivity> controller = host.launch(ShopActivity.class, null);
        ShopActivity shop = controller.get();

        tapGoods(shop, 1);
        assertEquals(0f, settings.getFloat("Money_Count", 0), 0);

        BillingService.setPaying(true);
        tapGoods(shop, 1);
        assertEquals(1E06f, settings.getFloat("Money_Count", 0), 0);
        tapGoods(shop, 1);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2E06f, serviceMoney(controller), 0);
    }
}
