/*
 * Popup for an MPAndroidChart chart that shows the prices of the highlighted point. The entry's x
 * value is used as an index into datas, so the chart's entries are expected to sit at x = 0, 1, 2
 * and so on, one per item. A line is built for each series whose show flag is set, and the date
 * and price lines go into the two views of the inflated layout.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.view

import android.content.Context
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/**
 * Chart popup showing the date of the highlighted day and its highest, average and lowest prices,
 * each only when its line is shown.
 */
class DailyQuotationMarkerView(
    context: Context,
    private val datas: List<GoodQuotationItem.QuotationItem>,
    private val isHighShow: Boolean = true,
    private val isAvgShow: Boolean = true,
    private val isLowShow: Boolean = true
) : MarkerView(context, R.layout.view_quotation_mark) {

    private val mTvDate: TextView = findViewById(R.id.tv_date)
    private val mTvPrice: TextView = findViewById(R.id.tv_price)

    /**
     * Moves the popup left by half its width and up by its height plus 10 px, so it sits centred
     * just above the touched point; for example, 200×80 gives an offset of (-100, -90).
     */
    override fun getOffset(): MPPointF {
        return MPPointF((-width / 2).toFloat(), (-height - 10).toFloat())
    }

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        super.refreshContent(e, highlight)
        // The float x is truncated to an index. With a null entry the method returns early and the
        // text from the previous highlight stays.
        val x = e?.x?.toInt() ?: return
        // An index outside datas also leaves the earlier text in place instead of throwing.
        if (x < 0 || x >= datas.size) {
            return
        }
        val item = datas[x]
        val lines = ArrayList<String>()
        if (isHighShow) {
            lines.add("最高价: " + formatPrice(item.maxPrice))
        }
        if (isAvgShow) {
            lines.add("均价: " + formatPrice(item.avgPrice))
        }
        if (isLowShow) {
            lines.add("最低价: " + formatPrice(item.minPrice))
        }
        mTvDate.text = item.dateText
        mTvPrice.text = lines.joinToString("\n")
    }

    private fun formatPrice(price: String?): String {
        // Only null and the exact string "0.00" become "--"; any other value, such as "12.50", is
        // shown as "¥12.50".
        return if (price == null || price == "0.00") "--" else "¥$price"
    }
}
