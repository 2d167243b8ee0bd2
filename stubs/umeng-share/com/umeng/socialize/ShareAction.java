/* Stand-in for the Umeng share SDK's ShareAction (not served; sharing needs the target app installed): no
 * share app is installed here, so share() only logs that the platform is not installed. The app passes no
 * share listener. */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static final String TAG = "ShareAction";

    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public void share() {
        Log.w(TAG, "share to " + mPlatform + " not done: the app is not installed ("
                + (mWeb == null ? null : mWeb.getTitle()) + ")");
    }
}
