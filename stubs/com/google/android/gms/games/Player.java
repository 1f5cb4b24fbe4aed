package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Stand-in for Play Games' Player, which is not served here (the callers never name it): the
 * player of a signed-in account, with the account's display name and its photo as the icon.
 */
public class Player {

    private final String displayName;
    private final Uri iconImageUri;

    Player(GoogleSignInAccount account) {
        displayName = account.getDisplayName();
        iconImageUri = account.getPhotoUrl() == null ? null : Uri.parse(account.getPhotoUrl());
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The player's icon image, or null when there is none.
     */
    public Uri getIconImageUri() {
        return iconImageUri;
    }
}
