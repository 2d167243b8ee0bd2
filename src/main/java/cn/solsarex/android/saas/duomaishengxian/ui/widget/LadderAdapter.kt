/*
 * Shows each BrandSkuItem.LadderInfo as a price card with its quantity tip, and highlights the
 * card whose position equals mSelectIndex. The owning screen changes the highlight through
 * setSelectIndex, and rows show the new choice the next time they are bound.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class LadderAdapter(data: List<BrandSkuItem.LadderInfo>) : BaseQuickAdapter<BrandSkuItem.LadderInfo, BaseViewHolder>(R.layout.item_ladder_price, data){
    /**
     * Position of the highlighted card. It defaults to 0, so the first card starts selected.
     */
    private var mSelectIndex: Int = 0

    override fun convert(helper: BaseViewHolder, item: BrandSkuItem.LadderInfo) {
        var view = helper.getView<View>(R.id.container)

        if (helper.layoutPosition == mSelectIndex) {
            view.setBackgroundResource(R.drawable.bg_ladder_price_select)
        } else {
            view.setBackgroundResource(R.drawable.bg_ladder_price)
        }

        var layoutParams = view.layoutParams as RecyclerView.LayoutParams
        // Positions 0, 3, 6 and so on get no left margin, and all others get 9dp. This lines the
        // cards up when they are laid out three to a row.
        if (helper.layoutPosition%3 == 0) {
            layoutParams.leftMargin = 0
        } else {
            layoutParams.leftMargin = DensityUtil.dip2px(mContext, 9F)
        }

        //价格
        var price = "¥" +item.goodsPrice

        // The span covers only index 0, the "¥" sign, and draws it at half the text size. For
        // goodsPrice 12.5 the text is "¥12.5" with a small currency sign.
        val spannableString = SpannableString(price)
        spannableString.setSpan(RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        var tvPrice = helper.getView<TextView>(R.id.tv_price)
        tvPrice.text = spannableString

        var tvLimit = helper.getView<TextView>(R.id.tv_limit)
        tvLimit.text = item.qtyTipText
    }

    /**
     * Only stores the index and does not rebind any rows. Visible cards keep their old background
     * until they are bound again.
     */
    fun setSelectIndex(index: Int) {
        mSelectIndex = index
    }
}
