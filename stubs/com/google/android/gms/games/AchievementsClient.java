package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play Games' AchievementsClient, which is not served here. Unlocks and increments
 * are recorded in memory for the process, where isUnlocked and getSteps read them back;
 * getAchievementsIntent gives the achievements screen's Intent.
 */
public class AchievementsClient {

    static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private static final Set<String> unlocked = new HashSet<>();
    private static final Map<String, Integer> steps = new HashMap<>();

    AchievementsClient() {
    }

    /**
     * Unlocks the achievement.
     */
    public void unlock(String achievementId) {
        unlocked.add(achievementId);
    }

    /**
     * Adds steps to an incremental achievement.
     */
    public void increment(String achievementId, int numSteps) {
        steps.put(achievementId, getSteps(achievementId) + numSteps);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ACHIEVEMENTS));
    }

    public static boolean isUnlocked(String achievementId) {
        return unlocked.contains(achievementId);
    }

    public static int getSteps(String achievementId) {
        Integer value = steps.get(achievementId);
        return value == null ? 0 : value;
    }
}
