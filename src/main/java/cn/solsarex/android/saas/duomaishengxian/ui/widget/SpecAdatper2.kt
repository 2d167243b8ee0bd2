/*
 * Binds ItemChoice entries into a grid of item_spec cells, with the column count given at
 * construction. Each cell shows the entry's title and a style for selected, enabled or disabled.
 * bindViewHolder reads mSelectIndex and mCount for every cell. setSelectIndex only stores the
 * index, so the caller must refresh the adapter before the change appears.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.BaseViewHolder
import cn.solsarex.android.saas.duomaishengxian.base.HeadAndFooterAdapter
import cn.solsarex.android.saas.duomaishengxian.entity.ItemChoice
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil

class SpecAdatper2(data: List<ItemChoice>, count: Int) : HeadAndFooterAdapter<ItemChoice>(data, R.layout.item_spec) {
    /**
     * Position of the highlighted cell. It stays 0 until setSelectIndex is called.
     */
    private var mSelectIndex = 0
    /**
     * Columns per row. Only the values 2 and 3 change the right margin.
     */
    private val mCount: Int = count


    override fun bindViewHolder(holder: BaseViewHolder, data: ItemChoice, position: Int) {
        val tv = holder.getView<TextView>(R.id.tv_name)
        val rootView = holder.getView<View>(R.id.root_view)

        tv.text = data.title

        // The selected style wins even for a disabled entry. The enable flag only picks the
        // background of unselected cells.
        if (mSelectIndex == position) {
            tv.setBackgroundResource(R.drawable.bg_spec_select)
            tv.setTextColor(Color.WHITE)
        } else {
            tv.setTextColor(Color.parseColor("#666666"))
            if (data.enable)  {
                tv.setBackgroundResource(R.drawable.bg_item_select_enable)
            }else {
                tv.setBackgroundResource(R.drawable.bg_item_select_disable)
            }
        }

        // mCount items per row: the last column has no right margin
        val layoutParams = rootView.layoutParams as RecyclerView.LayoutParams
        // With any other count, rightMargin keeps whatever value the layout or an earlier bind of
        // this view left.
        if (mCount == 3) {
            if (position % 3 == 2) {
                layoutParams.rightMargin = 0
            }else {
                layoutParams.rightMargin = DensityUtil.dip2px(mContext, 10f)
            }
        }else if (mCount == 2) {
            // With two columns, position 3 gives 1, the right column, so that cell gets no right
            // margin.
            if (position % 2 == 1) {
                layoutParams.rightMargin = 0
            }else {
                layoutParams.rightMargin = DensityUtil.dip2px(mContext, 10f)
            }
        }

        layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 10f)
        rootView.layoutParams = layoutParams
    }

    /**
     * Stores the index without notifying the adapter. The new highlight shows only on cells bound
     * afterwards.
     */
    fun setSelectIndex(index: Int) {
        if (mSelectIndex != index) {
            mSelectIndex = index
        }
    }
}
