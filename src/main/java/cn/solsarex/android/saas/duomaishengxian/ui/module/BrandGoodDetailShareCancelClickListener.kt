/*
 * Closes the given bottom dialog when its cancel view is tapped.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.view.View

import cn.solsarex.android.saas.duomaishengxian.ui.view.BottomDialog

class BrandGoodDetailShareCancelClickListener(private val dialog: BottomDialog) : View.OnClickListener {

	override fun onClick(v: View) {
		dialog.dismiss()
	}
}
