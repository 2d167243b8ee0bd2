/* Stand-in for the Umeng share SDK's PlatformConfig (not served; sharing needs the installed apps): the keys
 * are only kept. */
package com.umeng.socialize;

public class PlatformConfig {

    private static String sQQZoneAppId;
    private static String sQQZoneAppKey;
    private static String sWeixinAppId;
    private static String sWeixinAppSecret;

    public static void setQQZone(String appId, String appKey) {
        sQQZoneAppId = appId;
        sQQZoneAppKey = appKey;
    }

    public static void setWeixin(String appId, String appSecret) {
        sWeixinAppId = appId;
        sWeixinAppSecret = appSecret;
    }
}
