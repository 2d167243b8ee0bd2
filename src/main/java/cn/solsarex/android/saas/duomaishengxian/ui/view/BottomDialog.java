/*
 * The constructor flags decide whether Back and a touch outside the dialog dismiss it. The window
 * placement is applied in onCreate, once the dialog's window exists.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog anchored to the bottom of the screen at full width, with a transparent window background.
 */
public class BottomDialog extends AlertDialog {

    public BottomDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background removes the default dialog frame, so the content's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // AlertDialog sets this flag when its content has no text-editing view. Clearing it lets
        // the soft keyboard appear for text fields in the dialog.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }
}
