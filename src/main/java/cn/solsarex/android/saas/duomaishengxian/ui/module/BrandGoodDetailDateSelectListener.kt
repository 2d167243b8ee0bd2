/*
 * Time-selection callback whose handler does nothing with the selected date.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.view.View

import com.bigkoo.pickerview.listener.OnTimeSelectListener

import java.util.Date

object BrandGoodDetailDateSelectListener : OnTimeSelectListener {

	override fun onTimeSelect(date: Date, v: View?) {

	}
}
