/*
 * Binds brand cards, each with a goods image, a brand icon, an optional title icon and text
 * fields. The card image height is fixed once, at construction, from the screen width. Each bind
 * sets the left margin by position parity: odd positions get 9dp and even positions none.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Des: 专区
 */
class HomeBrandAdapter(data: List<BrandSkuItem>) : BaseQuickAdapter<BrandSkuItem, BaseViewHolder>(R.layout.item_home_brand, data) {

    /**
     * Half of the screen width after 35dp is removed. Example: on a 1080px screen where 35dp is
     * 105px, this gives (1080 - 105) / 2 = 487, with the remainder dropped by integer division.
     */
    var imgHeight: Int = (ScreenUtils.getScreenWidth() - DensityUtil.dip2px(mContext, 35f)) / 2


    override fun convert(helper: BaseViewHolder, item: BrandSkuItem) {
        val container = helper.getView<View>(R.id.container)
        val params = container.layoutParams as RecyclerView.LayoutParams
        // Even positions reset the margin to 0, because recycled views keep their earlier params.
        if (helper.layoutPosition % 2 == 1) {
            params.leftMargin = DensityUtil.dip2px(mContext, 9f)
        } else {
            params.leftMargin = 0
        }
        container.layoutParams = params

        val imgBg = helper.getView<ImageView>(R.id.img_bg)
        // Set on every bind, so each card's image uses the same computed height.
        imgBg.layoutParams.height = imgHeight
        Glide.with(mContext)
                .load(item.goodsPic)
                .into(imgBg)

        val imgBrand = helper.getView<ImageView>(R.id.img_brand)
        Glide.with(mContext)
                .load(item.brandIcon)
                .into(imgBrand)

        val tvBrand = helper.getView<TextView>(R.id.tv_brand_name)
        tvBrand.text = item.brandName

        val imgTitle = helper.getView<ImageView>(R.id.img_title)
        // TextUtils.isEmpty treats null as empty, so a missing title icon hides the view. The
        // VISIBLE branch is needed because a recycled view may have been hidden.
        if (TextUtils.isEmpty(item.titleIcon)) {
            imgTitle.visibility = View.GONE
        } else {
            imgTitle.visibility = View.VISIBLE
            Glide.with(mContext)
                    .load(item.titleIcon)
                    .into(imgTitle)
        }
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.skuText

        val tvSpec = helper.getView<TextView>(R.id.tv_spec)
        tvSpec.text = item.sellBaseOnMaText

        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        tvPrice.text = item.goodsPriceMaText

        val tvMin = helper.getView<TextView>(R.id.tv_min)
        tvMin.text = item.buyLimitMinMaText
    }
}
