/*
 * Keeps achievement progress in SharedPreferences and later reports it to Google Play Games
 * through an AchievementsClient. The helper methods record boolean flags, capped long counters and
 * maximum floats, and each write uses a synchronous commit. unlockAchievements then walks a fixed
 * list of keys. It unlocks flags that exist and are false, and sends pending counter amounts as
 * increments. Recording and reporting are separate calls, so progress stored while no client is
 * available stays in preferences until unlockAchievements runs.
 */
package com.zenridex.sat.pomodoromoon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.games.AchievementsClient;

class SharedPrefsHelper {

    /**
     * commit writes synchronously, which the lint suppression allows, so the value is stored by
     * the time the method returns.
     */
    @SuppressLint("ApplySharedPref")
    private static void resetLong(SharedPreferences prefs, String name) {
        // Writes 0 rather than removing the key, so contains() stays true and later additions take
        // the counting branch of addCappedLong.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(name, 0);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    private static void setBooleanTrue(SharedPreferences prefs, String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, true);
        editor.commit();
    }

    // name + "on" holds the total added so far; adding stops once it reaches cap
    @SuppressLint("ApplySharedPref")
    public static Boolean addCappedLong(SharedPreferences prefs, String name, long addValue, long cap) {
        // Returns true in three cases: the key was absent and is created with addValue; the new
        // sum is exactly 0; or the running total in name + "on" has reached cap. Example with cap
        // 10: stored name 3, name + "on" 8 and addValue 5 give name 8, total 13 and false. The
        // next call sees 13 ≥ 10, writes nothing and returns true.
        Boolean needUnlockAchievement = false;

        // This first write stores only name. The name + "on" total is not set here, so counting
        // toward cap begins with the next call.
        if(!prefs.contains(name)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(name, addValue);
            editor.commit();
            needUnlockAchievement = true;
        } else if(prefs.getLong(name + "on", 0) < cap) {
            long value =  prefs.getLong(name, 0);
            value += addValue;
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(name, value);
            // The per-key value and the running total are written in one commit, so they change
            // together.
            editor.putLong(name + "on", prefs.getLong(name + "on", 0) + addValue);
            editor.commit();

            if(value == 0) {
                needUnlockAchievement = true;
            }
        } else {
            needUnlockAchievement = true;
        }

        return needUnlockAchievement;
    }

