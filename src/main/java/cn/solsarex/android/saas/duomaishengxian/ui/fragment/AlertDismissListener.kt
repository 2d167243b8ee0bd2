/*
 * Click listener that closes the AlertDialog given at construction on every click, whatever view
 * was tapped.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.app.AlertDialog
import android.view.View

/** showPriceToLowDialog 中关闭 AlertDialog 的点击监听 */
class AlertDismissListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
