package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

/**
 * Stand-in for Google Sign-In's GoogleSignInAccount, which is not served here: a signed-in
 * account, its display name and photo URL (either may be null). It is Serializable so that a
 * sign-in result Intent can carry it (see GoogleSignIn.EXTRA_ACCOUNT).
 */
public class GoogleSignInAccount implements Serializable {

    private final String displayName;
    private final String photoUrl;

    public GoogleSignInAccount(String displayName, String photoUrl) {
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
