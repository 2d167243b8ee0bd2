/*
 * Time-selection callback for the picker whose body is empty, so a selection triggers nothing
 * here.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.view.View

import com.bigkoo.pickerview.listener.OnTimeSelectListener

import java.util.Date

internal object CustomerDateSelectListener : OnTimeSelectListener {
    override fun onTimeSelect(date: Date, v: View?) {
    }
}
