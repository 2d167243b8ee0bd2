/*
 * Looks up the views of the picker's custom date layout, stores them in fields on
 * QutationCateNewActivity and attaches their click handlers. customLayout sets the start and end
 * texts. It shows the start field in the primary color and the end field in gray, then hands
 * itself to the start, end, confirm and cancel listeners, which reach the activity through its
 * activity property. Those listeners share the activity fields assigned here, so these assignments
 * must come before any of them fires.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.graphics.Color
import android.text.TextUtils
import android.view.View

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.util.DateUtil

import com.bigkoo.pickerview.listener.CustomListener

internal class QutationCateNewDateLayoutListener(val activity: QutationCateNewActivity, private val todayStr: String) : CustomListener {

    override fun customLayout(v: View) {
        activity.mDateConfirmView = v.findViewById(R.id.tv_confirm)
        activity.mDateCancelView = v.findViewById(R.id.tv_cancel)

        activity.mTvStart = v.findViewById(R.id.tv_start_date)
        activity.mTvEnd = v.findViewById(R.id.tv_end_date)

        activity.mStartLine = v.findViewById(R.id.line_start)
        activity.mEndLine = v.findViewById(R.id.line_end)

        // With no saved range, the fields show getLastDayStr(7) to today. Otherwise reopening
        // shows the last confirmed range.
        if (TextUtils.isEmpty(activity.mStartDate) || TextUtils.isEmpty(activity.mEndDate)) {
            // TextUtils.isEmpty counts null and "" as empty, and if either saved date is empty,
            // both fields fall back to the defaults.
            activity.mTvStart!!.text = DateUtil.getLastDayStr(7)
            activity.mTvEnd!!.text = todayStr

        } else {
            activity.mTvStart!!.text = activity.mStartDate
            activity.mTvEnd!!.text = activity.mEndDate
        }

        activity.mTvStart!!.setTextColor(activity.resources.getColor(R.color.colorPrimary))
        activity.mStartLine!!.setBackgroundColor(activity.resources.getColor(R.color.colorPrimary))

        activity.mTvEnd!!.setTextColor(Color.parseColor("#666666"))
        activity.mEndLine!!.setBackgroundColor(Color.parseColor("#666666"))

        activity.mTvStart!!.setOnClickListener(QutationCateNewStartDateClickListener(this))

        activity.mTvEnd!!.setOnClickListener(QutationCateNewEndDateClickListener(this))

        activity.mDateConfirmView!!
                .setOnClickListener(QutationCateNewConfirmDateClickListener(this))

        activity.mDateCancelView!!
                .setOnClickListener(QutationCateNewCancelDateClickListener(this))
    }
}
