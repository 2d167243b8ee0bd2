/*
 * Sets up the custom layout of a date-range picker for GoodDetailFragment. It stores the picker's
 * views in the fragment's fields and seeds both date labels from the dates shown on the page.
 * mCustomerDateIndex records which end is being edited, 0 for start and 1 for end. Switching sides
 * recolors the two titles and moves the picker to that side's date. Confirm checks the range and,
 * only if it is valid, writes it back to the fragment and the page and calls loadPriceList. Cancel
 * just closes the picker.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.fragment

import android.graphics.Color
import android.view.View
import android.widget.TextView
import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.util.DateUtil
import cn.solsarex.android.saas.duomaishengxian.util.TimeUtil
import com.bigkoo.pickerview.listener.CustomListener

/** showCustomerDateDialog 中日期选择器的自定义布局监听 */
class CustomDateLayoutListener(private val fragment: GoodDetailFragment) : CustomListener {
    override fun customLayout(p0: View) {
        // These fragment fields hold the picker's views only once the picker has built this
        // layout. Code that uses them earlier would find them unset.
        fragment.mDateConfirmView = p0.findViewById(R.id.tv_confirm)
        fragment.mDateCancelView = p0.findViewById(R.id.tv_cancel)
        fragment.mTvStart = p0.findViewById(R.id.tv_start_date)
        fragment.mTvEnd = p0.findViewById(R.id.tv_end_date)
        fragment.mStartLine = p0.findViewById(R.id.line_start)
        fragment.mEndLine = p0.findViewById(R.id.line_end)

        // The dialog opens on the range currently displayed on the page, not on mStartDate or
        // mEndDate.
        fragment.mTvStart.text = fragment.requireView().findViewById<TextView>(R.id.mTvStartDate).text.toString()
        fragment.mTvEnd.text = fragment.requireView().findViewById<TextView>(R.id.mTvEndDate).text.toString()

        //初始化tittle UI
        fragment.mTvStart.setTextColor(fragment.resources.getColor(R.color.colorPrimary))
        fragment.mStartLine.setBackgroundColor(fragment.resources.getColor(R.color.colorPrimary))
        fragment.mTvEnd.setTextColor(Color.parseColor("#666666"))
        fragment.mEndLine.setBackgroundColor(Color.parseColor("#666666"))
        fragment.mTvStart.setOnClickListener {
            // Reacts only when the side actually changes. Re-tapping the active side leaves the
            // picker where it is.
            if (fragment.mCustomerDateIndex != 0) {
                fragment.mCustomerDateIndex = 0
                fragment.mTvStart.setTextColor(fragment.resources.getColor(R.color.colorPrimary))
                fragment.mStartLine.setBackgroundColor(fragment.resources.getColor(R.color.colorPrimary))
                fragment.mTvEnd.setTextColor(Color.parseColor("#666666"))
                fragment.mEndLine.setBackgroundColor(Color.parseColor("#666666"))
                // The picker wheel jumps to the date text of the side now being edited.
                fragment.mPickView.setDate(DateUtil.str2Calendar(fragment.mTvStart.text.toString()))
            }
        }
        fragment.mTvEnd.setOnClickListener {
            if (fragment.mCustomerDateIndex != 1) {
                fragment.mCustomerDateIndex = 1
                fragment.mTvEnd.setTextColor(fragment.resources.getColor(R.color.colorPrimary))
                fragment.mEndLine.setBackgroundColor(fragment.resources.getColor(R.color.colorPrimary))
                fragment.mTvStart.setTextColor(Color.parseColor("#666666"))
                fragment.mStartLine.setBackgroundColor(Color.parseColor("#666666"))
                fragment.mPickView.setDate(DateUtil.str2Calendar(fragment.mTvEnd.text.toString()))
            }
        }

        fragment.mDateConfirmView.setOnClickListener {
            val startDate = fragment.mTvStart.text.toString()
            val endDate = fragment.mTvEnd.text.toString()
            // Both dates are turned into whole seconds by dividing the millisecond stamps by 1000.
            val startDateStamp = TimeUtil.dateStr2Stamp(startDate) / 1000
            val endDateStamp = TimeUtil.dateStr2Stamp(endDate) / 1000
            // A start later than the end is refused with a toast, and the picker stays open.
            if (startDateStamp > endDateStamp) {
                ToastUtils.show("开始时间不能大于结束时间")
            } else {
                //计算日期间隔秒数
                val dateCount = endDateStamp - startDateStamp
                // The gap must be 2 to 30 days in seconds, which counts as 3 to 31 days when both
                // end days are included, as the toast says. For example, a start and end two days
                // apart differ by 172800 seconds and are accepted; one day apart is 86400 seconds
                // and is refused.
                if (dateCount < 2 * 24 * 3600 || dateCount > 30 * 24 * 3600) {
                    ToastUtils.show("自定义查询时间区间为3天~31天")
                } else {
                    // Only a valid range closes the picker and changes the fragment's state. Every
                    // refused case leaves the state untouched.
                    fragment.mPickView.dismiss()
                    fragment.mStartDate = startDate
                    fragment.mEndDate = endDate
                    fragment.mDateSelectIndex2 = 3
                    fragment.normalDateTv()
                    fragment.requireView().findViewById<TextView>(R.id.mTvStartDate).text = startDate
                    fragment.requireView().findViewById<TextView>(R.id.mTvEndDate).text = endDate
                    fragment.loadPriceList()
                }
            }
        }
        // Cancel closes the picker without touching the fragment's dates or the page labels.
        fragment.mDateCancelView.setOnClickListener { fragment.mPickView.dismiss() }
    }
}
