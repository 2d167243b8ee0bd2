/*
 * Binds quotation rows that always show the area name as a city column, with a name column chosen
 * by a mode string: "cate", "cate2" or "sku". The max, min and average values show "--" when zero.
 * The change rate is shown with its sign and a colour for its direction.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.QuotationItem2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class QuotationAdapter3(data: MutableList<QuotationItem2>, type: String) : BaseQuickAdapter<QuotationItem2, BaseViewHolder>(R.layout.item_quotation2, data) {

    /**
     * Mode read on every bind. setType changes it only for rows bound afterwards.
     */
    private var mType: String? = null

    init {
        mType = type
    }

    override fun convert(helper: BaseViewHolder, item: QuotationItem2) {
        val tvCity = helper.getView<TextView>(R.id.tv_city)
        // The city column is filled whatever the mode is.
        tvCity.text = item.areaName

        val tvName = helper.getView<TextView>(R.id.tv_name)
        // Any other mode leaves tvName as it was, which on a recycled holder is an earlier item's
        // name.
        if (mType == "cate") {
            tvName.text = item.categoryName
        } else if (mType == "cate2") {
            tvName.text = item.goodsName
        } else if (mType == "sku") {
            // The SKU title is followed by its text in parentheses, for example "Pear(10kg)".
            tvName.text = item.skuTitle + "(" + item.skuText + ")"
        }

        val tvMax = helper.getView<TextView>(R.id.tv_max)
        val tvMin = helper.getView<TextView>(R.id.tv_min)
        val tvAvg = helper.getView<TextView>(R.id.tv_avg)
        val tvChange = helper.getView<TextView>(R.id.tv_change)
        // Zero counts as no data and shows "--". Other values are shown through plain
        // Double-to-string conversion.
        if (item.max == 0.0) {
            tvMax.text = "--"
        } else {
            tvMax.text = "" + item.max
        }
        if (item.min == 0.0) {
            tvMin.text = "--"
        } else {
            tvMin.text = "" + item.min
        }
        if (item.avg == 0.0) {
            tvAvg.text = "--"
        } else {
            tvAvg.text = "" + item.avg
        }
        // The positive rates get an explicit "+" and the high colour. Negative rates already carry
        // "-" and get the low colour. Zero shows "--" in a fixed colour, and the colour is reset
        // in every branch because holders are reused.
        if (item.avgRate != 0.0) {
            if (item.avgRate > 0) {
                tvChange.text = "+" + item.avgRate + "%"
                tvChange.setTextColor(mContext.getResources().getColor(R.color.color_chart_higest))
            } else {
                tvChange.text = item.avgRate.toString() + "%"
                tvChange.setTextColor(mContext.getResources().getColor(R.color.color_chart_lowest))
            }
        } else {
            tvChange.text = "--"
            tvChange.setTextColor(Color.parseColor("#363636"))
        }

    }

    fun setType(type: String) {
        mType = type
    }
}
