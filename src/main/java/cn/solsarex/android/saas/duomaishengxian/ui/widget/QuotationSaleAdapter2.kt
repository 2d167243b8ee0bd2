/*
 * Binds sale records like the other sale list but without a goods-name column. The quantity unit
 * depends on a basis string that setBaseOn can change. The city, start time, shop, buyer and
 * "¥"-prefixed price are filled in the same way.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.QuotationSaleItem
import cn.solsarex.android.saas.duomaishengxian.util.TimeUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class QuotationSaleAdapter2(data: MutableList<QuotationSaleItem>) :
        BaseQuickAdapter<QuotationSaleItem, BaseViewHolder>(R.layout.item_quotation_sale_list2, data) {
    /**
     * The basis defaults to "weight". It is read on every bind, so a change shows only in rows
     * bound after it.
     */
    private var mBaseOn: String = "weight"

    fun setBaseOn(baseOn: String) {
        mBaseOn = baseOn
    }

    override fun convert(helper: BaseViewHolder, item: QuotationSaleItem) {
        // Only the exact string "weight" selects "kg", and any other value selects the other unit
        // label.
        val unit = if (mBaseOn == "weight") "kg" else "件"
        val tvCity = helper.getView<TextView>(R.id.tv_city)
        tvCity.text = item.logistics?.consigneeCityText
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        tvTime.text = TimeUtil.friendly_time(item.orderStarttime)
        val tvProvideName = helper.getView<TextView>(R.id.tv_provide_name)
        tvProvideName.text = item.orderShopName

        val tvSaleCount = helper.getView<TextView>(R.id.tv_sale_count)
        // For example, goodsQty "20" with the weight basis shows "20kg".
        tvSaleCount.text = item.goodsQty + unit
        val tvBuyName = helper.getView<TextView>(R.id.tv_buy_name)
        tvBuyName.text = item.orderBuyerName
        val tvSalePrice = helper.getView<TextView>(R.id.tv_sale_price)
        tvSalePrice.text = "¥" + NumberUtils.toString(item.goodsPrice, 2)
    }

}