    /**
     * Handles two kinds of keys. A boolean flag is passed to unlock() once, while the key exists
     * and is false, and is then set true so later runs skip it. A long counter passes its pending
     * amount to increment() and is then reset to 0. In both cases the client call comes before the
     * local write.
     */
    public static void unlockAchievements(Context context, AchievementsClient mAchievementsClient, SharedPreferences prefs) {
        if (prefs.contains("achievement_my_first_pomodoro")
                && !prefs.getBoolean("achievement_my_first_pomodoro", false)) {
            // A flag whose key is absent is skipped entirely, so an achievement is reported only
            // after its key has been written at least once.
            mAchievementsClient.unlock(context.getString(R.string.achievement_my_first_pomodoro));
            setBooleanTrue(prefs, "achievement_my_first_pomodoro");
        }

        if (prefs.contains("achievement_poyekhali")
                && !prefs.getBoolean("achievement_poyekhali", false)) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_poyekhali));
            setBooleanTrue(prefs, "achievement_poyekhali");
        }

        // A counter reset to 0 is still present but sends nothing until more is added to it.
        if (prefs.contains("achievement_one_giant_leap_for_mankind")) {
            long value =  prefs.getLong("achievement_one_giant_leap_for_mankind", 0);
            if(value != 0) {
                // increment takes an int step count, so the stored long is cast. Zero is filtered
                // above, so no empty increment is sent.
                mAchievementsClient.increment(context.getString(R.string.achievement_one_giant_leap_for_mankind), (int)value);
                resetLong(prefs, "achievement_one_giant_leap_for_mankind");
            }
        }

        if (prefs.contains("achievement_galactic_shopping")
                && !prefs.getBoolean("achievement_galactic_shopping", false)) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_galactic_shopping));
            setBooleanTrue(prefs, "achievement_galactic_shopping");
        }

        if (prefs.contains("achievement_and_on_the_moon_there_will_be_tomatoes_blossom")
                && !prefs.getBoolean("achievement_and_on_the_moon_there_will_be_tomatoes_blossom", false)) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_and_on_the_moon_there_will_be_tomatoes_blossom));
            setBooleanTrue(prefs, "achievement_and_on_the_moon_there_will_be_tomatoes_blossom");
        }

        if (prefs.contains("achievement_moon_acres")) {
            long value = prefs.getLong("achievement_moon_acres", 0);
            if(value != 0) {
                mAchievementsClient.increment(context.getString(R.string.achievement_moon_acres), (int)value);
                resetLong(prefs, "achievement_moon_acres");
            }
        }

        if (prefs.contains("achievement_experienced_farmer")) {
            long value =  prefs.getLong("achievement_experienced_farmer", 0);
            if(value != 0) {
                mAchievementsClient.increment(context.getString(R.string.achievement_experienced_farmer), (int)value);
                resetLong(prefs, "achievement_experienced_farmer");
            }
        }

        if (prefs.contains("achievement_professional_farmer")) {
            long value =  prefs.getLong("achievement_professional_farmer", 0);
            if(value != 0) {
                mAchievementsClient.increment(context.getString(R.string.achievement_professional_farmer), (int)value);
                resetLong(prefs, "achievement_professional_farmer");
            }
        }

        if (prefs.contains("achievement_the_martian")) {
            long value =  prefs.getLong("achievement_the_martian", 0);
            if(value != 0) {
                mAchievementsClient.increment(context.getString(R.string.achievement_the_martian), (int)value);
                resetLong(prefs, "achievement_the_martian");
            }
        }

        if (prefs.contains("achievement_over_nine_thousand")) {
            long value =  prefs.getLong("achievement_over_nine_thousand", 0);
            if(value != 0) {
                mAchievementsClient.increment(context.getString(R.string.achievement_over_nine_thousand), (int)value);
                resetLong(prefs, "achievement_over_nine_thousand");
            }
        }

        if (prefs.contains("achievement_working_shift")) {
            long value =  prefs.getLong("achievement_working_shift", 0);
            if(value != 0) {
                mAchievementsClient.increment(context.getString(R.string.achievement_working_shift), (int)value);
                resetLong(prefs, "achievement_working_shift");
            }
        }

        if (prefs.contains("achievement_we_dont_know_vacations_in_space")
                && !prefs.getBoolean("achievement_we_dont_know_vacations_in_space", false)) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_we_dont_know_vacations_in_space));
            setBooleanTrue(prefs, "achievement_we_dont_know_vacations_in_space");
        }

        if (prefs.contains("achievement_escape_from_moon")
                && !prefs.getBoolean("achievement_escape_from_moon", false)) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_escape_from_moon));
            setBooleanTrue(prefs, "achievement_escape_from_moon");
        }

        // From here on, the preference key and the achievement string resource have different
        // names, so each pair must be kept matched by hand.
        if (prefs.contains("achievement_flute")
                && !prefs.getBoolean("achievement_flute", false)) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_do_the_fingering));
            setBooleanTrue(prefs, "achievement_flute");
        }

        if (prefs.contains("achievement_dna")
                && !prefs.getBoolean("achievement_dna", false)) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_pomodoro_park));
            setBooleanTrue(prefs, "achievement_dna");
        }

        if (prefs.contains("achievement_cloning")
                && !prefs.getBoolean("achievement_cloning", false)) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_pomodolly));
            setBooleanTrue(prefs, "achievement_cloning");
        }

        if (prefs.contains("achievement_neodoros")
                && !prefs.getBoolean("achievement_neodoros", false)) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_the_spoiler));
            setBooleanTrue(prefs, "achievement_neodoros");
        }

        if (prefs.contains("achievement_genetic")
                && !prefs.getBoolean("achievement_genetic", false)) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_gmos_have_not_harmed_anyone_yet));
            setBooleanTrue(prefs, "achievement_genetic");
        }

        if (prefs.contains("achievement_frankendoros")
                && !prefs.getBoolean("achievement_frankendoros", false)) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_its_alive));
            setBooleanTrue(prefs, "achievement_frankendoros");
        }

        if (prefs.contains("achievement_xenodoro")
                && !prefs.getBoolean("achievement_xenodoro", false)) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_how_far_can_they_go));
            setBooleanTrue(prefs, "achievement_xenodoro");
        }

        if (prefs.contains("achievement_collider")
                && !prefs.getBoolean("achievement_collider", false)) {
            mAchievementsClient.unlock(context.getString(R.string.achievement_uncertainty_principle));
            setBooleanTrue(prefs, "achievement_collider");
        }
    }

    @SuppressLint("ApplySharedPref")
    public static Boolean ensureBooleanFlag(SharedPreferences prefs, String name) {
        Boolean originalValue = false;

        if(!prefs.contains(name)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(name, false);
            editor.commit();
            originalValue = true;
        } else if(prefs.getBoolean(name, false)) {
             originalValue = true;
        }

        return originalValue;
    }

    @SuppressLint("ApplySharedPref")
    public static Boolean storeMaxFloat(SharedPreferences prefs, String pref, float value) {
        SharedPreferences.Editor editor;

        if(!prefs.contains(pref)) {
            editor = prefs.edit();
            editor.putFloat(pref, value);
        } else {
            float prevValue = prefs.getFloat(pref, (float)0.0);
            if (value > prevValue) {
                editor = prefs.edit();
                editor.putFloat(pref, value);
            } else {
                return false;
            }
        }

        // Both writing branches reach this line with editor set. The not-greater branch returns
        // earlier without opening an editor.
        editor.commit();

        return true;
    }
}
