package com.lansaren.beat.saber;

import android.app.ActivityManager;
import android.content.Context;

public class MisUtils {

    private static final long GB = 1024L * 1024 * 1024;

    /**
     * 0 low, 1 middle, 2 high: the lower of the memory level and the processor level. A device
     * that Android marks as low on RAM is always 0.
     */
    public static int judgeDeviceLevel(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        if (am.isLowRamDevice()) {
            return 0;
        }
        int memLevel = info.totalMem >= 6 * GB ? 2 : info.totalMem >= 3 * GB ? 1 : 0;
        int cores = Runtime.getRuntime().availableProcessors();
        int cpuLevel = cores >= 8 ? 2 : cores >= 2 ? 1 : 0;
        return Math.min(memLevel, cpuLevel);
    }
}
