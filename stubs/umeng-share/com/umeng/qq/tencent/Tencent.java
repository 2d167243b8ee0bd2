/* Stand-in for the QQ SDK's Tencent entry point bundled with Umeng share (not served; sharing needs QQ
 * installed): QQ is not installed here, so shareToQQ only logs that. The app passes no listener. */
package com.umeng.qq.tencent;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tencent {

    private static final String TAG = "Tencent";

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.w(TAG, "share to QQ not done: QQ is not installed ("
                + (params == null ? null : params.getString("title")) + ")");
    }
}
