/*
 * A picker time-select callback with an empty onTimeSelect, so reported selections change no
 * state.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.view.View

import com.bigkoo.pickerview.listener.OnTimeSelectListener

import java.util.Date

internal object QutationCateNewDateSelectListener : OnTimeSelectListener {
    override fun onTimeSelect(date: Date, v: View) {

    }
}
