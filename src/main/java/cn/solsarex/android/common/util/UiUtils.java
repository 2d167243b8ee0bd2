package cn.solsarex.android.common.util;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * The context UI calls start from: the activity on top, or the application when none is.
 */
public class UiUtils {

    public static Context getContext() {
        Activity top = ActivityUtils.getTopActivity();
        return top != null ? top : CommonUtils.context();
    }
}
