/** Stand-in for the Pangle SDK's loader factory com.a.a.a.a.a.d: a(context, adInfo, key) makes one loader. */
package com.a.a.a.a.a;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.core.e.i;

public class d {
    public static c a(Context context, i adInfo, String key) {
        String adId = adInfo.Q() == null ? null : adInfo.Q().a();
        Log.d("PangleStub", "new loader for ad " + adId + " under " + key);
        return new c(adId, key);
    }
}
