/* Stand-in for ByteDance AppLog's InitConfig (not served; an analytics service): keeps what the app sets. */
package com.bytedance.applog;

public class InitConfig {

    final String mAppId;
    final String mChannel;
    int mUriConfig;
    boolean mEnablePlay;

    public InitConfig(String appId, String channel) {
        mAppId = appId;
        mChannel = channel;
    }

    public void setUriConfig(int uriConfig) {
        mUriConfig = uriConfig;
    }

    public void setEnablePlay(boolean enablePlay) {
        mEnablePlay = enablePlay;
    }
}
