/*
 * Time-select callback that ignores the picked date, so selecting a time by itself changes no
 * state.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Date

/** showCustomerDateDialog 中时间选择器的空 onTimeSelect 回调 */
object EmptyTimeSelectListener : OnTimeSelectListener {
    override fun onTimeSelect(date: Date?, v: View?) {}
}
