/*
 * Checks, through the PangleStub log and the callback's payloads, two things. Two identical calls
 * with ad1 log one new loader, and two calls of tracker.a(ad1) send one payload.
 */
package com.bytedance.sdk.openadsdk.f;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ATest {

    /**
     * Counts the log lines under tag PangleStub that start with "new loader".
     */
    private static long newLoaders() {
        return ShadowLog.getLogsForTag("PangleStub").stream()
                .filter(l -> l.msg.startsWith("new loader")).count();
    }

    @Test
    public void keepsOneLoaderPerIdAndDropSendsOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The callback only collects payloads, so sent.size() counts how many were sent.
        List<JSONObject> sent = new ArrayList<>();
        a tracker = a.a((event, payload) -> sent.add(payload), null);
        JSONObject ad1 = new JSONObject().put("data", new JSONObject().put("id", "ad1"));

        tracker.a(context, ad1, "feed", 7, false);
        tracker.a(context, ad1, "feed", 7, false);
        assertEquals(1, newLoaders());

        tracker.a(ad1);
        tracker.a(ad1);
        // The second tracker.a(ad1) adds no payload. The one payload has status "unsubscribed" and
        // carries the ad's id under appad.
        assertEquals(1, sent.size());
        assertEquals("unsubscribed", sent.get(0).getString("status"));
        assertEquals("ad1", sent.get(0).getJSONObject("appad").getString("id"));
    }
}
