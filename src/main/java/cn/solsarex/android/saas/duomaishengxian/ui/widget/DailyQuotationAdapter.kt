/*
 * Fills each price quotation row with a month/day date and the lowest, highest and average prices,
 * showing "--" for a price of "0.00". Row backgrounds alternate by position. formatDate parses the
 * item's date text and returns null when parsing fails.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.SimpleDateFormat

class DailyQuotationAdapter(data: List<GoodQuotationItem.QuotationItem>) :
        BaseQuickAdapter<GoodQuotationItem.QuotationItem, BaseViewHolder>(R.layout.item_quotation_data, data) {

    override fun convert(helper: BaseViewHolder, item: GoodQuotationItem.QuotationItem) {
        val tvDate = helper.getView<TextView>(R.id.tv_date)
        val tvLowestPrice = helper.getView<TextView>(R.id.tv_lowest_price)
        val tvHighestPrice = helper.getView<TextView>(R.id.tv_highest_price)
        val tvAvgPrice = helper.getView<TextView>(R.id.tv_avg_price)
        val container = helper.getView<View>(R.id.container)
        // dateText must not be null, because !! throws on it; a date that cannot be parsed gives
        // null, and the date field is left blank.
        tvDate.text = formatDate(item.dateText!!)
        // This is an exact string match, so only "0.00" becomes "--"; "0" or "0.0" is shown as it
        // is.
        tvLowestPrice.text = if (item.minPrice == "0.00") "--" else item.minPrice
        tvHighestPrice.text = if (item.maxPrice == "0.00") "--" else item.maxPrice
        tvAvgPrice.text = if (item.avgPrice == "0.00") "--" else item.avgPrice
        // Even layout positions get bg_quotation_item2 and odd ones get bg_quotation_item, which
        // gives striped rows.
        if (helper.layoutPosition % 2 == 0) {
            container.setBackgroundResource(R.drawable.bg_quotation_item2)
        } else {
            container.setBackgroundResource(R.drawable.bg_quotation_item)
        }
    }

    private fun formatDate(dateStr: String): String? {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        try {
            val date = sdf.parse(dateStr)
            // Date.month is zero-based, hence the +1; month index 2 with day 7 becomes "03/07".
            val month = date.month + 1
            val day = date.date
            return "" + (if (month < 10) "0$month" else month) +
                                    "/" + (if (day < 10) "0$day" else day)
        } catch (e: Exception) {
            return null
        }

    }
}
