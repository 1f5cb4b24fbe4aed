package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's GoogleSignInOptions, which is not served here: what a sign-in
 * asks of the account. s is the options for signing in to games; the builder a_2 starts from
 * given options, b() adds a request and a() builds. The stand-in's accounts always carry the same
 * details, so the options hold nothing that its sign-in reads.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions s = new GoogleSignInOptions();

    public static class a_2 {

        public a_2(GoogleSignInOptions options) {
        }

        public a_2 b() {
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions();
        }
    }
}
