/*
 * Renders order records as a vertical timeline in which each row has a connector line above and
 * below a dot. The first row hides the upper line and gets the blue dot background, while other
 * rows get the gray one. The last row hides the lower line, so the segments join into one track
 * from the first dot to the last.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.OrderRecord

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrderRecordAdapter(data: MutableList<OrderRecord>) :
    BaseQuickAdapter<OrderRecord, BaseViewHolder>(R.layout.item_order_record, data) {

    override fun convert(helper: BaseViewHolder, item: OrderRecord) {
        val line1: View = helper.getView(R.id.line1)
        val line2: View = helper.getView(R.id.line2)
        val dot: View = helper.getView(R.id.view_dot)
        val title: TextView = helper.getView(R.id.tv_title)
        val desc: TextView = helper.getView(R.id.tv_desc)
        val date: TextView = helper.getView(R.id.tv_date)

        title.text = item.title
        desc.text = item.description
        date.text = item.occurrenceTime

        val pos = helper.layoutPosition

        if (pos == 0) {
            line1.visibility = View.GONE
            dot.setBackgroundResource(R.drawable.bg_order_record_blue)
        } else {
            line1.visibility = View.VISIBLE
            dot.setBackgroundResource(R.drawable.bg_order_record_gray)
        }

        // Both end checks use layoutPosition and data.size at bind time. A single-row list has pos
        // 0 equal to size - 1, so both lines are hidden.
        if (pos == data.size - 1) {
            line2.visibility = View.GONE
        } else {
            line2.visibility = View.VISIBLE
        }
    }
}
