/*
 * Tracks sign-in state for a Unity game on Android, keeping the login type and login step in
 * private SharedPreferences and reporting every outcome to the Unity "GameController" object
 * through UnitySendMessage. setup must run first: it restores the saved type, creates the matching
 * provider manager and builds a Firebase auth-state listener, which onResume attaches and onPause
 * detaches. Facebook and Google logins go through an AuthBase manager that calls back into
 * sLoginCallback, while anonymous login calls Firebase directly, and both paths end in
 * onLoginSuccess or onLoginFail. A provider login reaches the final step only after its stored
 * data is loaded as a first login or accepted through confirmLogin, and the listener signs out a
 * restored user whose step never got there.
 */
package com.lansaren.beat.saber.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import ca.fuzzlesoft.JsonCompose;
import ca.fuzzlesoft.JsonParse;

import com.lansaren.beat.saber.DataManager;
import com.lansaren.opensdk.ad.base.LoadingDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * All state lives in static fields, shared between the singleton's lifecycle methods and the
 * static entry points.
 */
public class LoginManager {
    static private String TAG = "LoginManager";

    /**
     * Type codes are persisted under KEY_LOGIN_TYPE; setup treats any value above
     * LOGIN_TYPE_NOT_LOGIN as logged in.
     */
    public static final int LOGIN_TYPE_NOT_LOGIN = 0;
    public static final int LOGIN_TYPE_ANONYMOUSLY = 1;
    public static final int LOGIN_TYPE_FACEBOOK = 2;
    public static final int LOGIN_TYPE_GOOGLE = 3;

    /**
     * Steps are persisted under KEY_LOGIN_STEP; getLoginStep returns 0 when nothing was stored,
     * which matches none of these.
     */
    public static final int LOGIN_STEP_INITIAL = 1;
    public static final int LOGIN_STEP_AUTH_SUCCESS = 2;
    public static final int LOGIN_STEP_LOGIN_SUCCESS = 3;

    private static final String KEY_LOGIN_PREFERENCES = "KEY_LOGIN_PREFERENCES";

    private static final String KEY_LOGIN_TYPE = "KEY_LOGIN_TYPE";
    private static final String KEY_LOGIN_STEP = "KEY_LOGIN_STEP";
    private static final String KEY_USERINFO = "UserInfo";

    private static LoginManager sInstance;
    /**
     * Replaced on each Facebook or Google login and null until then, so onActivityResult and
     * _logout skip it for anonymous sessions.
     */
    private static AuthBase mAuthMng = null;

    private static boolean sIsLogin = false;
    private static int sLoginType = LOGIN_TYPE_NOT_LOGIN;
    private static SharedPreferences sharedPreferences;
    private static Activity sActivity;
    /**
     * Limits the listener to one anonymous sign-in attempt until a callback sees a user again,
     * which re-arms it.
     */
    private static boolean tryLoginAnonymously;

    /**
     * Starts false and is set by the first listener callback and never reset, so the restore block
     * below runs once per process.
     */
    private static boolean firstInvocation;
    private static FirebaseAuth.AuthStateListener sAuthListener;
    private static LoadingDialog sLoadingDialog;

