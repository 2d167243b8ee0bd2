/*
 * Renders VIP fee plans as cards. Each card has an optional label, a title, a price and a
 * struck-through former price, and the background marks one card as selected. setSelectIndex
 * stores a position and always rebinds the whole list. convert compares each row's layout position
 * against it.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.VipFeeItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class VipFeeAdapter(data: List<VipFeeItem>) : BaseQuickAdapter<VipFeeItem, BaseViewHolder>(R.layout.item_vip_fee, data) {

    /**
     * Layout position of the selected card. It is the first card until setSelectIndex is called.
     */
    private var mSelectIndex = 0

    override fun convert(helper: BaseViewHolder, item: VipFeeItem) {
        val tvLabel = helper.getView<TextView>(R.id.tv_desc)
        // An empty or null label hides the view. Visibility is set in both branches because views
        // are recycled.
        if (TextUtils.isEmpty(item.label)) {
            tvLabel.visibility = View.GONE
        }else {
            tvLabel.visibility = View.VISIBLE
            tvLabel.text = item.label
        }


        val rootView = helper.getView<View>(R.id.container)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.title

        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        tvPrice.text = item.price

        val tvHisPrice = helper.getView<TextView>(R.id.tv_amount)

        // A former price of exactly 0 hides the view. Otherwise the Float is appended to the
        // currency sign, so 99.0 shows as ¥99.0.
        if (item.beforePrice == 0.0F) {
            tvHisPrice.visibility = View.GONE
        }else {
            tvHisPrice.visibility = View.VISIBLE
            tvHisPrice.text = "¥" + item.beforePrice
            // The strike-through flag is only ever added to this view's paint. A recycled card
            // keeps it, but it is visible only while a former price is shown.
            val paint = tvHisPrice.getPaint()
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        if (mSelectIndex == helper.layoutPosition) {
            rootView.setBackgroundResource(R.drawable.bg_vip_fee_select)
        }else  {
            rootView.setBackgroundResource(R.drawable.bg_vip_fee_normal)
        }
    }

    /**
     * This refreshes even when the index is unchanged, and every row rebinds to move the selected
     * background.
     */
    fun setSelectIndex(index: Int) {

        mSelectIndex = index
        notifyDataSetChanged()
    }
}
