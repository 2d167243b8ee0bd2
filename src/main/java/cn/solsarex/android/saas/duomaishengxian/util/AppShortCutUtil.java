/*
 * Sends one badge-update broadcast carrying the clamped count, the package name and the launcher
 * activity's class name. It returns true once the broadcast is sent; this says nothing about
 * whether any launcher acted on it.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.content.Context;
import android.content.Intent;

/**
 * Sets the number badge on the launcher icon through the badge broadcast launchers listen to.
 */
public class AppShortCutUtil {

    public static boolean setCount(int count, Context context) {
        // The count is clamped to 0..99; for example, 150 becomes 99 and -3 becomes 0.
        int badgeCount = Math.max(0, Math.min(count, 99));
        try {
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", badgeCount);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            // The class name comes from the app's launch intent, and is an empty string when the
            // package has no launcher entry.
            intent.putExtra("badge_count_class_name", getLauncherClassName(context));
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or sending the intent gives false instead of escaping.
            return false;
        }
    }

    private static String getLauncherClassName(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return "";
        }
        return launchIntent.getComponent().getClassName();
    }
}
