/*
 * AlertDialog whose window, once created, gets a black background and is stretched to match the
 * parent in both directions, so its content covers the screen.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog that fills the whole screen on a black background.
 */
public class FullScreenDialog extends AlertDialog {

    public FullScreenDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is changed only after super.onCreate has set the dialog up. setLayout
        // replaces the dialog's default wrapped size with full width and height.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
