/*
 * Lists the OrderItems named in a refusal, one text row each, showing only the full goods name
 * after a middle-dot bullet.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RefuseSkuAdapter(data: MutableList<OrderItem>) : BaseQuickAdapter<OrderItem, BaseViewHolder>(R.layout.item_refuse_sku, data) {

    override fun convert(helper: BaseViewHolder, item: OrderItem) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = "·" + item.fullGoodsName
    }
}
