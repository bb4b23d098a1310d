/*
 * Tests the ad load rules of EyuAdManager on a started MainActivity, with a config built for each
 * test by config(). With the MAX classes used here, a load answers on the next main-looper turn:
 * an empty ad unit id fails with -5001 and any other id loads, so a key written "e1:" is an
 * adapter that always fails. Results are read as MaxStub log lines through max(), and idle() or
 * idleFor must run before a load's answer shows up.
 */
package com.lansaren.opensdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.lansaren.beat.saber.AdHelper;
import com.lansaren.beat.saber.MainActivity;
import com.lansaren.opensdk.ad.base.model.AdFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The load rules, each test with its own config (no app listener), seen through the MAX stand-in's log. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Cleared after setup so that max() counts only the loads and shows of the test's own
        // config.
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Places are "p_" + cache id for each cache with a type; keys "id:unit" of MAX; JSON with ' for ". */
    private void config(String keys, String caches) {
        StringBuilder places = new StringBuilder();
        StringBuilder keyList = new StringBuilder();
        // Splitting on 'id':' leaves each cache's text starting with its id. For
        // {'id':'def','type':...} the piece is def','type':..., and the text up to the first quote
        // gives def. Only caches with a type become places, so p_def is made, while children such
        // as fa get no place.
        for (String cacheId : caches.split("'id':'")) {
            if (cacheId.contains("'type'")) {
                String id = cacheId.substring(0, cacheId.indexOf('\''));
                places.append(",{'id':'p_").append(id).append("','cacheGroupId':'").append(id).append("'}");
            }
        }
        for (String key : keys.split(",")) {
            // Limit -1 keeps the empty unit after the colon: "e1:" gives ["e1", ""], where a plain
            // split would give one part and parts[1] would throw.
            String[] parts = key.split(":", -1);
            keyList.append(",{'id':'").append(parts[0]).append("','key':'").append(parts[1]).append("','network':'max'}");
        }
        AdConfig config = new AdConfig();
        // substring(1) drops the leading comma, so keys must not be empty and at least one cache
        // needs a type. Each ' then becomes " to make JSON.
        config.setAdPlaceConfigStr(("[" + places.substring(1) + "]").replace('\'', '"'));
        config.setAdKeyConfigStr(("[" + keyList.substring(1) + "]").replace('\'', '"'));
        config.setAdGroupConfigStr(caches.replace('\'', '"'));
        EyuAdManager.getInstance().config(activity, config, null);
    }

    /**
     * Matches by prefix, in log order, so max("loadAd f1") would also count a unit whose name
     * merely starts with f1.
     */
    private static List<String> max(String prefix) {
        return ShadowLog.getLogsForTag("MaxStub").stream().map(l -> l.msg)
                .filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    @Test
    public void eachModelFromItsConfig() {
        // Each key uses its own name as its unit, so the log lines name the keys. The list is
        // sorted because the check is about which loads start, not their order.
        config("d1:d1,d2:d2,d3:d3,f1:f1,f2:f2,h:h,l:l", "["
                + "{'id':'def','type':'interstitial','autoLoad':true,'keys':['d1','d2','d3']},"
                + "{'id':'flow','type':'interstitial','autoLoad':true,'children':['fa','fb']},"
                + "{'id':'fa','value':2,'keys':['f1']},{'id':'fb','value':1,'keys':['f2']},"
                + "{'id':'flow2','type':'interstitial','autoLoad':true,'children':['hi','lo']},"
                + "{'id':'hi','value':2,'high':true,'keys':['h']},{'id':'lo','value':1,'keys':['l']}]");
        // Default: two adapters at once; flow: the first group; two flows: the first group of each.
        assertEquals(List.of("loadAd d1", "loadAd d2", "loadAd f1", "loadAd h", "loadAd l"),
                max("loadAd").stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void flowsServeEitherFlowAndCountShows() {
        config("f1:f1,e1:,e2:,l:l", "["
                + "{'id':'flow','type':'interstitial','autoLoad':true,'children':['g']},{'id':'g','keys':['f1','e1']},"
                + "{'id':'flow2','type':'interstitial','autoLoad':true,'children':['hi','lo']},"
                + "{'id':'hi','value':2,'high':true,'keys':['e2']},{'id':'lo','value':1,'keys':['l']}]");
        // Lets every load answer: f1 and l load, while e1 and e2 fail for their empty units.
        idle();
        // The low flow's ad is served while the high flow has none.
        EyuAdManager.getInstance().show(AdFormat.INTERSTITIAL, activity, "p_flow2");
        assertEquals(List.of("displayed l"), max("displayed"));
        ShadowDialog.getLatestDialog().dismiss();
        // The shown ad counts, so with the rest of its group failed, the group loads again.
        EyuAdManager.getInstance().show(AdFormat.INTERSTITIAL, activity, "p_flow");
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // f1 loads twice: first from the config, then after its show, because with f1 shown and e1
        // failed, group g had nothing left.
        assertEquals(2, max("loadAd f1").size());
    }

    @Test
    public void failureMovesOnAndRetriesAfterTwoSeconds() {
        config("e1:,e2:,ok1:ok1,e3:,ok2:ok2", "["
                + "{'id':'def','type':'interstitial','autoLoad':true,'keys':['e1','e2','ok1']},"
                + "{'id':'flow','type':'interstitial','autoLoad':true,'children':['g1','g2']},"
                + "{'id':'g1','keys':['e3']},{'id':'g2','keys':['ok2']}]");
        idle();
        // The flow moved to its next group at once; the default model waits 2 s for the next adapter.
        assertEquals(List.of("loaded ok2"), max("loaded"));
        // The default model loaded e1 and e2 together; both failed, so after 2 s it moves on to
        // ok1, which then loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("loaded ok2", "loaded ok1"), max("loaded"));
    }

    @Test
    public void shownAdapterIsReplacedByFreshOne() {
        config("i1:u1", "[{'id':'def','type':'interstitial','autoLoad':true,'keys':['i1']}]");
        idle();
        EyuAdManager.getInstance().show(AdFormat.INTERSTITIAL, activity, "p_def");
        // One adapter is made for the first load, and one more when it is shown, to replace the
        // shown adapter.
        assertEquals(2, max("new interstitial u1").size());
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        EyuAdManager.getInstance().show(AdFormat.INTERSTITIAL, activity, "p_def");
        assertEquals(2, max("displayed u1").size());
        // The second show displayed u1 again, and its replacement is the third adapter.
        assertEquals(3, max("new interstitial u1").size());
    }

    @Test
    public void timedOutLoadFailsAndLoadsAgain() {
        config("r:rt", "[{'id':'def','type':'rewarded','autoLoad':true,'keys':['r']}]");
        // The network never answers this load.
        MaxRewardedAd.getInstance("rt", activity).setListener(null);
        // 30 s of main-looper time passes the load timeout: an ad_load_failed event with code
        // -13001 is logged under FirebaseAnalytics, and the unanswered rt adapter is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith("logEvent ad_load_failed") && l.msg.contains("code=-13001")));
        assertEquals(List.of("destroy rt"), max("destroy"));
        // The next try at once (a single adapter: itself, anew) loads and shows.
        EyuAdManager.getInstance().show(AdFormat.REWARDED, activity, "p_def");
        assertEquals(List.of("displayed rt"), max("displayed"));
    }

    @Test
    public void unknownPlaceDoesNothing() {
        AdHelper.loadRewardAd("nope");
        AdHelper.showRewardAd("nope");
        AdHelper.showInterstitialAd("nope");
        idle();
        // No dialog appears and no OnAd message reaches the game; each of the three calls logs
        // that no cache group exists for nope.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.contains(" OnAd")));
        assertEquals(3, ShadowLog.getLogsForTag("BaseAdController").stream()
                .filter(l -> l.msg.equals("CacheGroup is null for adPlaceId = nope")).count());
    }
}
