/*
 * Base for left-hand category lists: convert gives the row at selectIndex a white background and
 * every other row a transparent one, and subclasses call super to keep this.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import cn.solsarex.android.saas.duomaishengxian.R

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

open class GoodsLeftAdapter<T>(data: List<T>, var selectIndex: Int) : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_list_goods_left, data) {
    override fun convert(holder: BaseViewHolder, item: T) {
        if (selectIndex == holder.layoutPosition) {
            holder.itemView.setBackgroundResource(R.drawable.bg_white_line_bottom)
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_transparent_line_bottom)
        }
    }

    // the given index excludes header rows
    fun setCurrentSelectIndex(selectIndex: Int) {
        // Example: with one header, index 2 is stored as 3, which matches layoutPosition. The
        // constructor's value is stored without this offset.
        this.selectIndex = selectIndex + headerLayoutCount
        notifyDataSetChanged()
    }
}
