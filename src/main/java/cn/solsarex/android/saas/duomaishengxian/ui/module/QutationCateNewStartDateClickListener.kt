/*
 * Switches the custom picker to edit the start date. It colors the start text and underline
 * primary, grays the end pair, and sets the picker to the Calendar that DateUtil.str2Calendar
 * parses from the current start text.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.graphics.Color
import android.view.View

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.util.DateUtil

//开始日期
internal class QutationCateNewStartDateClickListener(private val listener: QutationCateNewDateLayoutListener) : View.OnClickListener {

    override fun onClick(v: View) {
        // mCustomerDateIndex 0 means the start field is already active, and in that case a tap
        // changes nothing.
        if (listener.activity.mCustomerDateIndex != 0) {
            listener.activity.mCustomerDateIndex = 0
            listener.activity.mTvStart!!.setTextColor(listener.activity.resources.getColor(R.color.colorPrimary))
            listener.activity.mStartLine!!.setBackgroundColor(listener.activity.resources.getColor(R.color.colorPrimary))
            listener.activity.mTvEnd!!.setTextColor(Color.parseColor("#666666"))
            listener.activity.mEndLine!!.setBackgroundColor(Color.parseColor("#666666"))
            listener.activity.mPickView!!.setDate(DateUtil.str2Calendar(listener.activity.mTvStart!!.text.toString()))
        }
    }
}
