package com.lansaren.beat.saber.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lansaren.beat.saber.DataManager;
import com.lansaren.beat.saber.MainActivity;
import com.lansaren.beat.saber.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts EyuApplication and MainActivity, then runs each line of standard input on the main thread:
 * `Class.method arg ...` calls a public static method of com.lansaren.beat.saber(.login); the
 * other lines are what a person does on screens the game does not draw (see README). After each
 * line it lets what was queued run and prints what the game heard, what analytics and crash reports
 * received, and the activities started. The app's classes are instrumented so that `wait N` moves
 * System.currentTimeMillis too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lansaren.beat.saber")
public class Session {
    private static final String[] PACKAGES = {"com.lansaren.beat.saber.", "com.lansaren.beat.saber.login."};
    private static final List<String> REPORTED_TAGS = List.of("FirebaseAnalytics", "FirebaseCrashlytics");
    /** A word, or an argument in single quotes that may hold spaces. */
    private static final Pattern WORD = Pattern.compile("'([^']*)'|\\S+");

    private Activity activity;
    private IntentForResult signInScreen;
    private int logged;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("$ " + line);
            try {
                perform(words(line));
            } catch (Exception e) {
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            settle();
        }
    }

    private void perform(String[] words) throws Exception {
        switch (words[0]) {
            case "signin":
                finishSignIn(Activity.RESULT_OK, new Intent().putExtra("account", words[1]));
                break;
            case "cancel":
                finishSignIn(Activity.RESULT_CANCELED, null);
                break;
            case "tap-ad":
                ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
                break;
            case "close-ad":
                ShadowDialog.getLatestDialog().dismiss();
                break;
            case "tap-native":
                ((ViewGroup) activity.findViewById(R.id.native_ad_view)).getChildAt(0).performClick();
                break;
            case "other-device":
                otherDeviceSignsIn();
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
                break;
            default:
                call(words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** Splits a line into words; in a quoted argument, \n stands for a line break. */
    private static String[] words(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(line);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1).replace("\\n", "\n") : m.group());
        }
        return words.toArray(new String[0]);
    }

    /** Another device signs in to the signed-in user: it writes the user's masters/device as DataManager.updateLoginDevice does. */
    private void otherDeviceSignsIn() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            System.out.println("no user is signed in");
            return;
        }
        String path = String.format("/%s/%s/%s/%s", DataManager.USERS_PATH, user.getUid(), DataManager.MASTERS_PATH, DataManager.DEVICE_PATH);
        FirebaseFirestore.getInstance().document(path).set(Map.of(DataManager.CUR_DEVICE_PATH, UUID.randomUUID().toString()));
    }

    private void finishSignIn(int resultCode, Intent data) {
        if (signInScreen == null) {
            System.out.println("no sign-in screen is open");
            return;
        }
        shadowOf(activity).receiveResult(signInScreen.intent, resultCode, data);
        signInScreen = null;
    }

    /** Calls Class.method with the words as its String, int or boolean parameters. */
    private void call(String target, String[] args) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> type = null;
        for (String pkg : PACKAGES) {
            try {
                type = Class.forName(pkg + target.substring(0, dot));
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (type == null) {
            throw new IllegalArgumentException("no class " + target.substring(0, dot));
        }
        for (Method method : type.getMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) || !method.getName().equals(target.substring(dot + 1))) {
                continue;
            }
            List<Object> values = new ArrayList<>();
            int next = 0;
            for (Class<?> param : method.getParameterTypes()) {
                if (Context.class.isAssignableFrom(param)) {
                    values.add(activity);
                } else if (next < args.length) {
                    String arg = args[next++];
                    values.add(param == int.class ? Integer.parseInt(arg) : param == boolean.class ? Boolean.parseBoolean(arg) : arg);
                } else {
                    next = -1;
                    break;
                }
            }
            if (next != args.length) {
                continue;
            }
            Object result = method.invoke(null, values.toArray());
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no public static " + target + " taking " + args.length + " argument(s)");
    }

    /** Runs what is queued, then prints what the game heard, what analytics and crash reports received, and the activities the app started. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logged < logs.size(); logged++) {
            ShadowLog.LogItem item = logs.get(logged);
            if (item.tag.equals("Unity")) {
                System.out.println("game heard: " + item.msg);
            } else if (REPORTED_TAGS.contains(item.tag)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        IntentForResult forResult;
        while ((forResult = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (forResult.requestCode >= 0) {
                signInScreen = forResult;
                System.out.println("screen opened: " + forResult.intent);
            } else {
                System.out.println("activity started: " + forResult.intent + " " + forResult.intent.getData());
            }
        }
    }
}
