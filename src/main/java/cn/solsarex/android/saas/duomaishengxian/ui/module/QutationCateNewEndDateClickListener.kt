/*
 * Switches the custom picker to edit the end date. It colors the end text and underline primary,
 * grays the start pair, and sets the picker to the Calendar that DateUtil.str2Calendar parses from
 * the current end text.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.graphics.Color
import android.view.View

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.util.DateUtil

//结束日期
internal class QutationCateNewEndDateClickListener(private val listener: QutationCateNewDateLayoutListener) : View.OnClickListener {

    override fun onClick(v: View) {
        // mCustomerDateIndex 1 means the end field is already active, and in that case a tap
        // changes nothing.
        if (listener.activity.mCustomerDateIndex != 1) {
            listener.activity.mCustomerDateIndex = 1
            listener.activity.mTvEnd!!.setTextColor(listener.activity.resources.getColor(R.color.colorPrimary))
            listener.activity.mEndLine!!.setBackgroundColor(listener.activity.resources.getColor(R.color.colorPrimary))
            listener.activity.mTvStart!!.setTextColor(Color.parseColor("#666666"))
            listener.activity.mStartLine!!.setBackgroundColor(Color.parseColor("#666666"))
            listener.activity.mPickView!!.setDate(DateUtil.str2Calendar(listener.activity.mTvEnd!!.text.toString()))
        }
    }
}
