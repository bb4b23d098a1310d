/*
 * Signs in with a Google account and exchanges its ID token for a Firebase sign-in or account
 * link. The constructor builds a sign-in client that requests an ID token for the app's web client
 * id, plus the email. login starts the Google sign-in activity with RC_SIGN_IN, and the host must
 * forward onActivityResult here for the flow to continue. A resolved account goes to
 * handleGoogleAccount and a failure goes to loginError. The profile map uses the Firebase uid as
 * the user id, plus gender, name and picture when present.
 */
package com.lansaren.beat.saber.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lansaren.beat.saber.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.HashMap;
import java.util.Map;

public class GoogleAuthManager extends AuthBase {

    /**
     * Shadows AuthBase.TAG only for code in this class.
     */
    public String TAG = "GoogleAuthManager";

    private GoogleSignInClient googleSignIn;

    /**
     * onActivityResult ignores every result whose request code differs from this one.
     */
    private static final int RC_SIGN_IN = 9001;

    public GoogleAuthManager(Activity activity) {
        super(activity, LoginManager.LOGIN_TYPE_GOOGLE);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(activity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignIn = GoogleSignIn.getClient(activity, gso);
    }

    @Override
    public void login(LoginManager.LoginCompleteCallback callback) {
        Log.d(TAG, "login");
        super.login(callback);
        activity.runOnUiThread(() -> {
            Intent signInIntent = googleSignIn.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        });
    }

    @Override
    public void logout() {
        activity.runOnUiThread(() -> {
            // Google sign-out completes asynchronously and only its outcome is logged. Firebase
            // sign-out runs without waiting for it.
            googleSignIn.signOut().addOnCompleteListener(task -> Log.d(TAG, "logout onComplete, success=" + task.isSuccessful()));
            firebaseAuth.signOut();
            Log.d(TAG, "logout");
        });
    }

    private void handleGoogleAccount(GoogleSignInAccount account) {
        Log.d(TAG, "handleGoogleAccount:" + account.getId());
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        // As in the Facebook flow, an existing Firebase user has the credential linked to it. A
        // failed or throwing link falls back to signing in with the same credential.
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        if (currentUser == null) {
            signInGame(credential);
        } else {
            try {
                currentUser.linkWithCredential(credential).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "link successful");
                            AuthResult authResult = task.getResult();
                            FirebaseUser firebaseUser = authResult.getUser();
                            AdditionalUserInfo additionalUserInfo = authResult.getAdditionalUserInfo();
                            Map<String, Object> attachUserInfo = retrieveUserInfo(firebaseUser, additionalUserInfo);
                            loginSuccess(firebaseUser, attachUserInfo);
                        } else {
                            signInGame(credential);
                        }
                    }
                });
            } catch (Exception e) {
                Log.d(TAG, "linkWithCredential failed " + e);
                signInGame(credential);
            }
        }
    }

    @Override
    protected Map<String, Object> retrieveUserInfo(FirebaseUser firebaseUser, AdditionalUserInfo additionalUserInfo) {
        Map<String, Object> userInfo = new HashMap<>();
        Map<String, Object> profile = additionalUserInfo.getProfile();
        // Unlike the Facebook manager, the user id here is the Firebase uid. The other fields
        // appear only when the provider profile contains them.
        userInfo.put(PROFILE_USERID, firebaseUser.getUid());
        if (profile.containsKey("gender")) {
            userInfo.put(PROFILE_GENDER, profile.get("gender"));
        }
        if (profile.containsKey("name")) {
            userInfo.put(PROFILE_NICKNAME, profile.get("name"));
        }
        if (profile.containsKey("picture")) {
            userInfo.put(PROFILE_AVATAR, profile.get("picture"));
        }
        return userInfo;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Throws ApiException for any unsuccessful sign-in, including a cancelled one, so
                // the callback receives that as an error.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                handleGoogleAccount(account);
            } catch (ApiException error) {
                Log.w(TAG, "Google sign in failed", error);
                loginError(error);
            }
        }
    }
}
