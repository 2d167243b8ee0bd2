/*
 * Binds brand items into a three-column grid cell showing the brand icon and name, and highlights
 * the one whose id equals the stored selected id. setSelectId only stores the id; a row's look
 * changes the next time convert binds it.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.BrandItem
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class BrandAdapter2(data: List<BrandItem>) : BaseQuickAdapter<BrandItem, BaseViewHolder>(R.layout.item_brand2, data) {
    /**
     * Empty until setSelectId is called; only an item whose id equals this value is drawn as
     * selected.
     */
    private var mSelectBrandId = ""

    override fun convert(helper: BaseViewHolder, item: BrandItem) {
        val imgBrand = helper.getView<ImageView>(R.id.img_brand)
        val tvName = helper.getView<TextView>(R.id.tv_name)

        Glide.with(mContext)
                .load(item.brandIcon)
                .into(imgBrand)
        tvName.text = item.brandName

        val container = helper.getView<View>(R.id.container)
        // Both branches set the background and the text colour, so a recycled cell never keeps the
        // previous item's highlight.
        if (item.id == mSelectBrandId) {
            container.setBackgroundResource(R.drawable.bg_brand2_select)
            tvName.setTextColor(Color.parseColor("#ffffff"))
        } else {
            container.setBackgroundResource(R.drawable.bg_brand2)
            tvName.setTextColor(Color.parseColor("#363636"))
        }
        // This cast succeeds only while the container's parent is the RecyclerView itself.
        val params = container.layoutParams as RecyclerView.LayoutParams
        // Gives 13 dp in pixels. Positions 0 and 1 get this margin, position 2 gets none, and
        // position 3 starts the next row with the margin again.
        val dip2px = DensityUtil.dip2px(mContext, 13f)
        // The last item of each row of three gets no right margin
        if (helper.layoutPosition % 3 == 2) {
            params.rightMargin = 0
        } else {
            params.rightMargin = dip2px
        }
    }


    /**
     * Stores the id only and refreshes no views.
     */
    fun setSelectId(id: String) {
        mSelectBrandId = id
    }
}
