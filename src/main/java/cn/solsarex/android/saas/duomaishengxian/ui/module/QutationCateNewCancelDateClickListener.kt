/*
 * Dismisses the shared date picker on a cancel tap and stores none of its dates.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.view.View

//取消
internal class QutationCateNewCancelDateClickListener(private val listener: QutationCateNewDateLayoutListener) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.activity.mPickView!!.dismiss()
    }
}
