/*
 * Renders each fee row's goods name, unit logistics fee, quantity and total by parsing the item's
 * text fields as HTML, so any markup in them is displayed as formatting rather than as literal
 * tags.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.text.Html
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.FeeItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FeeAdapter(data: List<FeeItem>) :
        BaseQuickAdapter<FeeItem, BaseViewHolder>(R.layout.item_fee_list, data) {

    override fun convert(helper: BaseViewHolder, item: FeeItem) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvFeeUnit = helper.getView<TextView>(R.id.tv_fee_unit)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        val tvTotal = helper.getView<TextView>(R.id.tv_total)

        tvName.text = Html.fromHtml(item.fullGoodsNameText)
        tvFeeUnit.text = Html.fromHtml(item.unitLogisticsFeeText)
        tvCount.text = Html.fromHtml(item.goodsQtyText)
        tvTotal.text = Html.fromHtml(item.logisticsFeeText)
    }
}
