package com.zenridex.sat.pomodoromoon.common_classes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameProgressTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("App_Settings", Context.MODE_PRIVATE);

    // An upgrade is bought only when the coins cover its price; each level raises the next price
    // by 12% and the income by the upgrade's weight.
    @Test
    public void upgradeCostsCoinsAndRaisesIncome() {
        GameProgress.addMoney(prefs, 1119f);
        assertFalse(GameProgress.tryPurchaseUpgrade(prefs, 1, 0, "Greenhouse_level"));
        assertEquals(1119f, GameProgress.getMoneyAmount(prefs), 0f);
        assertEquals(0, GameProgress.getAllLevels(prefs)[0]);

        GameProgress.addMoney(prefs, 1f);
        assertTrue(GameProgress.tryPurchaseUpgrade(prefs, 1, 0, "Greenhouse_level"));
        assertEquals(0f, GameProgress.getMoneyAmount(prefs), 0f);
        int[] levels = GameProgress.getAllLevels(prefs);
        assertEquals(1, levels[0]);
        assertEquals(1254.4f, GameProgress.getCostForLevel(1, levels[0]), 0.01f);
        assertEquals(1100f, GameProgress.computeIncome(1000, levels), 0.001f);

        prefs.edit().putInt("Collider_level", 2).commit();
        // 1 + 0.1 + 2 * 750
        assertEquals(1501.1f, GameProgress.computeIncome(1, GameProgress.getAllLevels(prefs)), 0.001f);
    }

    // A new game resets every upgrade, keeping the stored autolaunches.
    @Test
    public void newGameResetsUpgradesKeepingAutolaunches() {
        prefs.edit().putInt("Greenhouse_level", 3).putInt("Xenodoro_level", 1)
                .putInt("autolaunch_count", 40).commit();
        int price = (int) GameProgress.getCostForLevel(999, 0);
        GameProgress.addMoney(prefs, price);
        assertTrue(GameProgress.tryBuyGame(prefs, price));
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 40, 0, 0}, GameProgress.getAllLevels(prefs));
    }

    // Autolaunches stay within 0..1,000,000,000; the ticks offered are capped by them; the storage
    // limit follows the highest unlocked tier.
    @Test
    public void countsAndLimitsAreCapped() {
        GameProgress.addAutolaunchCount(prefs, 2.9f);
        assertEquals(2, (int) GameProgress.getInt(prefs, "autolaunch_count"));
        GameProgress.addAutolaunchCount(prefs, -5f);
        assertEquals(0, (int) GameProgress.getInt(prefs, "autolaunch_count"));
        GameProgress.addAutolaunchCount(prefs, 2e9f);
        assertEquals(1000000000, (int) GameProgress.getInt(prefs, "autolaunch_count"));

        assertEquals(2250, GameProgress.capSessionTicks(1.5, 5000));
        assertEquals(1000, GameProgress.capSessionTicks(1.5, 1000));
        assertEquals(0, GameProgress.capSessionTicks(1.5, 0));

        int[] levels = new int[14];
        assertEquals(10000, GameProgress.getStorageLimit(levels));
        levels[3] = 5;
        levels[6] = 1;
        assertEquals(600000, GameProgress.getStorageLimit(levels));
        levels[8] = 1;
        assertEquals(6000000, GameProgress.getStorageLimit(levels));
    }

    // A balance stored as an int by an older version is read back as a float.
    @Test
    public void intBalanceIsNormalizedToFloat() {
        prefs.edit().putInt("Money_Count", 250).commit();
        assertEquals(250, GameProgress.normalizeMoney(prefs));
        assertEquals(250f, GameProgress.getMoneyAmount(prefs), 0f);
    }

    // The colony bonus shows pluses up to six games, then the number.
    @Test
    public void bonusIsShownAsPlusesThenNumber() {
        assertEquals("0", GameProgress.formatBonus(0));
        assertEquals("+++", GameProgress.formatBonus(3));
        assertEquals("+7", GameProgress.formatBonus(7));
    }
}
