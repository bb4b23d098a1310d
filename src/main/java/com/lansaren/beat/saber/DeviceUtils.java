/*
 * Static helpers that read device facts for the app: model and version strings, audio outputs,
 * network type, screen notch, country and device level. Most of them use sActivity, so
 * setMainActivity must run before they are called. Network helpers take a Context and return
 * false, -1 or "null" when there is no active network. Notch detection tries the platform cutout
 * API first, then reflective or feature checks for a few manufacturers. Vibration builds its
 * effect once and reuses it.
 */
package com.lansaren.beat.saber;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.app.ActivityCompat;

import com.appsflyer.AppsFlyerLib;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceUtils {

    public static final int VIVO_FILLET = 0x00000008;
    /**
     * The feature flag passed to the reflective call in isNotchScreen_vivo.
     */
    public static final int VIVO_NOTCH = 0x00000020;

    /**
     * Set by setMainActivity; getAPNType is the only method here that checks it for null.
     */
    private static Activity sActivity;
    private static String TAG = "DeviceUtils";
    private static Vibrator sVibrator;
    private static VibrationEffect sLightEffect;
    private static VibrationEffect sMediumEffect;
    private static VibrationEffect sHeavyEffect;


    /**
     * Joins brand, device and model with underscores, e.g. "b", "d", "m" gives "b_d_m".
     */
    public static String getDeviceModel() {
        String model = Build.BRAND + "_" + Build.DEVICE + "_" + Build.MODEL;
        Log.d("DeviceUtils", "getDeviceModel model = " + model);
        return model;
    }

    public static void setMainActivity(Activity activity) {
        Log.d("DeviceUtils", "getDeviceModel model = 1");
        sActivity = activity;
    }

    public static String getUDID() {
        Log.d("DeviceUtils", "getDeviceModel model = 2");
        // The AppsFlyer SDK gives the id for this app install.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(sActivity);
    }

    /**
     * From API 23 it scans output devices for wired headphones or a headset; older releases ask
     * AudioManager.isWiredHeadsetOn.
     */
    public static boolean isOnWiredHeadphones() {
        AudioManager audioManager = (AudioManager) sActivity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null)
            return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo device : devices) {
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET)
                    return true;
            }
        } else {
            boolean wiredHeadsetOn = audioManager.isWiredHeadsetOn();
            if (wiredHeadsetOn)
                return true;
        }
        return false;
    }

    /**
     * Counts a Bluetooth A2DP or SCO output, read from the device list from API 23 and from the
     * two AudioManager flags before that.
     */
    public static boolean isOnWirelessHeadphones() {
        AudioManager audioManager = (AudioManager) sActivity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null)
            return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo device : devices) {
                if (device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
                    return true;
            }
        } else {
            boolean a2dpOn = audioManager.isBluetoothA2dpOn();
            boolean scoOn = audioManager.isBluetoothScoOn();
            if (a2dpOn || scoOn)
                return true;
        }
        return false;
    }

    public static int getVersionCode() {
        // -1 stays as the result when the package lookup throws.
        int versionCode = -1;
        try {
            versionCode = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            versionName = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    public static String getPackageName() {
        String PackageName = "";
        try {
            PackageName = sActivity.getPackageManager().getPackageInfo(sActivity.getPackageName(), 0).packageName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return PackageName;
    }

    /**
     * The dialog's OK button requests the permission with the same request code, so the result
     * comes back to the activity's permission callback.
     */
    private static void showExplanation(String title,
                                        String message,
                                        final String permission,
                                        final int permissionRequestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        requestPermission(permission, permissionRequestCode);
                    }
                });
        builder.create().show();
    }

    private static void requestPermission(String permissionName, int permissionRequestCode) {
        ActivityCompat.requestPermissions(sActivity,
                new String[]{permissionName}, permissionRequestCode);
    }

    /**
     * 判定网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        boolean ret = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Null context or no active network gives false; otherwise the active network's
            // availability.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return ret;
    }

    /**
     * 判定wifi网络是否可用
     */
    public static boolean isWifiConnected(Context context) {
        boolean ret = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // True only when the active network is Wi-Fi and available.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return networkInfo.isAvailable();
            }
        }
        return ret;
    }

    /**
     * 判定移动网络是否可用
     */
    public static boolean isMobileConnected(Context context) {
        boolean ret = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // True only when the active network is mobile and available.
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return networkInfo.isAvailable();
            }

        }
        return ret;
    }

    /**
     * 获取连接的网络类型
     *
     * @param context
     * @return 网络类型(TYPE_MOBILE,TYPE_WIFI, -1)
     */
    public static int getConnectedType(Context context) {
        // Returns a ConnectivityManager TYPE_ value for an available active network, else -1.
        int ret = -1;

        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return networkInfo.getType();
            }
        }

        return ret;
    }

    /**
     * 判定网络类型
     *
     * @return 网络类型
     */
    public static String getAPNType() {
        // Returns the literal "null" when there is no activity or network, and a type other than
        // Wi-Fi or mobile also leaves "null".
        String netName = "null";
        if (sActivity == null) {
            return netName;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) sActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (null == networkInfo) {
                return netName;
            }
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netName = "wifi";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                // LTE, IWLAN and any subtype numbered above IWLAN, including newer ones such as
                // NR, map to "4g"; the listed 3G and 2G subtypes map to "3g" and "2g", and the
                // rest, including unknown, map to "mobile".
                int type = networkInfo.getSubtype();
                TelephonyManager tm = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);

                // WirelessGeneration
                if (type == TelephonyManager.NETWORK_TYPE_LTE
                        || type == TelephonyManager.NETWORK_TYPE_IWLAN
                        || type > TelephonyManager.NETWORK_TYPE_IWLAN) // for run time
                {
                    netName = "4g";
                } else if (type == TelephonyManager.NETWORK_TYPE_UMTS
                        || type == TelephonyManager.NETWORK_TYPE_HSDPA
                        || type == TelephonyManager.NETWORK_TYPE_HSPA
                        || type == TelephonyManager.NETWORK_TYPE_HSUPA
                        || type == TelephonyManager.NETWORK_TYPE_HSPAP
                        || type == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || type == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || type == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || type == TelephonyManager.NETWORK_TYPE_EHRPD
                        || type == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                    netName = "3g";
                } else if (type == TelephonyManager.NETWORK_TYPE_CDMA
                        || type == TelephonyManager.NETWORK_TYPE_EDGE
                        || type == TelephonyManager.NETWORK_TYPE_1xRTT
                        || type == TelephonyManager.NETWORK_TYPE_IDEN
                        || type == TelephonyManager.NETWORK_TYPE_GPRS
                        || type == TelephonyManager.NETWORK_TYPE_GSM) {
                    netName = "2g";
                } else {
                    netName = "mobile";
                }
            }

        } catch (Exception e) {
            // A failure keeps whatever name was set before the exception.
            Log.e(TAG, "getAPNType error", e);
        }
        Log.d(TAG, "getAPNType = " + netName);
        return netName;
    }

    public static boolean isGPSEnabled(Context context) {
        // Needs a non-null context; only the GPS provider is checked, not other location
        // providers.
        LocationManager locationManager
                = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        // getting GPS status
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isGPSEnabled;
    }

    public static String getManufacturer() {
        // Lowercasing lets the notch and vibration checks compare with lowercase strings.
        return Build.MANUFACTURER.toLowerCase();
    }

    /**
     * 功能描述：判断手机是否有刘海屏
     */
    public static boolean isNotchScreen() {

        boolean isNotch = false;
        View decorView = sActivity.getWindow().getDecorView();
        // Root insets are null until the view is attached, and then the manufacturer checks
        // decide.
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    isNotch = true;
                }
            }
        }
        if (isNotch) {
            return true;
        }
        String manufacturer = getManufacturer();
        if (manufacturer.equals("")) {
            return false;
        }
        // Only four manufacturer strings have a specific check; any other one gives false.
        if (manufacturer.equals("huawei")) {
            isNotch = isNotchScreen_huawei();
        } else if (manufacturer.equals("xiaomi")) {
            isNotch = isNotchScreen_xiaomi();
        } else if (manufacturer.equals("oppo")) {
            isNotch = isNotchScreen_oppo();
        } else if (manufacturer.equals("vivo")) {
            isNotch = isNotchScreen_vivo();
        }
        return isNotch;
    }

    /**
     * 功能描述：小米判断手机是否有刘海屏
     */
    public static boolean isNotchScreen_xiaomi() {
        // Reads a system property through reflection with default 0, and only a value of 1 counts
        // as a notch; a reflection failure gives false.
        boolean ret = false;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getMethod("getInt", String.class, int.class);
            Object result = method.invoke(systemPropertiesClass, "ro.miui.notch", 0);
            if ((Integer) result == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 功能描述：华为判断手机是否有刘海屏
     */
    public static boolean isNotchScreen_huawei() {
        // Loads the vendor class through the activity's class loader; any failure gives false.
        try {
            ClassLoader cl = sActivity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 功能描述：OPPO判断手机是否有刘海屏
     */
    public static boolean isNotchScreen_oppo() {
        // Decided by a system feature flag in the package manager.
        return sActivity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 功能描述：VIVO判断手机是否有刘海屏
     */
    public static boolean isNotchScreen_vivo() {
        // Calls a vendor feature check through reflection with VIVO_NOTCH; a failure gives false.
        boolean ret = false;
        try {
            Class<?> FtFeature = Class.forName("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            Object result = method.invoke(FtFeature, VIVO_NOTCH);
            ret = (boolean) result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Does nothing below API 26; the vibrator and effect are made once, and every type plays the
     * same effect.
     */
    public static void vibrateWithType(int type) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (sVibrator == null) {
            sVibrator = (Vibrator) sActivity.getSystemService(Context.VIBRATOR_SERVICE);

            String brand = DeviceUtils.getManufacturer();
            if (brand.equals("huawei")) {
                // 30 ms at amplitude 0xFF for one manufacturer string, otherwise 10 ms at
                // amplitude 1.
                sLightEffect = VibrationEffect.createOneShot(30, 0xFF);
            } else {
                sLightEffect = VibrationEffect.createOneShot(10, 1);
            }
        }
        sVibrator.vibrate(sLightEffect);
    }

    public static boolean isLowEndMachine() {
        // Low-end means MisUtils.judgeDeviceLevel returns a level below 1.
        return MisUtils.judgeDeviceLevel(sActivity) < 1;
    }

    public static String getCountryCode() {
        // From API 24 it uses the first locale in the user's list; getCountry may return an empty
        // string.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? LocaleList.getDefault().get(0) : Locale.getDefault();
        return locale.getCountry();
    }
}
