package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Untitled dialog shown while a request runs; a touch outside does not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }
}
