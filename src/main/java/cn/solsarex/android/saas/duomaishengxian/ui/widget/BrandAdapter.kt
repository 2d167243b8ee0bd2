/*
 * Creates an item_brand_sku row for each BrandItem. convert writes nothing into these rows, so
 * every row shows the layout as inflated.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BrandAdapter(data: List<BrandItem>) : BaseQuickAdapter<BrandItem, BaseViewHolder>(R.layout.item_brand_sku, data) {
    override fun convert(helper: BaseViewHolder, item: BrandItem) {
    }
}
