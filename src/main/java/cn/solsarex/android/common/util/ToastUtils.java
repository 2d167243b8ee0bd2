package cn.solsarex.android.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts from any thread: the toast is shown on the main thread.
 */
public class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        HANDLER.post(() -> Toast.makeText(CommonUtils.context(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void showShort(String msg) {
        show(msg);
    }
}
