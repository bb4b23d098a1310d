/*
 * Tests DataManager's saved data with the app started and logged in. It covers local storage in
 * the KEY_USER_DATA preferences, syncs to this device's branch document in Firestore, and the
 * message the game hears when another device writes the login device.
 */
package com.lansaren.beat.saber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

/** Logged in anonymously at the class's first start; later tests keep that user. */
@RunWith(RobolectricTestRunner.class)
public class DataTest extends GameTestBase {

    @Before
    public void startLoggedIn() {
        start();
        ShadowLog.clear();
    }

    /**
     * The raw string DataManager keeps in preferences, or "" when nothing is stored.
     */
    private static String stored() {
        return prefs("KEY_USER_DATA").getString("KEY_USER_DATA", "");
    }

    @Test
    public void savedDataRoundTrip() {
        DataManager.saveData("rt", "{\"a\":\"b\"}");
        assertEquals("{\"a\":\"b\"}", DataManager.getDataWithKey("rt"));
        assertTrue(stored().contains("\"rt\":{\"a\":\"b\"}"));
        DataManager.saveData("bad", "not json");
        // Text that is not JSON reads back as null under its key.
        assertNull(DataManager.getDataWithKey("bad"));
        DataManager.cleanData();
        assertNull(DataManager.getDataWithKey("rt"));
        assertFalse(stored().contains("rt"));
    }

    @Test
    public void syncedEveryMinuteWhileLoggedInAndOnPause() {
        app.pause().resume(); // the timer runs from this resume
        DataManager.saveData("s1", "{\"a\":\"1\"}");
        // 59 seconds after the resume no sync has written yet. The next second reaches the
        // one-minute mark, and the branch then holds s1.
        idleSeconds(59);
        assertNull(doc(branch(uid())));
        idleSeconds(1);
        assertEquals(Map.of("a", "1"), doc(branch(uid())).get("s1"));
        DataManager.saveData("s2", "{\"a\":\"2\"}");
        // Pausing syncs at once, without waiting for the next minute.
        app.pause();
        idle();
        assertEquals(Map.of("a", "2"), doc(branch(uid())).get("s2"));
    }

    @Test
    public void anotherDeviceTakingTheLoginIsHeard() {
        FirebaseFirestore.getInstance().document("users/" + uid() + "/masters/device").set(Map.of("cur_device", "other-phone"));
        idle();
        // The game hears OnUserLoginDeviceChanged once, with an empty argument.
        assertEquals(List.of(""), heard("OnUserLoginDeviceChanged"));
    }
}
