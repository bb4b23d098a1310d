/*
 * Base class for login managers that turn a provider credential into a Firebase sign-in and report
 * the result to a LoginManager callback. A subclass gets a credential and passes it to signInGame.
 * It overrides retrieveUserInfo to build the profile map. On both success and failure, the loading
 * dialog is hidden and the callback is called with this manager's loginType. login must run before
 * any result arrives, because it stores the callback that loginError and loginSuccess dereference.
 */
package com.lansaren.beat.saber.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Map;

public class AuthBase {

    /**
     * Subclasses declare their own TAG, but fields are not virtual. Methods defined in this class
     * therefore always log under this value.
     */
    public String TAG = "AuthBase";

    protected int loginType;
    protected Activity activity;
    protected FirebaseAuth firebaseAuth;
    protected LoginManager.LoginCompleteCallback loginCallback;

    public static final String PROFILE_USERID = "PROFILE_USERID";
    public static final String PROFILE_NICKNAME = "PROFILE_NICKNAME";
    public static final String PROFILE_GENDER = "PROFILE_GENDER";
    public static final String PROFILE_AVATAR = "PROFILE_AVATAR";

    public AuthBase(Activity activity, int loginType) {
        this.activity = activity;
        this.loginType = loginType;
        firebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * Subclasses call this first to store the callback, then start their provider's flow.
     */
    public void login(LoginManager.LoginCompleteCallback callback) {
        loginCallback = callback;
    }

    public void logout() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void signInGame(AuthCredential credential) {
        Log.d(TAG, "signInGame");
        try {
            firebaseAuth.signInWithCredential(credential).addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Exception error = task.getException();
                    Log.e(TAG, "signInGame fail, error=" + error);
                    loginError(error);
                    return;
                }

                AuthResult authResult = task.getResult();
                FirebaseUser firebaseUser = authResult.getUser();
                AdditionalUserInfo additionalUserInfo = authResult.getAdditionalUserInfo();
                Map<String, Object> attachUserInfo = retrieveUserInfo(firebaseUser, additionalUserInfo);
                loginSuccess(firebaseUser, attachUserInfo);
            });
        } catch (Exception e) {
            Log.e(TAG, "signInGame fail, error=", e);
            loginError(e);
        }
    }

    protected void loginError(Exception error) {
        Log.d(TAG, "loginError");
        LoginManager.hideLoadingDialog();
        loginCallback.onFail(error, loginType);
    }

    protected void loginSuccess(FirebaseUser firebaseUser, Map<String, Object> attachUserInfo) {
        Log.d(TAG, "loginSuccess");
        LoginManager.hideLoadingDialog();
        loginCallback.onSuccess(firebaseUser, attachUserInfo, loginType);
    }

    /**
     * Returns null here. loginSuccess passes whatever an override returns straight to the callback
     * as the extra profile map.
     */
    protected Map<String, Object> retrieveUserInfo(FirebaseUser firebaseUser, AdditionalUserInfo additionalUserInfo) {
        Log.d(TAG, "retrieveUserInfo should be implemented in subclass");
        return null;
    }
}
