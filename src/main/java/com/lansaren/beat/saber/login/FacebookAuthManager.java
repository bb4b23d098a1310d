/*
 * Signs in with Facebook and turns the resulting access token into a Firebase sign-in or account
 * link. The constructor configures the shared Facebook login manager and registers a callback.
 * login starts the Facebook flow on the UI thread, and its result reaches that callback only when
 * the host forwards onActivityResult here. A successful token goes to handleAccessToken, while
 * cancels and errors go to loginError. The profile map holds the Facebook id, gender and name when
 * present, and a Graph picture URL built from the id and the token.
 */
package com.lansaren.beat.saber.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AdditionalUserInfo;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseUser;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FacebookAuthManager extends AuthBase {

    /**
     * Shadows AuthBase.TAG only for code written in this class. Inherited methods such as
     * signInGame still log as AuthBase.
     */
    public String TAG = "FacebookAuthManager";

    private CallbackManager facebookCallbackMgr;
    private com.facebook.login.LoginManager facebookLoginMgr;

    public FacebookAuthManager(Activity activity) {
        super(activity, LoginManager.LOGIN_TYPE_FACEBOOK);
        facebookCallbackMgr = CallbackManager.Factory.create();
        facebookLoginMgr = com.facebook.login.LoginManager.getInstance();
        // The Facebook login manager is a process-wide singleton, so these settings apply to every
        // Facebook login in the app.
        facebookLoginMgr.setDefaultAudience(DefaultAudience.FRIENDS);
        LoginBehavior behavior = LoginBehavior.NATIVE_WITH_FALLBACK;
        try {
            // 通过反射禁用CustomTab登录方式
            Field field_allowsCustomTabAuth = LoginBehavior.class.getDeclaredField("allowsCustomTabAuth");
            field_allowsCustomTabAuth.setAccessible(true);
            // An enum constant is one shared instance, so this change holds for every use of
            // NATIVE_WITH_FALLBACK in the process. If the field is absent, the exception is
            // printed and the behavior is used unchanged.
            field_allowsCustomTabAuth.setBoolean(behavior, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        facebookLoginMgr.setLoginBehavior(behavior);
        facebookLoginMgr.registerCallback(facebookCallbackMgr, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.d(TAG, "login success");
                final AccessToken accessToken = loginResult.getAccessToken();
                handleAccessToken(accessToken);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "login cancel");
                // A cancel reaches the callback as a failure with a null error, which is what sets
                // it apart from a real error.
                loginError(null);
            }

            @Override
            public void onError(FacebookException e) {
                Log.e(TAG, "login fail, e=" + e);
                if (e instanceof FacebookAuthorizationException) {
                    // After an authorization error, the cached Facebook session is logged out
                    // before the failure is reported.
                    if (AccessToken.getCurrentAccessToken() != null) {
                        facebookLoginMgr.logOut();
                    }
                }
                loginError(e);
            }
        });
    }

    @Override
    public void login(LoginManager.LoginCompleteCallback callback) {
        Log.d(TAG, "login");
        super.login(callback);
        // Runs on the UI thread because the Facebook login launches its screen from the given
        // activity.
        activity.runOnUiThread(() -> facebookLoginMgr.logInWithReadPermissions(activity, Arrays.asList("email", "public_profile")));
    }

    @Override
    public void logout() {
        activity.runOnUiThread(() -> {
            facebookLoginMgr.logOut();
            firebaseAuth.signOut();
            Log.d(TAG, "logout");
        });
    }

    private void handleAccessToken(AccessToken token) {
        Log.d(TAG, "handleAccessToken " + token);
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        // If a Firebase user is already signed in, the Facebook credential is linked to that user.
        // A failed or throwing link falls back to a fresh sign-in with the same credential.
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        if (currentUser == null) {
            signInGame(credential);
        } else {
            try {
                // Passing the activity scopes the listener to it, so the listener is removed when
                // the activity stops.
                currentUser.linkWithCredential(credential).addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "link successful");
                            AuthResult authResult = task.getResult();
                            FirebaseUser firebaseUser = authResult.getUser();
                            AdditionalUserInfo additionalUserInfo = authResult.getAdditionalUserInfo();
                            // The token from this login result is passed in directly, whereas the
                            // sign-in path reads the SDK's current token instead.
                            Map<String, Object> attachUserInfo = retrieveUserInfo(firebaseUser, additionalUserInfo, token.getToken());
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

    protected Map<String, Object> retrieveUserInfo(FirebaseUser firebaseUser, AdditionalUserInfo additionalUserInfo, String token) {
        Map<String, Object> userInfo = new HashMap<>();

        // 获取facebook id
        Map<String, Object> profile = additionalUserInfo.getProfile();
        // PROFILE_USERID holds the Facebook id from the provider profile, not the Firebase uid.
        // Gender and name are added only when the profile has them.
        String fbID = (String) profile.get("id");
        userInfo.put(PROFILE_USERID, fbID);

        if (profile.containsKey("gender")) {
            userInfo.put(PROFILE_GENDER, profile.get("gender"));
        }
        if (profile.containsKey("name")) {
            userInfo.put(PROFILE_NICKNAME, profile.get("name"));
        }
        // The URL asks for a picture of 200 by 200 and carries the raw access token as a query
        // parameter.
        String avatarUrl = String.format("https://graph.facebook.com/%s/picture?height=200&width=200&accesstoken=%s", fbID, token);
        userInfo.put(PROFILE_AVATAR, avatarUrl);
        return userInfo;
    }

    @Override
    protected Map<String, Object> retrieveUserInfo(FirebaseUser firebaseUser, AdditionalUserInfo additionalUserInfo) {
        // Reached from signInGame. It relies on the Facebook SDK having stored a current token by
        // the time the Firebase sign-in completes.
        return retrieveUserInfo(firebaseUser, additionalUserInfo, AccessToken.getCurrentAccessToken().getToken());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        if (facebookCallbackMgr != null) {
            facebookCallbackMgr.onActivityResult(requestCode, resultCode, data);
        }
    }


}
