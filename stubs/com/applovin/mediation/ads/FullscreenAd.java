/**
 * Stand-in for what AppLovin MAX's MaxInterstitialAd and MaxRewardedAd share: loadAd answers on the
 * main thread (loaded for a non-empty ad unit id, failed -5001 for an empty one); showAd of a ready
 * ad shows a plain Dialog with one TextView "Ad" (tap = click, dismiss = closed). Logs under "MaxStub".
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

/**
 * Loads reach no network: the answer is posted to the main looper and depends only on whether the
 * ad unit id is empty, whereas AppLovin MAX requests an ad from its networks and can fail for
 * other reasons, such as no fill or a timeout.
 */
abstract class FullscreenAd {
    static final String TAG = "MaxStub";
    static final int ERROR_NO_FILL = -5001;
    static final int ERROR_NOT_READY = -24;

    final String adUnitId;
    Activity activity;
    MaxAdListener listener;
    private boolean ready;
    boolean destroyed;

    FullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void loadAd() {
        Log.d(TAG, "loadAd " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                Log.d(TAG, "load failed " + ERROR_NO_FILL + " for empty ad unit id");
                if (listener != null) listener.onAdLoadFailed(adUnitId, ERROR_NO_FILL);
                return;
            }
            ready = true;
            Log.d(TAG, "loaded " + adUnitId);
            if (listener != null) listener.onAdLoaded(new MaxAd());
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void showAd() {
        MaxAd ad = new MaxAd();
        if (!isReady()) {
            Log.d(TAG, "showAd " + adUnitId + ": not ready");
            if (!destroyed && listener != null) listener.onAdDisplayFailed(ad, ERROR_NOT_READY);
            return;
        }
        ready = false;
        TextView view = new TextView(activity);
        view.setText("Ad");
        view.setTextSize(48);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x30, 0x60, 0xC0));
        view.setOnClickListener(v -> {
            Log.d(TAG, "clicked " + adUnitId);
            if (listener != null) listener.onAdClicked(ad);
        });
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            Log.d(TAG, "closed " + adUnitId);
            onClosed(ad);
        });
        dialog.show();
        Log.d(TAG, "displayed " + adUnitId);
        if (listener != null) listener.onAdDisplayed(ad);
    }

    /** The dialog was dismissed: for every ad, hidden. */
    void onClosed(MaxAd ad) {
        if (listener != null) listener.onAdHidden(ad);
    }

    public void destroy() {
        Log.d(TAG, "destroy " + adUnitId);
        destroyed = true;
        listener = null;
    }
}
