/*
 * Applies the custom date range: it reads the start and end labels from the picker and rejects an
 * invalid range with a toast. Otherwise it closes the picker, clears the other date choices,
 * copies both dates to the page labels and reloads the price list.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.view.View
import android.widget.TextView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.util.TimeUtil

class BrandGoodDetailConfirmDateClickListener(private val owner: BrandGoodDetailCustomLayoutListener) : View.OnClickListener {

    override fun onClick(v: View) {
        val startDate = owner.activity.mTvStart.text.toString()
        val endDate = owner.activity.mTvEnd.text.toString()
        // Dividing by 1000 makes both stamps seconds, which is the unit of the range check below.
        val startStamp = TimeUtil.dateStr2Stamp(startDate) / 1000
        val endStamp = TimeUtil.dateStr2Stamp(endDate) / 1000

        if (startStamp > endStamp) {
            ToastUtils.show("开始时间不能大于结束时间")
            return
        }
        // The gap must be 172800 to 2592000 seconds inclusive, that is 2 to 30 days. For example,
        // the 1st to the 3rd gives 172800 and passes, while the 1st to the 2nd fails.
        if (endStamp - startStamp in 172800..2592000) {

        } else {
            ToastUtils.show("自定义查询时间区间为3天~31天")
            return
        }

        owner.activity.mPickView
                .dismiss()
        owner.activity.mDateSelectIndex2 = 3
        //清除其它日期的选择
        owner.activity.normalDateTv()

        (owner.activity.findViewById<View>(R.id.mTvStartDate) as TextView).text = startDate
        (owner.activity.findViewById<View>(R.id.mTvEndDate) as TextView).text = endDate
        owner.activity.loadPriceList()
    }
}
