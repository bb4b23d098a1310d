package com.lansaren.beat.saber.start;

import android.content.Context;

import com.bytedance.sdk.openadsdk.f.a;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The README's example of the Pangle app-ad tracker: `src/start/run.sh pangle`. */
@RunWith(RobolectricTestRunner.class)
public class PangleExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        a tracker = a.a((event, payload) -> System.out.println("sent " + event + " " + payload), null);
        JSONObject ad1 = new JSONObject().put("data", new JSONObject().put("id", "ad1"));
        JSONObject ad2 = new JSONObject().put("data", new JSONObject().put("id", "ad2"));
        tracker.a(context, ad1, "feed", 7, false); // keeps a loader for ad1 (7: rewarded video)
        tracker.a(context, ad2, "feed", 8, false); // and one for ad2 (8: full-screen video)
        tracker.a(context, ad1, "feed");           // runs ad1's loader
        tracker.a(ad1);                            // drops ad1: sends one app_ad_event
        tracker.a(ad1);                            // ad1 is gone: sends nothing
    }
}
