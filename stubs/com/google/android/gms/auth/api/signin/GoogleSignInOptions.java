package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's GoogleSignInOptions, which is not served here: what a sign-in
 * asks of the account. DEFAULT_GAMES_SIGN_IN is the options for signing in to games; the Builder
 * starts from given options, requestProfile adds a request and build builds. The stand-in's
 * accounts always carry the same details, so the options hold nothing that its sign-in reads.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestProfile() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