    /**
     * Lazily creates the instance on first call.
     */
    public static LoginManager getInstance() {
        if(sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * Must run before any static entry point, because setLoginStep and getLoginStep dereference
     * sharedPreferences, which is null until this line.
     */
    public void setup(Activity activity) {
        sActivity = activity;
        sharedPreferences = sActivity.getSharedPreferences(KEY_LOGIN_PREFERENCES, Context.MODE_PRIVATE);

        sLoginType = sharedPreferences.getInt(KEY_LOGIN_TYPE, LOGIN_TYPE_NOT_LOGIN);
        Log.d(TAG, "setup sLoginType=" + sLoginType);

        // For example a stored type of 3 (Google) sets sIsLogin, so a null-user callback will not
        // start an anonymous sign-in.
        if (sLoginType > LOGIN_TYPE_NOT_LOGIN) {
            sIsLogin = true;
        }

        // Anonymous and not-logged-in types need no provider manager, so mAuthMng keeps its
        // current value.
        switch (sLoginType) {
            case LOGIN_TYPE_FACEBOOK:
                mAuthMng = new FacebookAuthManager(sActivity);
                break;
            case LOGIN_TYPE_GOOGLE:
                mAuthMng = new GoogleAuthManager(sActivity);
                break;
        }
        tryLoginAnonymously = true;

        // Firebase calls this listener when it is registered and after each sign-in state change.
        sAuthListener = firebaseAuth -> {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                int loginStep = getLoginStep();
                Log.d(TAG, "onAuthStateChanged sIsLogin=" + sIsLogin + ", user=" + user + ", loginStep=" + loginStep);
                if (!firstInvocation) {
                    firstInvocation = true;
                    if (user != null) {
                        // A user exists but the flow stopped early, e.g. at step 2 after provider
                        // auth but before the data was accepted, so the session is discarded.
                        if (loginStep != LOGIN_STEP_LOGIN_SUCCESS) {
                            // not completed all login steps
                            // do logout
                            sActivity.runOnUiThread(() -> {
                                firebaseAuth.signOut();
                            });

                            setLoginType(LOGIN_TYPE_NOT_LOGIN);
                            setLoginStep(0);
                            sIsLogin = false;
                            return;
                        }

                        // A single provider entry with id "firebase" is taken as an anonymous
                        // account and overrides the stored type.
                        if (user.getProviderData().size() == 1) {
                            for (final UserInfo userInfo : user.getProviderData()) {
                                if (userInfo.getProviderId().equals("firebase")) {
                                    setLoginType(LOGIN_TYPE_ANONYMOUSLY);
                                }
                            }
                        }

                        // A provider account attaches its data, notifies Unity and then lets
                        // initLoginState load saved data if none is in memory.
                        if (sLoginType != LOGIN_TYPE_ANONYMOUSLY) {
                            String uid = user.getUid();
                            DataManager.getInstance().setUser(uid);
                            DataManager.getInstance().listenToUser();
                            DataManager.getInstance().updateLoginDevice();
                            UnityPlayer.UnitySendMessage("GameController", "OnInitLoginState", "");
                            initLoginState();
                         } else if (sLoginType == LOGIN_TYPE_ANONYMOUSLY) {
                            String uid = user.getUid();
                            DataManager.getInstance().setUser(uid);
                            DataManager.getInstance().listenToUser();
                            DataManager.getInstance().updateLoginDevice();
                            UnityPlayer.UnitySendMessage("GameController", "OnUserLoginAnonymously", uid);
                        }
                    }
                }

                // After the first-call block, a present user marks the session logged in; with no
                // user and no login, one anonymous sign-in starts and the flag blocks repeats.
                if (user != null) {
                    sIsLogin = true;
                    tryLoginAnonymously = true;
                } else if (!sIsLogin && tryLoginAnonymously) {
                    loginAnonymously();
                    tryLoginAnonymously = false;
                }
        };
    }

    /**
     * Passed to each provider manager so provider logins share the same success and failure
     * handling as the anonymous path.
     */
    private static LoginCompleteCallback sLoginCallback = new LoginCompleteCallback() {

        @Override
        public void onFail(Exception e, int loginType) {
            onLoginFail(e, loginType);
        }

        @Override
        public void onSuccess(FirebaseUser user, Map<String, Object> data, int loginType) {
            onLoginSuccess(user, data, loginType);
        }
    };

    /**
     * Does nothing until setup has built the listener.
     */
    public void onResume() {
        if (sAuthListener != null) {
            FirebaseAuth.getInstance().addAuthStateListener(sAuthListener);
        }
    }

    public void onPause() {
        if (sAuthListener != null) {
            FirebaseAuth.getInstance().removeAuthStateListener(sAuthListener);
        }
    }

    /**
     * Forwards the result to the current provider manager; a cancelled result closes the dialog
     * opened by loginFacebook or loginGoogle. Returns true whether or not a manager handled it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if(mAuthMng != null) {
            mAuthMng.onActivityResult(requestCode, resultCode, data);
            Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);

            if (resultCode == Activity.RESULT_CANCELED) {
                hideLoadingDialog();
            }
        }
        return true;
    }

    /**
     * Sign-in is started on the UI thread; an exception thrown while starting it is reported the
     * same way as a failed task.
     */
    public static void loginAnonymously() {
        if (sActivity == null) {
            Log.e(TAG, "activity is null");
            return;
        }
        sActivity.runOnUiThread(() -> {
            try {
                FirebaseAuth.getInstance().signInAnonymously()
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                // Sign in success, update UI with the signed-in user's information
                                Log.d(TAG, "loginAnonymously success");

                                // The anonymous path passes null info because onLoginSuccess reads
                                // info only for provider logins.
                                onLoginSuccess(task.getResult().getUser(), null, LOGIN_TYPE_ANONYMOUSLY);
                            } else {
                                // If sign in fails, display a message to the user.
                                onLoginFail(task.getException(), LOGIN_TYPE_ANONYMOUSLY);
                            }
                        });
            } catch (Exception e) {
                Log.e(TAG, "loginAnonymously fail, e=", e);
                onLoginFail(e, LOGIN_TYPE_ANONYMOUSLY);
            }
        });
    }

    /**
     * Shows the loading dialog and replaces the manager so later activity results are routed to
     * this provider.
     */
    public static void loginFacebook() {
        if (sActivity == null) {
            Log.e(TAG, "activity is null");
            return;
        }
        Log.d(TAG, "loginFacebook");
        showLoadingDialog();
        mAuthMng = new FacebookAuthManager(sActivity);
        mAuthMng.login(sLoginCallback);
    }

    public static void loginGoogle() {
        if (sActivity == null) {
            Log.e(TAG, "activity is null");
            return;
        }
        Log.d(TAG, "loginGoogle");
        showLoadingDialog();
        mAuthMng = new GoogleAuthManager(sActivity);
        mAuthMng.login(sLoginCallback);
    }

    /**
     * Pending data is synced first, and _logout runs whether the sync succeeds or fails, so a
     * failed sync never blocks logout.
     */
    public static void logout() {
        if (sActivity == null) {
            Log.e(TAG, "activity is null");
            return;
        }
        if (DataManager.getInstance().isNeedSyncData()) {
            DataManager.getInstance().syncData(new DataManager.SyncDataCallback() {
                @Override
                public void onSuccess() {
                    _logout();
                }

                @Override
                public void onFail(Exception e) {
                    Log.w(TAG, "logout syncData fail, e=" + e);
                    _logout();
                }
            });
        } else {
            _logout();
        }
    }

    /**
     * Persisting NOT_LOGIN and INITIAL stops a later setup from restoring the session; any
     * exception reports OnLogoutFail, but changes already made stay in place.
     */
    private static void _logout() {
        try {
            if(mAuthMng != null) {
                mAuthMng.logout();
            }

            sIsLogin = false;
            setLoginType(LOGIN_TYPE_NOT_LOGIN);
            setLoginStep(LOGIN_STEP_INITIAL);

            DataManager.getInstance().stopListenToUser();
            DataManager.getInstance().setWaitLoginConfirm(false);

            UnityPlayer.UnitySendMessage("GameController", "OnLogoutSuccess", "");
        } catch (Exception e) {
            UnityPlayer.UnitySendMessage("GameController", "OnLogoutFail", "");
        }
    }

    /**
     * The type is persisted even when user is null. Anonymous logins finish at once with step 3;
     * provider logins stop at step 2 until loaded data decides between a first login and a
     * confirmation through confirmLogin.
     */
    private static void onLoginSuccess(FirebaseUser user, Map<String, Object> info, int loginType) {
        setLoginType(loginType);

        if(user != null) {
            String uid = user.getUid();
            DataManager.getInstance().setUser(uid);

            if (loginType == LOGIN_TYPE_ANONYMOUSLY) {
                DataManager.getInstance().listenToUser();
                DataManager.getInstance().updateLoginDevice();
                setLoginStep(LOGIN_STEP_LOGIN_SUCCESS);
                UnityPlayer.UnitySendMessage("GameController", "OnUserLoginAnonymously", uid);

            } else {
                UnityPlayer.UnitySendMessage("GameController", "OnLoginSuccess", "");
                setLoginStep(LOGIN_STEP_AUTH_SUCCESS);

                showLoadingDialog();
                DataManager.getInstance().setWaitLoginConfirm(true);
                DataManager.getInstance().loadData(false, new DataManager.LoadDataCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> data) {
                        hideLoadingDialog();

                        // sIsLogin is set by the auth listener when it sees a user and cleared by
                        // logout; if it is false, the loaded data is dropped and the step stays at
                        // 2.
                        if (!sIsLogin) {
                            Log.w(TAG, "loadDataWhileLogin, login = false");
                            return;
                        }

                        // Existing account data: the profile is added if missing and everything
                        // goes to Unity, while the wait-confirm flag and step 2 remain until
                        // confirmLogin.
                        if (data != null) {
                            Map userInfo = (Map) data.get(KEY_USERINFO);
                            if (userInfo == null) {
                                // The profile combines the Firebase uid with the PROFILE_* values
                                // supplied by the provider manager in info.
                                userInfo = new HashMap<String, Object>() {{
                                    put("uid", uid);
                                    put("name", info.get("PROFILE_NICKNAME"));
                                    put("avatar", info.get("PROFILE_AVATAR"));
                                    put("uid3rd", info.get("PROFILE_USERID"));
                                }};

                                DataManager.getInstance().saveData(KEY_USERINFO, userInfo);
                                data.put(KEY_USERINFO, userInfo);
                            }

                            UnityPlayer.UnitySendMessage("GameController", "OnRetrievedOldUserData", JsonCompose.compose(data));

                        } else {
                            // No stored data means a first login, so the profile is saved and the
                            // flow completes here without a confirmation.
                            Map userInfo = new HashMap<String, Object>() {{
                                put("uid", uid);
                                put("name", info.get("PROFILE_NICKNAME"));
                                put("avatar", info.get("PROFILE_AVATAR"));
                                put("uid3rd", info.get("PROFILE_USERID"));
                            }};

                            DataManager.getInstance().saveData(KEY_USERINFO, userInfo);
                            DataManager.getInstance().setWaitLoginConfirm(false);
                            DataManager.getInstance().listenToUser();
                            DataManager.getInstance().updateLoginDevice();
                            setLoginStep(LOGIN_STEP_LOGIN_SUCCESS);

                            UnityPlayer.UnitySendMessage("GameController", "OnRetrievedUserData", JsonCompose.compose(new HashMap<String, Object>() {{
                                put(KEY_USERINFO, userInfo);
                            }}));

                            UnityPlayer.UnitySendMessage("GameController","OnUserFirstLogin","");
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideLoadingDialog();
                        Log.w(TAG, "loadDataWhileLogin fail, error=" + e);
                        onLoginFail(e, loginType);
                    }
                });
            }
        }
    }

    /**
     * Unity receives "1" for any failure, including a null exception, and "17012" when Firebase
     * reports a user collision.
     */
    private static void onLoginFail(Exception e, int loginType) {
        String payload = "1";
        if (e != null) {
            Log.w(TAG, "onLoginFail, loginType=" + loginType + ", error=" + e);
            if (e instanceof FirebaseAuthUserCollisionException) {
                payload = "17012";
            }
        }

        UnityPlayer.UnitySendMessage("GameController", "OnLoginFail", payload);
    }

    /**
     * Receives the JSON of the data to keep; if parsing or any later call throws, the error is
     * only logged and the step stays at 2, so the next startup signs the user out.
     */
    public static void confirmLogin(String savedDataJson) {
        try {
            Map<String, Object> data = JsonParse.map(savedDataJson);
            DataManager.getInstance().setWaitLoginConfirm(false);
            DataManager.getInstance().listenToUser();
            DataManager.getInstance().updateLoginDevice();
            DataManager.getInstance().replaceUserData(data);

            setLoginStep(LOGIN_STEP_LOGIN_SUCCESS);
        } catch (Exception e) {
            Log.w(TAG, "saveData error, e=", e);
        }
    }

    /**
     * apply writes to disk asynchronously but updates the in-memory preferences at once, so
     * getLoginStep sees the new value right away.
     */
    private static void setLoginStep(int step) {
        sharedPreferences.edit().putInt(KEY_LOGIN_STEP, step).apply();
    }

    private static int getLoginStep() {
        return sharedPreferences.getInt(KEY_LOGIN_STEP, 0);
    }

    public static int getLoginType() {
        return sLoginType;
    }

    /**
     * Keeps the static copy and the stored value equal, since getLoginType reads only the static
     * field.
     */
    private static void setLoginType(int type) {
        sLoginType = type;
        sharedPreferences.edit().putInt(KEY_LOGIN_TYPE, type).apply();
    }

    /**
     * Loads saved data only when nothing is in memory; the loaded data goes to Unity and the
     * wait-confirm flag is cleared.
     */
    private static void initLoginState() {
        Map<String, Object> userData = DataManager.getInstance().getUserData();
        if (userData != null && userData.size() > 0) {
            Map userInfo = (Map) userData.get(KEY_USERINFO);
            if (userInfo != null) {
                userInfo.containsKey("uid3rd");
            }
        } else {

            DataManager.getInstance().setWaitLoginConfirm(true);
            DataManager.getInstance().loadData(true, new DataManager.LoadDataCallback() {
                @Override
                public void onSuccess(Map<String, Object> data) {
                    if (!sIsLogin) {
                        Log.w(TAG, "loadDataWhileRestoreLogin, login = false");
                        return;
                    }

                    if (data != null) {
                        Map userInfo = (Map) data.get(KEY_USERINFO);
                        if (userInfo != null) {
                            userInfo.containsKey("uid3rd");
                        }
                        UnityPlayer.UnitySendMessage("GameController", "OnRetrievedUserData", JsonCompose.compose(data));
                        DataManager.getInstance().setWaitLoginConfirm(false);

                    } else {
                        // Null data is only logged, leaving the wait-confirm flag set.
                        Log.w(TAG, "initLoginState, data = null");
                    }
                }
                @Override
                public void onFail(Exception e) {
                    Log.w(TAG, "loadDataWhileRestoreLogin fail, error=" + e);
                    onLoginFail(e, sLoginType);
                }
            });
        }
    }

    /**
     * Runs on the UI thread and keeps at most one dialog, skipping creation while the activity is
     * finishing.
     */
    public static void showLoadingDialog() {
        if (sActivity == null) {
            Log.e(TAG, "activity is null");
            return;
        }

        sActivity.runOnUiThread(() -> {
            if(sLoadingDialog == null && !sActivity.isFinishing()) {
                sLoadingDialog = new LoadingDialog(sActivity);
                sLoadingDialog.show();
            }
        });
    }

    /**
     * Clears the reference even when dismiss throws, so the next showLoadingDialog creates a new
     * dialog.
     */
    public static void hideLoadingDialog() {
        if (sActivity == null) {
            Log.e(TAG, "activity is null");
            return;
        }

        if (sLoadingDialog != null) {
            try {
                sLoadingDialog.dismiss();
            } catch (Exception e){
                Log.e(TAG, "hideLoadingDialog Exception", e);
            }

            sLoadingDialog = null;
        }
    }

    /**
     * Implemented by sLoginCallback; data carries the provider profile read through the PROFILE_*
     * keys.
     */
    public interface LoginCompleteCallback {
        void onSuccess(FirebaseUser user, Map<String, Object> data, int loginType);
        void onFail(Exception e, int loginType);
    }

}
