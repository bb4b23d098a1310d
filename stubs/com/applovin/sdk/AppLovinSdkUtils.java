/** Stand-in for AppLovin's AppLovinSdkUtils: dp to pixels with the context's display density. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
