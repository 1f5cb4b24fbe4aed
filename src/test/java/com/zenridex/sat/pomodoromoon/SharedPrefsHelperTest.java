/*
 * Checks two SharedPrefsHelper methods against the App_Achievements preferences: addCappedLong,
 * which stops counting at a cap, and storeMaxFloat, which replaces a stored value only with a
 * larger one.
 */
package com.zenridex.sat.pomodoromoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Counters stop at their cap, ratings keep their best value.
@RunWith(RobolectricTestRunner.class)
public class SharedPrefsHelperTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("App_Achievements", Context.MODE_PRIVATE);

    @Test
    public void counterStopsAddingAtItsCap() {
        // Twelve additions of 1 against a cap of 10; the key with "on" appended ends at 10.
        for (int i = 0; i < 12; i++) SharedPrefsHelper.addCappedLong(prefs, "achievement_moon_acres", 1, 10);
        long pending = prefs.getLong("achievement_moon_acres", 0);
        assertEquals(10, prefs.getLong("achievement_moon_acreson", 0));
        // Past the cap, a further add still returns true but leaves the base key at the value read
        // just before.
        assertTrue(SharedPrefsHelper.addCappedLong(prefs, "achievement_moon_acres", 1, 10));
        assertEquals(pending, prefs.getLong("achievement_moon_acres", 0));
    }

    @Test
    public void ratingKeepsTheHighestValue() {
        assertTrue(SharedPrefsHelper.storeMaxFloat(prefs, "achievement_rating_cps", 2.5f));
        // A lower value returns false and the stored 2.5 stays.
        assertFalse(SharedPrefsHelper.storeMaxFloat(prefs, "achievement_rating_cps", 2f));
        assertEquals(2.5f, prefs.getFloat("achievement_rating_cps", 0f), 0f);
        assertTrue(SharedPrefsHelper.storeMaxFloat(prefs, "achievement_rating_cps", 3f));
        assertEquals(3f, prefs.getFloat("achievement_rating_cps", 0f), 0f);
    }
}
