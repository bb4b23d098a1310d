package com.lansaren.beat.saber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Helpers of the app's tests: the started MainActivity, what the game heard, the stand-ins' state. */
public abstract class GameTestBase {
    protected ActivityController<MainActivity> app;
    protected MainActivity activity;

    protected void start() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleSeconds(long s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    /** Args of the messages the game heard for method, in order. */
    protected static List<String> heard(String method) {
        String head = "GameController " + method + " ";
        return ShadowLog.getLogsForTag("Unity").stream().filter(l -> l.msg.startsWith(head))
                .map(l -> l.msg.substring(head.length())).collect(Collectors.toList());
    }

    /** Methods the game heard, in order. */
    protected static List<String> heard() {
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg.split(" ")[1]).collect(Collectors.toList());
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    protected static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** A user signed in with Google account (as on an earlier run or another device); returns the uid. */
    protected static String googleUser(String account) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("google-" + account, null));
        idle();
        return uid();
    }

    protected static Map<String, Object> doc(String path) {
        Task<DocumentSnapshot> t = FirebaseFirestore.getInstance().document(path).get();
        idle();
        return t.getResult().getData();
    }

    /** This device's branch of the user's saved data, where syncs write. */
    protected static String branch(String uid) {
        return "users/" + uid + "/branches/" + prefs("KEY_USER_DATA").getString("KEY_USER_UUID", null);
    }

    /** A login stored by an earlier run. */
    protected static void storeLogin(int type, int step) {
        prefs("KEY_LOGIN_PREFERENCES").edit().putInt("KEY_LOGIN_TYPE", type).putInt("KEY_LOGIN_STEP", step).commit();
    }

    protected static android.content.SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Finishes the provider's sign-in screen the app opened: signed in as account, or cancelled (null). */
    protected void finishSignIn(String account) {
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                account == null ? null : new Intent().putExtra("account", account));
        idle();
    }
}
