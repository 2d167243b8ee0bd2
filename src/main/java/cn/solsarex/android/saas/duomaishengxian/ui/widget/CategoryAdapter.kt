/*
 * Shows category names as tags and highlights every category whose categoryId matches an entry of
 * the list given to setSelectList. The highlight is worked out in convert on each bind, and taps
 * on the name are passed on as item-child clicks.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.ArrayList

class CategoryAdapter(data: MutableList<GoodsCategory>) : BaseQuickAdapter<GoodsCategory, BaseViewHolder>(R.layout.item_category2, data) {
    /**
     * Compared by categoryId only, so a different instance with the same id still counts as
     * selected.
     */
    private var mSelectList = ArrayList<GoodsCategory>()

    override fun convert(helper: BaseViewHolder, item: GoodsCategory) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.name
        var isSelect = false
        // A linear scan over every selected category; the loop keeps going after a match.
        for (cate in mSelectList) {
            if (cate.categoryId == item.categoryId) {
                isSelect = true
            }
        }
        if (isSelect) {
            tvName.setTextColor(Color.WHITE)
            tvName.setBackgroundResource(R.drawable.bg_blue_button)
        } else {
            tvName.setTextColor(Color.parseColor("#363636"))
            tvName.setBackgroundResource(R.drawable.bg_category)
        }
        helper.addOnClickListener(R.id.tv_name)
    }

    /**
     * Keeps the caller's list itself rather than a copy and does not notify, so later changes to
     * it appear only after the rows are rebound.
     */
    fun setSelectList(datas: ArrayList<GoodsCategory>) {
        mSelectList = datas
    }
}
