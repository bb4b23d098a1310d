/**
 * Stand-in for the Pangle SDK's com.bytedance.sdk.openadsdk.utils.af: a(adType) is the local cache
 * key for an ad type. Here only the video types are cached (7 rewarded video, 8 full-screen video,
 * numbered as Pangle's AdSlot does); any other type has none (""). Logs under "PangleStub".
 */
package com.bytedance.sdk.openadsdk.utils;

import android.util.Log;

public class af {
    public static String a(int adType) {
        String key;
        switch (adType) {
            case 7:
                key = "reward_video_cache";
                break;
            case 8:
                key = "full_screen_video_cache";
                break;
            default:
                key = "";
        }
        Log.d("PangleStub", "cache key for ad type " + adType + ": '" + key + "'");
        return key;
    }
}
