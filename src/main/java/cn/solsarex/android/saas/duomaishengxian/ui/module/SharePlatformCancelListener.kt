/*
 * Closes the given BottomDialog on any click of the view it is attached to.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.view.View

import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog

internal class SharePlatformCancelListener(private val dialog: BottomDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
