/*
 * Sets up the custom date-range layout that the picker library inflates. It stores the layout's
 * views on QuotationDetailActivity, fills both date fields from the page's current range and
 * attaches the start, end, confirm and cancel listeners. Each listener receives this object and
 * reaches the shared activity state through it, so customLayout must run before any of them fire.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.graphics.Color
import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R

import com.bigkoo.pickerview.listener.CustomListener

internal class CustomerDateLayoutListener(internal val activity: QuotationDetailActivity) : CustomListener {
    override fun customLayout(v: View?) {
        // The non-null assertion throws if the library passes no view, and every later lookup
        // depends on these fields being set.
        activity.mDateConfirmView = v!!.findViewById<View>(R.id.tv_confirm)
        activity.mDateCancelView = v.findViewById<View>(R.id.tv_cancel)
        activity.mTvStart = v.findViewById<TextView>(R.id.tv_start_date)
        activity.mTvEnd = v.findViewById<TextView>(R.id.tv_end_date)
        activity.mStartLine = v.findViewById<View>(R.id.line_start)
        activity.mEndLine = v.findViewById<View>(R.id.line_end)

        activity.mTvStart.text = activity.findViewById<TextView>(R.id.mTvStartDate).text.toString()
        activity.mTvEnd.text = activity.findViewById<TextView>(R.id.mTvEndDate).text.toString()

        // The start field opens highlighted and the end field greyed, the same look that
        // CustomerStartDateClickListener applies.
        activity.mTvStart.setTextColor(activity.resources.getColor(R.color.colorPrimary))
        activity.mStartLine.setBackgroundColor(activity.resources.getColor(R.color.colorPrimary))
        activity.mTvEnd.setTextColor(Color.parseColor("#666666"))
        activity.mEndLine.setBackgroundColor(Color.parseColor("#666666"))

        activity.mTvStart.setOnClickListener(CustomerStartDateClickListener(this))
        activity.mTvEnd.setOnClickListener(CustomerEndDateClickListener(this))
        activity.mDateConfirmView.setOnClickListener(CustomerConfirmClickListener(this))
        activity.mDateCancelView.setOnClickListener(CustomerCancelClickListener(this))
    }


}
