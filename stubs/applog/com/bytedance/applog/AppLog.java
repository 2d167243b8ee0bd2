/* Stand-in for ByteDance AppLog (not served; an analytics service): init only keeps the config; nothing is
 * sent. */
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    private static boolean sEnableLog;
    private static InitConfig sConfig;

    public static void setEnableLog(boolean enableLog) {
        sEnableLog = enableLog;
    }

    public static void init(Context context, InitConfig config) {
        sConfig = config;
    }
}
