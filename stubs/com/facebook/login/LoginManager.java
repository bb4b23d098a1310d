/*
 * Drives a fake Facebook login through startActivityForResult and the CallbackManager. The
 * audience and behavior set beforehand are only logged and change nothing in the flow, unlike the
 * real SDK.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for Facebook Login's LoginManager. The login screen is started for request code 64206;
 * its result: String extra "error" -> onError; RESULT_OK with String extra "account" -> current
 * token "fb-" + account and onSuccess; anything else (cancel) -> onCancel.
 */
public class LoginManager {

    private static final String TAG = "Facebook";
    private static final int REQUEST_CODE = 64206;
    private static LoginManager sInstance;
    private DefaultAudience audience;
    private LoginBehavior behavior;

    public static LoginManager getInstance() {
        if (sInstance == null) sInstance = new LoginManager();
        return sInstance;
    }

    public void setDefaultAudience(DefaultAudience audience) {
        this.audience = audience;
    }

    public void setLoginBehavior(LoginBehavior behavior) {
        this.behavior = behavior;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            String account = data == null ? null : data.getStringExtra("account");
            Log.i(TAG, "login result " + resultCode + " account=" + account + " error=" + error);
            if (error != null) {
                callback.onError(new FacebookAuthorizationException(error));
            } else if (resultCode == Activity.RESULT_OK && account != null) {
                AccessToken token = new AccessToken("fb-" + account);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    /** Starts the login screen: action "com.facebook.LOGIN", the permissions in String list extra "permissions". */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "logInWithReadPermissions " + permissions + " audience=" + audience + " behavior=" + behavior
                + " customTab=" + (behavior != null && behavior.allowsCustomTabAuth));
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Clears only the access token; the real logOut also clears the current profile.
     */
    public void logOut() {
        Log.i(TAG, "logOut");
        AccessToken.setCurrentAccessToken(null);
    }
}
