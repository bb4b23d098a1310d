package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google Sign-In's GoogleSignIn. The provider's screen answers with a result intent
 * carrying String extra "account"; without it (cancel, null data) the sign-in failed.
 */
public final class GoogleSignIn {

    static final String TAG = "GoogleSignIn";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        Log.i(TAG, "getClient idToken for " + options.serverClientId + ", email=" + options.email);
        return new GoogleSignInClient(options);
    }

    /** An already completed Task: the account, or ApiException with status CANCELED. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra("account");
        Log.i(TAG, "signed in account " + account);
        if (account == null)
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        return Tasks.forResult(new GoogleSignInAccount(account));
    }
}
