/**
 * Stand-in for the Pangle SDK's ad activity type com.bytedance.sdk.openadsdk.core.video.c.b: T() is
 * how the tracker tells the activity an app ad was run from it; here it logs under "PangleStub".
 */
package com.bytedance.sdk.openadsdk.core.video.c;

import android.app.Activity;
import android.util.Log;

public class b extends Activity {
    public void T() {
        Log.d("PangleStub", "app ad run from " + getClass().getName());
    }
}
