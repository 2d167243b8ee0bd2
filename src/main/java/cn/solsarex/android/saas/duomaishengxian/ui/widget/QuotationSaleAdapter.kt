/*
 * Binds sale records into list rows: the consignee city from the logistics data, goods name, order
 * start time through TimeUtil.friendly_time, shop name, quantity, buyer name and price. The
 * quantity always has "kg" appended, and the price is prefixed with "¥".
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.QuotationSaleItem
import cn.solsarex.android.saas.duomaishengxian.util.TimeUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class QuotationSaleAdapter(data: MutableList<QuotationSaleItem>) :
        BaseQuickAdapter<QuotationSaleItem, BaseViewHolder>(R.layout.item_quotation_sale_list, data) {
    override fun convert(helper: BaseViewHolder, item: QuotationSaleItem) {
        val tvCity = helper.getView<TextView>(R.id.tv_city)
        // When logistics is null, the safe call yields null and the city text is set to null.
        tvCity.text = item.logistics?.consigneeCityText
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.fullGoodsName
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        tvTime.text = TimeUtil.friendly_time(item.orderStarttime)
        val tvProvideName = helper.getView<TextView>(R.id.tv_provide_name)
        tvProvideName.text = item.orderShopName

        val tvSaleCount = helper.getView<TextView>(R.id.tv_sale_count)
        // goodsQty is concatenated as text, so "20" becomes "20kg".
        tvSaleCount.text = item.goodsQty + "kg"
        val tvBuyName = helper.getView<TextView>(R.id.tv_buy_name)
        tvBuyName.text = item.orderBuyerName
        val tvSalePrice = helper.getView<TextView>(R.id.tv_sale_price)
        // NumberUtils.toString is called with 2, and its result is prefixed with "¥".
        tvSalePrice.text = "¥" + NumberUtils.toString(item.goodsPrice, 2)
    }

}
