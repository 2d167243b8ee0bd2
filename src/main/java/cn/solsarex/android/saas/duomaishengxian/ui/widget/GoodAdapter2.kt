/*
 * Binds each good as a name label, setting the cell's margins on every bind and switching its text
 * color and background by item.selected.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Des: 商品
 */
class GoodAdapter2(data: MutableList<GoodItem>) : BaseQuickAdapter<GoodItem, BaseViewHolder>(R.layout.item_good2, data) {

    override fun convert(helper: BaseViewHolder, item: GoodItem) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val container = helper.getView<View>(R.id.container)
        tvName.text = item.name
        // 13dp goes on the left and top of every cell, and on the right only where layoutPosition
        // % 3 is 2 (positions 2, 5, 8…). Other cells get a right margin of 0, because recycled
        // views keep their earlier params.
        val dip2px = DensityUtil.dip2px(mContext, 13f)
        val params = container!!.layoutParams as RecyclerView.LayoutParams
        params.leftMargin = dip2px
        if (helper.layoutPosition % 3 == 2) {
            params.rightMargin = dip2px
        } else {
            params.rightMargin = 0
        }
        params.topMargin = dip2px
        container.layoutParams = params
        // Both branches set the color and the background, so a recycled cell never keeps the other
        // state.
        if (item.selected) {
            tvName.setTextColor(Color.parseColor("#ffffff"))
            tvName.setBackgroundResource(R.drawable.bg_good_select)
        } else {
            tvName.setTextColor(Color.parseColor("#363636"))
            tvName.setBackgroundResource(R.drawable.bg_good_select_no)

        }
    }
}
