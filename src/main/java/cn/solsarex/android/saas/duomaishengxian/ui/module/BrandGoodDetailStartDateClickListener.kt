/*
 * Switches the custom picker to editing the start date. It highlights the start label and
 * underline, greys the end ones and moves the picker wheels to the start label's date.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.graphics.Color
import android.view.View

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.util.DateUtil

class BrandGoodDetailStartDateClickListener(private val owner: BrandGoodDetailCustomLayoutListener) : View.OnClickListener {

	override fun onClick(v: View) {
		// The value 0 marks the start field as active, so a repeated tap returns before the wheels
		// are moved back to the label's date.
		if (owner.activity.mCustomerDateIndex == 0) {
			return
		}
		owner.activity.mCustomerDateIndex = 0

		owner.activity.mTvStart.setTextColor(owner.activity.resources.getColor(R.color.colorPrimary))
		owner.activity.mStartLine.setBackgroundColor(owner.activity.resources.getColor(R.color.colorPrimary))
		owner.activity.mTvEnd.setTextColor(Color.parseColor("#666666"))
		owner.activity.mEndLine.setBackgroundColor(Color.parseColor("#666666"))
		owner.activity.mPickView!!
				.setDate(DateUtil.str2Calendar(owner.activity.mTvStart.text.toString()))
	}
}
