package cn.solsarex.android.common.util;

import android.app.Application;
import android.content.Context;

/**
 * Registers the common library: keeps the application context for SpUtils, ToastUtils and UiUtils.
 */
public class CommonUtils {

    static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context context() {
        return sContext;
    }
}
