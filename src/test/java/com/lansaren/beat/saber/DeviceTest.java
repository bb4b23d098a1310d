/*
 * Tests DeviceUtils against Robolectric shadows. Each test sets the shadowed build, audio,
 * network, location, package, vibrator or memory state, then checks what DeviceUtils reports.
 * start() runs first so that activity exists and can reach the system services.
 */
package com.lansaren.beat.saber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.location.LocationManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVibrator;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends GameTestBase {

    @Before
    public void setUp() {
        start();
    }

    @Test
    public void deviceInfo() {
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setDevice("rocket");
        ShadowBuild.setModel("R1");
        ShadowBuild.setManufacturer("ACME");
        Locale.setDefault(Locale.JAPAN);
        // The expected model joins brand, device and model with underscores: Acme, rocket and R1
        // give Acme_rocket_R1. The manufacturer ACME is expected back lower-cased.
        assertEquals("Acme_rocket_R1", DeviceUtils.getDeviceModel());
        assertEquals("acme", DeviceUtils.getManufacturer());
        // The country code follows the default locale set above: Locale.JAPAN gives JP.
        assertEquals("JP", DeviceUtils.getCountryCode());
        // Version code, version name and package are pinned to those of the app under test.
        assertEquals(1, DeviceUtils.getVersionCode());
        assertEquals("1.0", DeviceUtils.getVersionName());
        assertEquals("com.lansaren.beat.saber", DeviceUtils.getPackageName());
        // Only the shape of the UDID is checked: two runs of digits joined by a dash.
        assertTrue(DeviceUtils.getUDID().matches("\\d+-\\d+"));
    }

    @Test
    public void headphones() {
        ShadowAudioManager audio = shadowOf(activity.getSystemService(AudioManager.class));
        // Only the set output devices count. A wired headset alone reads as wired and not
        // wireless, and a Bluetooth A2DP device reads the other way round.
        audio.setOutputDevices(List.of(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build()));
        assertTrue(DeviceUtils.isOnWiredHeadphones());
        assertFalse(DeviceUtils.isOnWirelessHeadphones());
        audio.setOutputDevices(List.of(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP).build()));
        assertFalse(DeviceUtils.isOnWiredHeadphones());
        assertTrue(DeviceUtils.isOnWirelessHeadphones());
    }

    @Test
    public void network() {
        ShadowConnectivityManager net = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // A connected mobile network of LTE type is expected to report 4g. A wifi network then
        // reports wifi and not mobile.
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, State.CONNECTED));
        assertTrue(DeviceUtils.isNetworkConnected(activity));
        assertTrue(DeviceUtils.isMobileConnected(activity));
        assertFalse(DeviceUtils.isWifiConnected(activity));
        assertEquals(ConnectivityManager.TYPE_MOBILE, DeviceUtils.getConnectedType(activity));
        assertEquals("4g", DeviceUtils.getAPNType());
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, State.CONNECTED));
        assertTrue(DeviceUtils.isWifiConnected(activity));
        assertFalse(DeviceUtils.isMobileConnected(activity));
        assertEquals("wifi", DeviceUtils.getAPNType());
        // With no active network, the connected type is -1 and the APN type is the text "null".
        net.setActiveNetworkInfo(null);
        assertFalse(DeviceUtils.isNetworkConnected(activity));
        assertEquals(-1, DeviceUtils.getConnectedType(activity));
        assertEquals("null", DeviceUtils.getAPNType());
    }

    @Test
    public void gps() {
        ShadowLocationManager location = shadowOf(activity.getSystemService(LocationManager.class));
        // isGPSEnabled follows the GPS provider's enabled flag both ways.
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(DeviceUtils.isGPSEnabled(activity));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(DeviceUtils.isGPSEnabled(activity));
    }

    @Test
    public void notch() {
        // No notch is reported by default. The OPPO manufacturer together with that system feature
        // makes it report one.
        assertFalse(DeviceUtils.isNotchScreen());
        ShadowBuild.setManufacturer("OPPO");
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(DeviceUtils.isNotchScreen());
    }

    @Test
    public void vibration() {
        // Type 1 is expected to start a vibration of 10 ms.
        DeviceUtils.vibrateWithType(1);
        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        assertTrue(vibrator.isVibrating());
        assertEquals(10, vibrator.getMilliseconds());
    }

    @Test
    public void lowEnd() {
        ShadowActivityManager am = shadowOf(activity.getSystemService(ActivityManager.class));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2L << 30 is 2 GiB of total memory, which counts as low end. 8L << 30 below is 8 GiB.
        memory.totalMem = 2L << 30;
        am.setMemoryInfo(memory);
        assertTrue(DeviceUtils.isLowEndMachine());
        memory.totalMem = 8L << 30; // with 2+ cores: level 1
        am.setMemoryInfo(memory);
        assertFalse(DeviceUtils.isLowEndMachine());
        // The low-RAM flag makes the device low end even with 8 GiB.
        am.setIsLowRamDevice(true);
        assertTrue(DeviceUtils.isLowEndMachine());
    }
}
