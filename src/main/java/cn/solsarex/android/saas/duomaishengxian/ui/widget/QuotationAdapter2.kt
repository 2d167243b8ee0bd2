/*
 * Binds price-quotation rows whose name column follows a mode string. The mode is given to the
 * constructor and can be replaced through setType, and it picks the category, goods name, SKU
 * title with text, or area name. The max, min and average columns show "--" for zero. The change
 * column shows a signed percentage coloured by its direction.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.QuotationItem2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class QuotationAdapter2(data: MutableList<QuotationItem2>, type: String) : BaseQuickAdapter<QuotationItem2, BaseViewHolder>(R.layout.item_home_quotaion_list, data) {

    /**
     * Mode that chooses the name field, read on each bind. A change affects only rows bound after
     * it.
     */
    private var mType: String? = null

    init {
        mType = type
    }

    override fun convert(helper: BaseViewHolder, item: QuotationItem2) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        // Any mode other than the four listed leaves the name text untouched, so a recycled row
        // keeps its earlier text.
        if (mType == "area_cate") {
            tvName.text = item.categoryName
        } else if (mType == "cate2") {
            tvName.text = item.goodsName
        } else if (mType == "sku") {
            // For example, skuTitle "Apple" with skuText "5kg" shows "Apple(5kg)".
            tvName.text = item.skuTitle + "(" + item.skuText + ")"
        } else if (mType == "cate_area") {
            tvName.text = item.areaName
        }

        val tvMax = helper.getView<TextView>(R.id.tv_max)
        val tvMin = helper.getView<TextView>(R.id.tv_min)
        val tvAvg = helper.getView<TextView>(R.id.tv_avg)
        val tvChange = helper.getView<TextView>(R.id.tv_change)
        // A value of exactly 0.0 is shown as "--". Other values use the default Double text, so
        // 12.5 shows "12.5" and 3.0 shows "3.0".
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
        // For example, 2.5 shows "+2.5%" in the high colour, and -1.2 shows "-1.2%" in the low
        // colour, with the minus sign coming from toString. A value of 0.0 shows "--" in a fixed
        // colour. Every branch sets a colour so recycled rows do not keep an old one.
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
