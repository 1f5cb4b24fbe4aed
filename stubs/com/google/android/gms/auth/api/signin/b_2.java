package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's GoogleSignInClient (named b_2 by the callers), which is not
 * served here. p() gives the sign-in screen's Intent (its result goes to a_2.d); s() signs in
 * silently, which succeeds only while an account is held; r() signs out and q() revokes access,
 * both clearing the held account.
 */
public class b_2 {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";

    b_2() {
    }

    public Intent p() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> s() {
        GoogleSignInAccount account = a_2.signedInAccount;
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "no account is signed in")));
        }
        return Tasks.forResult(account);
    }

    public Task<Void> r() {
        a_2.signedInAccount = null;
        return Tasks.forResult(null);
    }

    public Task<Void> q() {
        a_2.signedInAccount = null;
        return Tasks.forResult(null);
    }
}
