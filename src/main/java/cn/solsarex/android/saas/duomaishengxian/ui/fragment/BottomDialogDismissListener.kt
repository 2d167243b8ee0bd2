/*
 * Click listener that dismisses the BottomDialog given at construction on every click, ignoring
 * the clicked view.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.view.View
import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog

class BottomDialogDismissListener(private val dialog: BottomDialog) : View.OnClickListener {
    override fun onClick(p0: View?) {
        dialog.dismiss()
    }
}
