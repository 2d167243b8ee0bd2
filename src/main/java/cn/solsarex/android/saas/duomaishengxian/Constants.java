package cn.solsarex.android.saas.duomaishengxian;

/**
 * App-wide constants.
 */
public class Constants {

    /** Sent as the "version" header; set from the package info when the app starts. */
    public static String APP_VERSION_NAME = "";

    /** SharedPreferences key of the login token. */
    public static final String SP_AUTH = "login_token";
}
