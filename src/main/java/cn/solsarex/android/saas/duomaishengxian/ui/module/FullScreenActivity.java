/*
 * Base class for screens that draw their content under the status bar. On API 21+ onCreate makes
 * the bar transparent, and on API 19–20 it makes the bar translucent. Subclasses call
 * calculateViewHeight on a placeholder view after setContentView, so their real content starts
 * below the bar.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.solsarex.android.saas.duomaishengxian.util.StatusBarUtils;

/**
 * Activity drawn under a transparent status bar. calculateViewHeight gives the status-bar
 * placeholder view the status bar's height.
 */
public class FullScreenActivity extends Base2Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // setStatusBarColor takes effect only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is cleared. The layout flags let content extend under the bar.
        // Below API 19 the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected void calculateViewHeight(View view) {
        // The view must already have layout params, as it does once it is inflated from a layout.
        // Only the height is replaced.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = StatusBarUtils.getStatusBarHeight(this);
        view.setLayoutParams(lp);
    }
}
