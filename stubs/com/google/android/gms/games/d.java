package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for Play Games' Games entry point (named d by the callers), which is not served here:
 * it gives the stand-in clients for a signed-in account. a gives the achievements client, b the
 * leaderboards client and c the players client.
 */
public class d {

    public static AchievementsClient a(Context context, GoogleSignInAccount account) {
        return new AchievementsClient();
    }

    public static g b(Context context, GoogleSignInAccount account) {
        return new g();
    }

    public static PlayersClient c(Context context, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }
}
