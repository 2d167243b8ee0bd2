/*
 * Binds spec strings into a three-column grid of item_spec cells and highlights one selected cell.
 * mSelectIndex is the only state. setSelectIndex changes it and rebinds every row. bindViewHolder
 * reads it for each cell and also sets the margins, so the last cell in each row has no right
 * margin.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.BaseViewHolder
import cn.solsarex.android.saas.duomaishengxian.base.HeadAndFooterAdapter
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil

class SpecAdatper(data: List<String>) : HeadAndFooterAdapter<String>(data, R.layout.item_spec) {

    /**
     * Position of the highlighted cell. It starts at 0, so the first item is selected before any
     * call.
     */
    private var mSelectIndex = 0

    override fun bindViewHolder(holder: BaseViewHolder, data: String, position: Int) {
        val tv = holder.getView<TextView>(R.id.tv_name)
        val rootView = holder.getView<View>(R.id.root_view)

        tv.text = data
        if (mSelectIndex == position) {
            tv.setBackgroundResource(R.drawable.bg_spec_select)
            tv.setTextColor(Color.WHITE)
        } else {
            tv.setBackgroundResource(R.drawable.bg_spec_select_no)
            tv.setTextColor(Color.parseColor("#666666"))
        }

        // three items per row: the last column has no right margin
        val layoutParams = rootView.layoutParams as RecyclerView.LayoutParams
        // The column is position mod 3, so position 5 gives 2, the third column. Both branches set
        // the margin because a recycled view keeps the margin from its last position.
        if (position % 3 == 2) {
            layoutParams.rightMargin = 0
        }else {
            layoutParams.rightMargin = DensityUtil.dip2px(mContext, 10f)
        }
        layoutParams.bottomMargin = DensityUtil.dip2px(mContext, 10f)
        rootView.layoutParams = layoutParams
    }

    fun setSelectIndex(index: Int) {
        // An equal index returns with no redraw. Otherwise every row rebinds, so the previously
        // selected cell loses its highlight.
        if (mSelectIndex != index) {
            mSelectIndex = index
            notifyDataSetChanged()
        }

    }

}
