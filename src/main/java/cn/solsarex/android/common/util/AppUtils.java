package cn.solsarex.android.common.util;

/**
 * App-wide names.
 */
public class AppUtils {

    /** The SharedPreferences file the app's settings live in (SplashAdActivity reads "user_config" directly). */
    public static String getName() {
        return "user_config";
    }
}
