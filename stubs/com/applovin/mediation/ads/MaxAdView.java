/**
 * Stand-in for AppLovin MAX's MaxAdView (banner): loadAd answers on the main thread (loaded for a
 * non-empty ad unit id, failed -5001 for an empty one); a loaded banner reports displayed once it is
 * attached to a window, and a click when tapped. Placeholder art: a coloured "Ad". Logs under "MaxStub".
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private static final String TAG = "MaxStub";

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private boolean loaded;
    private boolean displayed;
    private boolean autoRefresh = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        TextView art = new TextView(activity);
        art.setText("Ad");
        art.setGravity(Gravity.CENTER);
        art.setTextColor(Color.WHITE);
        art.setBackgroundColor(Color.rgb(0x30, 0x60, 0xC0));
        addView(art, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            Log.d(TAG, "banner clicked " + adUnitId);
            if (listener != null) listener.onAdClicked(new MaxAd());
        });
        Log.d(TAG, "new banner " + adUnitId);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d(TAG, "banner loadAd " + adUnitId);
        // Answers on the next main-loop turn with no network request, whereas the real SDK fetches
        // an ad before calling back.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                Log.d(TAG, "banner load failed -5001 for empty ad unit id");
                if (listener != null) listener.onAdLoadFailed(adUnitId, -5001);
                return;
            }
            loaded = true;
            displayed = false;
            Log.d(TAG, "banner loaded " + adUnitId);
            if (listener != null) listener.onAdLoaded(new MaxAd());
            displayIfShown();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        displayIfShown();
    }

    /** A loaded banner on a window reports displayed, once per load. */
    private void displayIfShown() {
        if (destroyed || !loaded || displayed || !isAttachedToWindow()) {
            return;
        }
        displayed = true;
        Log.d(TAG, "banner displayed " + adUnitId);
        if (listener != null) listener.onAdDisplayed(new MaxAd());
    }

    /**
     * Only the flag changes here and nothing reads it, so this stub never reloads on its own as
     * MAX banners do while auto refresh is on.
     */
    public void startAutoRefresh() {
        autoRefresh = true;
        Log.d(TAG, "banner auto refresh " + autoRefresh + " " + adUnitId);
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        Log.d(TAG, "banner auto refresh " + autoRefresh + " " + adUnitId);
    }

    public void destroy() {
        Log.d(TAG, "banner destroy " + adUnitId);
        destroyed = true;
        listener = null;
    }
}
