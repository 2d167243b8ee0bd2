/*
 * Base activity layer with several shared helpers. It reports each resume and pause to Umeng
 * analytics and offers a toast shortcut. A permission-rationale dialog leads to this app's system
 * settings page. It sets the status-bar text colour according to the detected ROM type, and it
 * installs a no-result or loading layout as a list adapter's empty view.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.solsarex.android.common.ui.activity.BaseActivity;
import cn.solsarex.android.common.util.ToastUtils;
import cn.solsarex.android.saas.duomaishengxian.R;
import cn.solsarex.android.saas.duomaishengxian.util.RomUtils;
import cn.solsarex.android.saas.duomaishengxian.util.StatusBarUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

public class Base2Activity extends BaseActivity {

    /**
     * Holds the rationale dialog so its button handlers can dismiss it; each showRationale call
     * replaces it with a new dialog.
     */
    private AlertDialog mDialog;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    protected void showToast(String msg) {
        ToastUtils.show(msg);
    }

    protected void showRationale(String title, String message) {
        // The message gets the settings path appended. The positive button opens this app's
        // details page in system settings. The negative button dismisses and also finishes the
        // activity, so declining closes the current screen.
        mDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message + "\n设置路径：设置->应用->多麦生鲜->权限")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The "package:" URI tells the settings screen which app's details to
                        // show.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                        mDialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        finish();
                    }
                })
                .create();
        mDialog.show();
    }

    /**
     * 设置沉浸式透明状态栏后，修改状态栏文字图标颜色,适配不同rom
     * @param isBlack true为黑色 false 为白色
     */
    public void setStatusBarTextColor(Activity activity, boolean isBlack) {
        // Each ROM type code chooses one helper: 3 the platform's own light-status-bar call, 1 the
        // MIUI call, 2 the Flyme call; any other value leaves the status bar as it is.
        int rom = RomUtils.getLightStatusBarAvailableRomType();

        if (rom == 3) {
            StatusBarUtils.setAndroidNativeLightStatusBar(activity, isBlack);
        } else if (rom == 1) {
            StatusBarUtils.MIUISetStatusBarLightMode(activity, isBlack);
        } else if (rom == 2) {
            StatusBarUtils.FlymeSetStatusBarLightMode(activity, isBlack);
        }
    }

    /**
     * The layout is inflated with no parent, so layout params are set by hand: full width and
     * content height, sized for a RecyclerView.
     */
    protected void showEmptyView(BaseQuickAdapter adapter) {
        View view = getLayoutInflater().inflate(R.layout.view_no_result, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.setVisibility(View.VISIBLE);
        adapter.setEmptyView(view);
    }

    /**
     * Same sizing as showEmptyView but with the loading layout; both replace the adapter's empty
     * view, so whichever ran last is shown.
     */
    protected void showLoadingView(BaseQuickAdapter adapter) {
        View view = View.inflate(this, R.layout.view_loading, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.setVisibility(View.VISIBLE);
        adapter.setEmptyView(view);
    }
}
