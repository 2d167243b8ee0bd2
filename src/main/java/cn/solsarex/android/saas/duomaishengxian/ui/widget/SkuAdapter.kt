/*
 * Shows each sku card with its image, name, minimum order quantity and price range, plus a badge
 * with how many units are already chosen. The badge comes from selectList, which the adapter only
 * reads: callers fill it and refresh the rows for the badge to change. Taps on the add button are
 * reported as child clicks.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.SKuWithDealInfo
import cn.solsarex.android.saas.duomaishengxian.transform.RoundedCornerCenterCrop
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SkuAdapter(data: MutableList<SKuWithDealInfo>): BaseQuickAdapter<SKuWithDealInfo, BaseViewHolder>(R.layout.item_sku, data) {
    /**
     * Chosen order lines. Several lines may share one sku id, and their quantities are summed.
     */
    var selectList = arrayListOf<OrderGoodItem>()

    override fun convert(helper: BaseViewHolder, item: SKuWithDealInfo) {
        val imgGood = helper.getView<ImageView>(R.id.img_good)
        val picurl = item.goodsPic
        if (picurl != null) {
            val transform = RoundedCornerCenterCrop(DensityUtil.dip2px(mContext,8f))
            Glide.with(mContext).load(picurl).apply(RequestOptions.bitmapTransform(transform)).into(imgGood)
        } else {
            // Null is still passed through Glide, so a recycled view has its earlier request
            // cleared instead of showing another sku's picture.
            Glide.with(mContext).load(null as String?).into(imgGood)
        }
        helper.getView<TextView>(R.id.tv_title).text = item.fullGoodsName
        //起订量
        helper.getView<TextView>(R.id.tv_min_count).text = "${item.buyLimitMin}件"
        helper.getView<TextView>(R.id.tv_price).text = item.priceRange
        helper.addOnClickListener(R.id.add)

        //确定已选数量
        var tvCount = helper.getView<TextView>(R.id.tv_count)
        // The id must be non-null here. A total of zero hides the badge instead of showing 0.
        val coutnt = calCount(item.id!!)
        if (coutnt == 0){
            tvCount.visibility = View.GONE
        }else{
            tvCount.visibility = View.VISIBLE
            tvCount.text = "$coutnt"
        }


    }

    /**
     * Sums goodsNumber over every selectList line with this skuId. For example, lines of 2 and 3
     * for the same sku give 5, and no match gives 0.
     */
    private fun calCount(skuId: String) : Int{
        var count = 0
        selectList.forEach {
            if (it.skuId == skuId){
                count = count + it.goodsNumber
            }
        }
        return count
    }
}
