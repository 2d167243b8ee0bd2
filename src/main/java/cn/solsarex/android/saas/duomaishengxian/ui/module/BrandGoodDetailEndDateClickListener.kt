/*
 * Switches the custom picker to editing the end date. It highlights the end label and underline,
 * greys the start ones and moves the picker wheels to the date shown on the end label.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.graphics.Color
import android.view.View

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.util.DateUtil

class BrandGoodDetailEndDateClickListener(private val owner: BrandGoodDetailCustomLayoutListener) : View.OnClickListener {

	override fun onClick(view: View) {
		// The value 1 marks the end field as active, so a repeated tap returns before the wheels
		// are reset.
		if (owner.activity.mCustomerDateIndex == 1) {
			return
		}
		owner.activity.mCustomerDateIndex = 1

		owner.activity.mTvEnd.setTextColor(owner.activity.resources.getColor(R.color.colorPrimary))
		owner.activity.mEndLine.setBackgroundColor(owner.activity.resources.getColor(R.color.colorPrimary))
		owner.activity.mTvStart.setTextColor(Color.parseColor("#666666"))
		owner.activity.mStartLine.setBackgroundColor(Color.parseColor("#666666"))
		owner.activity.mPickView!!.setDate(DateUtil.str2Calendar(owner.activity.mTvEnd.text.toString()))
	}
}
