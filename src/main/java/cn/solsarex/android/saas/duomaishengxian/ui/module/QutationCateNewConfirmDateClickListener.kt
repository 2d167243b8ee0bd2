/*
 * Checks the start and end texts entered in the picker's layout for QutationCateNewActivity. If
 * they pass, it saves them as the custom range, selects the custom tab and reloads prices. A
 * failed check shows a toast and returns early, so the picker stays open and nothing is stored.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.graphics.Color
import android.view.View

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.util.TimeUtil

//确认
internal class QutationCateNewConfirmDateClickListener(private val listener: QutationCateNewDateLayoutListener) : View.OnClickListener {

    override fun onClick(v: View) {
        val startStr = listener.activity.mTvStart!!.text.toString()
        val endStr = listener.activity.mTvEnd!!.text.toString()
        val start = TimeUtil.dateStr2Stamp(startStr)
        val end = TimeUtil.dateStr2Stamp(endStr)

        if (start > end) {
            ToastUtils.show("开始时间不能大于结束时间")
            return
        }

        val diff = end - start
        // The bounds are 7×24×3600×1000 = 604,800,000 and 1,209,600,000, and both are inclusive.
        // The check above has already excluded a negative diff.
        if (diff < 7 * 24 * 3600 * 1000 || diff > 14 * 24 * 3600 * 1000) {
            ToastUtils.show("自定义查询时间区间为7天~14天")
            return
        }

        listener.activity.mPickView!!.dismiss()
        listener.activity.mStartDate = startStr
        listener.activity.mEndDate = endStr
        listener.activity.mDateSelectIndex2 = 3

        // The custom tab is styled after normalDateTv(), so these settings are the last ones
        // applied to it.
        listener.activity.normalDateTv()

        listener.activity.mTvCustomer!!.setTextColor(Color.WHITE)
        listener.activity.mTvCustomer.setBackgroundResource(R.drawable.bg_quotation_tab_select)
        listener.activity.mTvDayCustomer!!.visibility = View.VISIBLE
        listener.activity.mTvDayCustomer!!.text = listener.activity.mStartDate + "  至  " + listener.activity.mEndDate
        // This is called only after the new range and mDateSelectIndex2 are stored.
        listener.activity.loadPriceList()
    }
}
