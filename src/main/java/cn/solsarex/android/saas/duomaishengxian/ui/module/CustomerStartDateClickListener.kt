/*
 * Makes the start field the active one: mCustomerDateIndex 0 marks it, its text and underline take
 * the primary color while the end field turns grey, and the wheel jumps to the parsed start date.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.graphics.Color
import android.view.View

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.util.DateUtil

internal class CustomerStartDateClickListener(private val owner: CustomerDateLayoutListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Tapping the field that is already active does nothing, so the wheel keeps the date it is
        // showing.
        if (owner.activity.mCustomerDateIndex != 0) {
            owner.activity.mCustomerDateIndex = 0
            owner.activity.mTvStart.setTextColor(owner.activity.resources.getColor(R.color.colorPrimary))
            owner.activity.mStartLine.setBackgroundColor(owner.activity.resources.getColor(R.color.colorPrimary))
            owner.activity.mTvEnd.setTextColor(Color.parseColor("#666666"))
            owner.activity.mEndLine.setBackgroundColor(Color.parseColor("#666666"))
            owner.activity.mPickView.setDate(DateUtil.str2Calendar(owner.activity.mTvStart.text.toString()))
        }
    }
}
