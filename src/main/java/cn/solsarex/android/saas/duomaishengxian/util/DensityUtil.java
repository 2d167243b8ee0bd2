package cn.solsarex.android.saas.duomaishengxian.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversion. A null context (an adapter not attached yet) uses the system's display metrics.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
