/*
 * Sets up the custom date picker's layout. It stores the picker's start and end labels, their
 * underlines and the confirm and cancel views in fields on the activity. It seeds both labels from
 * the page's current range and highlights the start field. It then attaches four click listeners,
 * each of which reaches that shared activity state through this object.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.module

import android.graphics.Color
import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R

import com.bigkoo.pickerview.listener.CustomListener

class BrandGoodDetailCustomLayoutListener(val activity: BrandGoodDetailActivity) : CustomListener {

    override fun customLayout(v: View) {
        // Every listener attached below reads these activity fields, so they must be assigned
        // before any click can happen.
        activity.mDateConfirmView = v.findViewById<View>(R.id.tv_confirm)
        activity.mDateCancelView = v.findViewById<View>(R.id.tv_cancel)
        activity.mTvStart = v.findViewById<TextView>(R.id.tv_start_date)
        activity.mTvEnd = v.findViewById<TextView>(R.id.tv_end_date)
        activity.mStartLine = v.findViewById<View>(R.id.line_start)
        activity.mEndLine = v.findViewById<View>(R.id.line_end)
        activity.mTvStart.text = activity.findViewById<TextView>(R.id.mTvStartDate).text.toString()
        activity.mTvEnd.text = activity.findViewById<TextView>(R.id.mTvEndDate).text.toString()

        // The picker opens with the start field highlighted and the end field grey; the start and
        // end listeners swap these two colour pairs.
        activity.mTvStart.setTextColor(activity.resources.getColor(R.color.colorPrimary))
        activity.mStartLine.setBackgroundColor(activity.resources.getColor(R.color.colorPrimary))
        activity.mTvEnd.setTextColor(Color.parseColor("#666666"))
        activity.mEndLine.setBackgroundColor(Color.parseColor("#666666"))

        activity.mTvStart.setOnClickListener(BrandGoodDetailStartDateClickListener(this))
        activity.mTvEnd.setOnClickListener(BrandGoodDetailEndDateClickListener(this))
        activity.mDateConfirmView.setOnClickListener(BrandGoodDetailConfirmDateClickListener(this))
        activity.mDateCancelView.setOnClickListener(BrandGoodDetailCancelDateClickListener(this))
    }
}
