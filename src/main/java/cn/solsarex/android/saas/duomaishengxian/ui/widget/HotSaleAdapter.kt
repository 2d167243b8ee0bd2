/*
 * Fills one quotation row for each GoodQuotationItem: the name with its sku text, today's maximum,
 * minimum and average prices, and the percentage change against yesterday. Each price and the
 * change treat zero as "no data" and show "--" instead of a number.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 首页今日热卖 报价 列表
 */
class HotSaleAdapter(data: List<GoodQuotationItem>) : BaseQuickAdapter<GoodQuotationItem, BaseViewHolder>(R.layout.item_home_quotaion_list, data) {
    override fun convert(helper: BaseViewHolder, item: GoodQuotationItem) {
        // For example, title "Apple" with skuText "5kg" gives "Apple(5kg)". An empty or null
        // skuText shows the title alone.
        if (TextUtils.isEmpty(item.skuText)) {
            helper.getView<TextView>(R.id.tv_name).text = item.title
        } else {
            helper.getView<TextView>(R.id.tv_name).text = item.title + "(" + item.skuText + ")"
        }

        var tvMax = helper.getView<TextView>(R.id.tv_max)
        var tvMin = helper.getView<TextView>(R.id.tv_min)
        var tvAvg = helper.getView<TextView>(R.id.tv_avg)
        var tvChange = helper.getView<TextView>(R.id.tv_change)

        var max = item.todayMaxPrice!!.toDouble()
        var min = item.todayMinPrice!!.toDouble()
        var avg = item.todayAvgPrice!!.toDouble()

        if (max == 0.0) {
            tvMax.text = "--"
        } else {
            tvMax.text = "" + item.todayMaxPrice
        }

        if (min == 0.0) {
            tvMin.text = "--"
        } else {
            tvMin.text = "" + item.todayMinPrice
        }

        if (avg == 0.0) {
            tvAvg.text = "--"
        } else {
            tvAvg.text = "" + item.todayAvgPrice
        }

        // A change of 0.0 shows a grey "--". A change of 3.5 becomes "+3.5%" in the higher colour,
        // and -2.0 becomes "-2.0%" in the lower colour, because negative numbers already carry
        // their own sign.
        if (item.compareYesterdayPercentageVal == 0.0) {
            tvChange.text = "--"
            tvChange.setTextColor(Color.parseColor("#363636"))
        } else {
            if (item.compareYesterdayPercentageVal > 0) {
                tvChange.text = "+" + item.compareYesterdayPercentageVal + "%"
                tvChange.setTextColor(mContext.resources.getColor(R.color.color_chart_higest))
            } else {
                tvChange.text = item.compareYesterdayPercentageVal.toString() + "%"
                tvChange.setTextColor(mContext.resources.getColor(R.color.color_chart_lowest))
            }
        }
    }
}
