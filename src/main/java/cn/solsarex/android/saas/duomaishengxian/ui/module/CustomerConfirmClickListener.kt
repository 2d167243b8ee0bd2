/*
 * Checks the start and end dates shown in the custom picker and, when they pass, applies them to
 * the quotation page and reloads its price list.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.util.TimeUtil

internal class CustomerConfirmClickListener(private val owner:CustomerDateLayoutListener): View.OnClickListener {
    override fun onClick(v: View?) {
        val startDate = owner.activity.mTvStart.text.toString()
        val endDate = owner.activity.mTvEnd.text.toString()
        val startStamp = TimeUtil.dateStr2Stamp(startDate) / 1000
        val endTimeStamp = TimeUtil.dateStr2Stamp(endDate) / 1000
        // An inverted range is rejected first with a toast, and the picker stays open so the user
        // can correct it.
        if (startStamp > endTimeStamp){
            ToastUtils.show("开始时间不能大于结束时间")
            return
        }
        // the span in seconds must lie between 2 and 30 days
        val diff = endTimeStamp - startStamp
        // Example: equal start and end dates give diff 0, which is below 48*3600 = 172800, so the
        // range is refused.
        if (diff < 48*3600 || diff > 30*24*3600){
            ToastUtils.show("自定义查询时间区间为3天~31天")
            return
        }
        // On success the picker closes, the selection index becomes 3, and the page labels get the
        // picked text, which CustomerDateLayoutListener reads back the next time the picker layout
        // is built.
        this.owner.activity.mPickView.dismiss()
        owner.activity.mDateSelectIndex2 = 3
        owner.activity.normalDateTv()
        owner.activity.findViewById<TextView>(R.id.mTvStartDate).text = startDate
        owner.activity.findViewById<TextView>(R.id.mTvEndDate).text = endDate
        owner.activity.loadPriceList()
    }
}
