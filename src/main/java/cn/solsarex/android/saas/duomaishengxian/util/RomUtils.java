/*
 * Checks in a fixed order, so a MIUI or Flyme device returns its own type even on Android M or
 * later. MIUI is recognized by a non-empty MIUI version property, and Flyme by "flyme" in the
 * build display string, ignoring case.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which way this ROM sets dark status bar text: 1 MIUI, 2 Flyme, 3 Android M+, 4 none.
 */
public class RomUtils {

    public static int getLightStatusBarAvailableRomType() {
        if (isMIUI()) {
            return 1;
        }
        if (isFlyme()) {
            return 2;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return 3;
        }
        return 4;
    }

    private static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    private static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * SystemProperties is hidden API, so it is reached by reflection; any failure yields null,
     * which reads as not MIUI.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
