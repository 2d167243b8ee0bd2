/*
 * Lays out GoodItem names through the project's HeadAndFooterAdapter, setting margins from each
 * item's position and highlighting one selected position. setSelectIndex stores that position and
 * redraws every row.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.BaseViewHolder
import cn.solsarex.android.saas.duomaishengxian.base.HeadAndFooterAdapter
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil

class RightGoodAdapter(data: MutableList<GoodItem>) : HeadAndFooterAdapter<GoodItem>(data, R.layout.item_right_good) {

    /**
     * -1 matches no position, so no row is highlighted until setSelectIndex is called.
     */
    private var mSelectIndex = -1

    override fun bindViewHolder(holder: BaseViewHolder, data: GoodItem, position: Int) {
        val tvGood = holder.getView<TextView>(R.id.tv_name)
        val layoutParams = tvGood.layoutParams as LinearLayout.LayoutParams
        val horizontal = DensityUtil.dip2px(mContext, 10f)
        val vertical = DensityUtil.dip2px(mContext, 10f)
        layoutParams.leftMargin = horizontal
        // Positions 2, 5, 8 and so on also get a right margin, so with three items per row the
        // last cell gets the 10dp edge; e.g. position 5 has 10dp on both sides.
        if (position % 3 == 2) {
            layoutParams.rightMargin = horizontal
        } else {
            layoutParams.rightMargin = 0
        }
        layoutParams.topMargin = vertical
        tvGood.layoutParams = layoutParams

        tvGood.text = data.name

        if (position == mSelectIndex) {
            tvGood.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
        } else {
            tvGood.setTextColor(Color.parseColor("#666666"))
        }
    }

    fun setSelectIndex(index: Int) {
        mSelectIndex = index
        // A full refresh is needed because the previously highlighted row must be redrawn in gray
        // as well.
        notifyDataSetChanged()
    }
}
