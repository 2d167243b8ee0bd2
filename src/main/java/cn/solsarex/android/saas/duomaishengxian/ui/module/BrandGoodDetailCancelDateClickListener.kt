/*
 * Closes the custom date picker without applying any change when its cancel view is tapped.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.view.View

class BrandGoodDetailCancelDateClickListener(private val owner: BrandGoodDetailCustomLayoutListener) : View.OnClickListener {

	override fun onClick(v: View) {
		owner.activity.mPickView!!
				.dismiss()
	}
}
