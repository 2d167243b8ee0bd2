/*
 * Binds RecommendItem entries into goods cards: each card's image height is computed once when the
 * adapter is built, its left margin depends on whether its position is odd or even, and the goods
 * picture, name, minimum-buy text and price range are filled in. The name may carry an icon bitmap
 * that loads asynchronously. The Glide target for that icon is kept in the name TextView's tag, so
 * a recycled view can cancel the earlier item's request before binding the next one.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Bitmap
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.RecommendItem
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlatRecommendAdapter(data: MutableList<RecommendItem>) :
        BaseQuickAdapter<RecommendItem, BaseViewHolder>(R.layout.item_plat_recommend, data) {

    /**
     * Pixel height given to every card image, computed once in init: for example, a 1080px-wide
     * screen with dip2px(35) returning 105 gives (1080 - 105) / 2 = 487.
     */
    var imgHeight : Int = 0

    init {
        imgHeight = (ScreenUtils.getScreenWidth() - DensityUtil.dip2px(mContext, 35f)) / 2
    }

    override fun convert(helper: BaseViewHolder, item: RecommendItem) {
        val container = helper.getView<View>(R.id.container)
        val lp = container.layoutParams as RecyclerView.LayoutParams
        // Odd positions get a 9dp left margin and even ones 0. The else branch matters because a
        // recycled holder may carry an odd position's margin.
        if (helper.layoutPosition %2 == 1){
            lp.leftMargin = DensityUtil.dip2px(mContext, 9f)
        }else{
            lp.leftMargin = 0
        }
        // Assigning the params back makes the view apply the changed margin.
        container.layoutParams = lp

        val img = helper.getView<ImageView>(R.id.img)
        // The height is set before the load starts, so the request is made for a view of this
        // height.
        img.layoutParams.height = imgHeight
        Glide.with(mContext).load(item.goodsPic).into(img)
        // A recycled view may still hold a pending icon target from an earlier item. It is cleared
        // so that its callback cannot later replace this item's name, and the tag is then reset.
        val tvName = helper.getView<TextView>(R.id.tv_name)
        (tvName.tag as? SimpleTarget<*>)?.let { Glide.with(mContext).clear(it) }
        tvName.tag = null
        // The plain name is set at once, so the view never shows the earlier item's text while the
        // icon loads.
        tvName.text = item.fullGoodsName
        if (TextUtils.isEmpty(item.titleIcon)) {
            tvName.text = item.fullGoodsName
        } else {
            // The returned target is stored in the tag for the clearing step above.
            tvName.tag = Glide.with(mContext).asBitmap().load(item.titleIcon)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Three leading spaces: the span covers indices 0 and 1, which are
                            // drawn as the bitmap, and the space at index 2 separates the icon
                            // from the name. For example, "Apple" becomes "   Apple".
                            val ss = SpannableString("   " + item.fullGoodsName)
                            ss.setSpan(
                                    ImageSpan(mContext, resource, ImageSpan.ALIGN_BASELINE),
                                    0, 2,
                                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            // This runs only once the icon bitmap is ready. Until then tvName
                            // shows the plain name.
                            tvName.text = ss
                        }
                    })
        }

        val tvMinLimit = helper.getView<TextView>(R.id.tv_min_limit)
        tvMinLimit.text = item.buyLimitMinText

        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        tvPrice.text = item.priceRange
    }
}
