/*
 * Adds the category name to the left-list row whose highlight GoodsLeftAdapter draws, and exposes
 * the category at selectIndex.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory

import com.chad.library.adapter.base.BaseViewHolder

/**
 * 商品类目
 */
class GoodsCategoryAdapter(data: MutableList<GoodsCategory>, selectIndex: Int) : GoodsLeftAdapter<GoodsCategory>(data, selectIndex) {
    override fun convert(holder: BaseViewHolder, item: GoodsCategory) {
        super.convert(holder, item)
        val tvName = holder.itemView.findViewById<TextView>(R.id.tv_name)
        tvName.text = item.name
    }

    /**
     * An empty list yields a fresh GoodsCategory; otherwise data is indexed with selectIndex
     * exactly as stored.
     */
    val currentItem: GoodsCategory
        get() = if (data.isEmpty()) GoodsCategory() else data[selectIndex]
}
