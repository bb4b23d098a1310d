/*
 * Tests the ad jobs the game calls through AdHelper on a started MainActivity with its shipped
 * config, checked the way the game hears them. Ads show as dialogs, banner views and native views
 * in the activity, and heard() keeps only the ad callbacks sent under the Unity tag, each as
 * "GameController OnAdX place". Any call that queues work needs idle() before its effect is
 * checked.
 */
package com.lansaren.opensdk.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;
import com.lansaren.beat.saber.AdHelper;
import com.lansaren.beat.saber.MainActivity;
import com.lansaren.beat.saber.R;
import com.lansaren.opensdk.ad.EyuAdManager;
import com.lansaren.opensdk.ad.base.model.AdFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** The ad jobs with the shipped config, from the started app, as the game hears them. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The filter on " OnAd" drops every other message logged under the Unity tag.
     */
    private static List<String> heard() {
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg)
                .filter(m -> m.contains(" OnAd")).collect(Collectors.toList());
    }

    /**
     * Asserts that the latest dialog is showing, so a test fails here if the ad never showed.
     */
    private static Dialog shownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void rewardedAdRewardsAfterCloseAndReward() {
        AdHelper.loadRewardAd("reward_ad");
        idle();
        AdHelper.showRewardAd("reward_ad");
        // Only OnAdShowed comes before the dismiss; OnAdClosed and then OnAdRewarded follow it, in
        // that order.
        assertEquals(asList("GameController OnAdShowed reward_ad"), heard());
        shownAd().dismiss();
        idle();
        assertEquals(asList("GameController OnAdShowed reward_ad", "GameController OnAdClosed reward_ad",
                "GameController OnAdRewarded reward_ad"), heard());
    }

    @Test
    public void interstitialShowsClicksAndCloses() {
        AdHelper.loadInterstitialAd("inter_ad");
        idle();
        AdHelper.showInterstitialAd("inter_ad");
        Dialog dialog = shownAd();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        idle();
        assertEquals(asList("GameController OnAdShowed inter_ad", "GameController OnAdClicked inter_ad",
                "GameController OnAdClosed inter_ad"), heard());
    }

    @Test
    public void defaultNativeAdOpensStoreAndHides() {
        ViewGroup container = activity.findViewById(R.id.native_ad_view);
        AdHelper.loadNativeAd("native_ad");
        AdHelper.showNativeAd("native_ad");
        idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        TextView ad = (TextView) container.getChildAt(0);
        // The container holds a TextView reading Ad. Tapping it starts a VIEW intent for this
        // app's market URL, aimed at the package com.android.vending.
        assertEquals("Ad", ad.getText().toString());
        ad.performClick();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.lansaren.beat.saber"), intent.getData());
        assertEquals("com.android.vending", intent.getPackage());

        // Hiding empties the container as well as making it GONE.
        AdHelper.hideNativeAd("native_ad");
        idle();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());

        // With no URL configured a tap starts nothing.
        EyuRemoteConfigHelper.sValues.put("android_default_native_ad_url", "");
        AdHelper.showNativeAd("native_ad");
        idle();
        // The view is shown again, this time with an empty URL.
        container.getChildAt(0).performClick();
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void bannerLandsInContainer() {
        // The banner goes into the container passed to show, not into the activity's layout, and
        // no idle is needed before the check.
        FrameLayout container = new FrameLayout(activity);
        EyuAdManager.getInstance().show(AdFormat.BANNER, activity, container, "banner_ad");
        assertTrue(container.getChildAt(0) instanceof MaxAdView);
    }
}
