/*
 * Builds a dialog from a layout resource, pinned to the bottom of the screen at full width with a
 * transparent window background, and returns it already shown for the caller to wire up and
 * dismiss.
 */
package cn.solsarex.android.saas.duomaishengxian.util

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

object BottomDialogUtils {

    fun showDialog(context: Context, layoutId: Int): AlertDialog {
        val inflate = View.inflate(context, layoutId, null)
        val dialog = AlertDialog.Builder(context).create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Shown before setContentView, because AlertDialog installs its own content when first
        // shown and would replace a view set earlier.
        dialog.show()
        dialog.setContentView(inflate)
        dialog.window.setGravity(Gravity.BOTTOM)
        dialog.window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.window.setBackgroundDrawable(ColorDrawable(0))

        dialog.window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)// 设置Edittext可点击

        return dialog
    }
}
