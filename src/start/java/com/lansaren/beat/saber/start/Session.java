package com.lansaren.beat.saber.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.lansaren.beat.saber.MainActivity;
import com.lansaren.beat.saber.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

/**
 * Starts EyuApplication and MainActivity, then runs each line of standard input on the main thread:
 * `Class.method arg ...` calls a public static method of com.lansaren.beat.saber(.login); the
 * other lines are what a person does on screens the game does not draw (see README). After each
 * line it lets what was queued run and prints what the game heard and the activities started.
 */
@RunWith(RobolectricTestRunner.class)
public class Session {
    private static final String[] PACKAGES = {"com.lansaren.beat.saber.", "com.lansaren.beat.saber.login."};

    private Activity activity;
    private IntentForResult signInScreen;
    private int heard;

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
                perform(line.split("\\s+"));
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
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
                break;
            default:
                call(words[0], Arrays.copyOfRange(words, 1, words.length));
        }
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

    /** Runs what is queued, then prints what the game heard and the activities the app started. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        for (; heard < logs.size(); heard++) {
            System.out.println("game heard: " + logs.get(heard).msg);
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
