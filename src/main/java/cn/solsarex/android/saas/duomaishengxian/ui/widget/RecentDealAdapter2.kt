/*
 * Binds each GoodQuotationItem to a recent-deal row. The row shows the title with its SKU text in
 * parentheses, today's average price to two decimals, and a rise or fall marker. The marker comes
 * from comparing today's average price with yesterday's. As a BaseQuickAdapter, convert runs for
 * every bound row and fetches its views from the holder.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.GoodQuotationItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RecentDealAdapter2(data: MutableList<GoodQuotationItem>) : BaseQuickAdapter<GoodQuotationItem, BaseViewHolder>(R.layout.item_recent_deal2, data) {

    override fun convert(helper: BaseViewHolder, item: GoodQuotationItem) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.title + "(" + item.skuText + ")"
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val price = NumberUtils.toString(item.todayAvgPrice, 2)
        // A price that formats to "0.00" is shown as "--" instead of a zero price.
        if ("0.00" == price) {
            tvPrice.text = "--"
        } else {
            tvPrice.text = "¥$price"
        }
        val imgPrice = helper.getView<ImageView>(R.id.img_price)
        val tvPriceDesc = helper.getView<TextView>(R.id.tv_price_desc)
        // A null average counts as 0, and equal prices take the rise branch; e.g. 5.0 today
        // against 5.0 yesterday shows the up icon in red.
        if ((item.todayAvgPrice?.toFloat() ?: 0F) >= (item.yesterdayAvgPrice?.toFloat() ?: 0F)) {
            imgPrice.setImageResource(R.mipmap.ic_price_up)
            tvPriceDesc.text = "价格上涨"
            tvPriceDesc.setTextColor(Color.parseColor("#FF6363"))
        } else {
            imgPrice.setImageResource(R.mipmap.ic_price_down)
            tvPriceDesc.text = "价格下跌"
            tvPriceDesc.setTextColor(Color.parseColor("#25B770"))
        }
    }
}
