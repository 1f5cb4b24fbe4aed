package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games' LeaderboardsClient, which is not served here. Submitted scores are
 * recorded in memory for the process, where getScores reads them back; getLeaderboardIntent gives
 * a leaderboard screen's Intent, carrying the leaderboard id as EXTRA_LEADERBOARD_ID.
 */
public class LeaderboardsClient {

    static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.EXTRA_LEADERBOARD_ID";

    private static final Map<String, List<Long>> scores = new HashMap<>();

    LeaderboardsClient() {
    }

    /**
     * Submits a score to the leaderboard.
     */
    public void submitScore(String leaderboardId, long score) {
        if (!scores.containsKey(leaderboardId)) {
            scores.put(leaderboardId, new ArrayList<>());
        }
        scores.get(leaderboardId).add(score);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    /**
     * The scores submitted to the leaderboard, oldest first.
     */
    public static List<Long> getScores(String leaderboardId) {
        List<Long> submitted = scores.get(leaderboardId);
        return submitted == null ? new ArrayList<>() : new ArrayList<>(submitted);
    }
}
