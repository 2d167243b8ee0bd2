/*
 * Binds each HotBuyItem to a row of the item_hot_buy layout. BaseQuickAdapter calls convert once
 * for each row being shown. convert fills in the picture, title, minimum-purchase text, price
 * range and deal count, then sets the row's top margin and rank badge from its layout position.
 * All position-based styling is recomputed on every bind, so a row that the RecyclerView recycles
 * always ends up matching its new position.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.HotBuyItem
import cn.solsarex.android.saas.duomaishengxian.transform.RoundedCornerCenterCrop
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 热卖商品
 */
class HotBuyAdapter(data: List<HotBuyItem>) : BaseQuickAdapter<HotBuyItem, BaseViewHolder>(R.layout.item_hot_buy, data){
    override fun convert(helper: BaseViewHolder, item: HotBuyItem) {
        val img = helper.getView<ImageView>(R.id.img)
        // The corner radius is 8dp converted to pixels for the screen density. The transformation
        // is applied only when the item has a picture URL.
        var roundedCornerCenterCrop = RoundedCornerCenterCrop(DensityUtil.dip2px(mContext, 8F))
        var container = helper.getView<View>(R.id.container)

        // The cast requires the container to be the row root placed directly in the RecyclerView.
        // Layout params from any other parent type would throw ClassCastException.
        var layoutParams: RecyclerView.LayoutParams = container.layoutParams as (RecyclerView.LayoutParams)

        // Both branches set the margin, so a recycled view never keeps the 13dp gap meant for the
        // first row.
        if (helper.layoutPosition == 0) {
            layoutParams.topMargin = DensityUtil.dip2px(mContext, 13F)
        } else {
            layoutParams.topMargin = DensityUtil.dip2px(mContext, 10F)
        }

        // Assigning the params back makes the view lay itself out again with the new margin.
        container.layoutParams = layoutParams

        var url = item.goodsPic
        if (url != null) {
            Glide.with(mContext).load(url)
                    .apply(RequestOptions.bitmapTransform(roundedCornerCenterCrop))
                    .into(img)
        } else {
            // The null load still goes through Glide so that a recycled ImageView drops the
            // previous item's picture instead of showing it here.
            Glide.with(mContext).load(null as String?).into(img)
        }
        //标题
        var tvTitle = helper.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.fullGoodsName

        //最少采购量
        var tvMinLimit = helper.getView<TextView>(R.id.tv_min_limit)
        tvMinLimit.text = item.buyLimitMinText

        //价格
        var tvPrice = helper.getView<TextView>(R.id.tv_price)
        tvPrice.text = item.priceRange

        //成交数
        var tvDealCount = helper.getView<TextView>(R.id.tv_deal_count)
        tvDealCount.text = "成交数：" +item.orderCount

        //level
        var imgLevel = helper.getView<ImageView>(R.id.img_level)


        // Positions 0, 1 and 2 get the hot_level1 to hot_level3 badges. Every later row hides the
        // badge with GONE, so it takes no space.
        if (helper.layoutPosition == 0) {
            imgLevel.visibility = View.VISIBLE
            imgLevel.setImageResource(R.mipmap.hot_level1)
        } else if (helper.layoutPosition == 1) {
            imgLevel.visibility = View.VISIBLE
            imgLevel.setImageResource(R.mipmap.hot_level2)
        } else if (helper.layoutPosition == 2) {
            imgLevel.visibility = View.VISIBLE
            imgLevel.setImageResource(R.mipmap.hot_level3)
        } else {
            imgLevel.visibility = View.GONE
        }
    }
}
