/*
 * Closes the activity's date picker when the cancel view is tapped; page labels stay unchanged.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.view.View

internal class CustomerCancelClickListener(private val owner:CustomerDateLayoutListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        this.owner.activity.mPickView.dismiss()
    }
}
