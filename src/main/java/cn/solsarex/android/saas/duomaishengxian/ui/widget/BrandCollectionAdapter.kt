/*
 * Shows collected brand SKUs with the goods image, SKU text, brand icon and name, and an HTML
 * price, plus a selection mark that appears only when the mode is not 0. A full bind runs through
 * convert. A bind with a non-empty payload list takes a shorter path that touches only the
 * selection mark and loads no images. Both paths read mMode and the item's collectionSelectFlag
 * with the same rule, so they must be changed together.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandSkuItem

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BrandCollectionAdapter(data: List<BrandSkuItem>) : BaseQuickAdapter<BrandSkuItem, BaseViewHolder>(R.layout.item_brand_collection, data) {
    /**
     * With 0 the selection mark is hidden; any other value shows it as selected or unselected.
     * setMode only stores the value, so views change when they are next bound.
     */
    private var mMode = 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        // A null or empty payload list means a full bind. The two-argument super call ends in
        // convert.
        if (payloads.isNullOrEmpty()) {
            super.onBindViewHolder(holder, position)
        } else {
            // Partial refresh: only update the selection indicator
            val imgSelect = holder.getView<ImageView>(R.id.img_select)
            // Reads the item directly from mData at the bound position.
            val item = mData[position]
            if (mMode == 0) {
                imgSelect.visibility = View.GONE
            } else {
                imgSelect.visibility = View.VISIBLE
                if (item.collectionSelectFlag) {
                    imgSelect.setImageResource(R.mipmap.select_yes)
                } else {
                    imgSelect.setImageResource(R.mipmap.select_no)
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: BrandSkuItem) {
        val imgGoods = helper.getView<ImageView>(R.id.img_goods)
        Glide.with(mContext)
                .load(item.goodsPic)
                .into(imgGoods)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.skuText

        val imgBrand = helper.getView<ImageView>(R.id.img_brand)
        Glide.with(mContext)
                .load(item.brandIcon)
                .into(imgBrand)

        val tvBrand = helper.getView<TextView>(R.id.tv_brand)
        tvBrand.text = item.brandName

        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        // The price text is parsed as HTML, so markup in it renders as styled text rather than
        // literal tags.
        tvPrice.text = Html.fromHtml(item.goodsPriceText)

        val imgSelect = helper.getView<ImageView>(R.id.img_select)

        // Visibility is set on every bind so a recycled row never keeps another row's selection
        // state.
        if (mMode == 0) {
            imgSelect.visibility = View.GONE
        } else {
            imgSelect.visibility = View.VISIBLE
            if (item.collectionSelectFlag) {
                imgSelect.setImageResource(R.mipmap.select_yes)
            } else {
                imgSelect.setImageResource(R.mipmap.select_no)
            }
        }
    }

    /**
     * Stores the mode only; the caller refreshes the rows.
     */
    fun setMode(mode: Int) {
        mMode = mode
    }
}
