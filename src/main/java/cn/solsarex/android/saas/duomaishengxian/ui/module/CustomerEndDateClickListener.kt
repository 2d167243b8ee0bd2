/*
 * Makes the end field the active one: mCustomerDateIndex 1 marks it, its text and underline take
 * the primary color while the start field turns grey, and the wheel jumps to the parsed end date.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.graphics.Color
import android.view.View

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.util.DateUtil

internal class CustomerEndDateClickListener(private val owner: CustomerDateLayoutListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Tapping the field that is already active does nothing, so the wheel keeps the date it is
        // showing.
        if (owner.activity.mCustomerDateIndex != 1) {
            owner.activity.mCustomerDateIndex = 1
            owner.activity.mTvEnd.setTextColor(owner.activity.resources.getColor(R.color.colorPrimary))
            owner.activity.mEndLine.setBackgroundColor(owner.activity.resources.getColor(R.color.colorPrimary))
            owner.activity.mTvStart.setTextColor(Color.parseColor("#666666"))
            owner.activity.mStartLine.setBackgroundColor(Color.parseColor("#666666"))
            owner.activity.mPickView.setDate(DateUtil.str2Calendar(owner.activity.mTvEnd.text.toString()))
        }
    }
}
