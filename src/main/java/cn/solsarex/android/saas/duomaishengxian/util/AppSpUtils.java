/*
 * Thin accessors over SpUtils for the stored login token and user info, plus a helper that returns
 * the app's own folder on external storage.
 */
package cn.solsarex.android.saas.duomaishengxian.util;

import android.os.Environment;

import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.duomaishengxian.entity.UserInfo;

import java.io.File;

public class AppSpUtils {

    public static final String APP_DIR_NAME = "duomaishengxian";

    public static String getUserId() {
        // Returns an empty string when no token has been saved.
        return SpUtils.getString("login_token", "");
    }

    public static void saveUserInfo(UserInfo userInfo) {
        SpUtils.put("user_info", userInfo);
    }

    public static UserInfo getUserInfo() {
        return SpUtils.get("user_info", UserInfo.class);
    }

    public static File getAppExternalStorageDirectory() {
        // Creates only the last folder level when it is absent, and returns the File either way.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_DIR_NAME;
        File file = new File(path);
        if (!file.exists()) file.mkdir();
        return file;
    }

}
