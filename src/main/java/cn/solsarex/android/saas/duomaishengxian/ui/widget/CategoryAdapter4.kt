/*
 * Shows categories in sections: header rows show the header text, and the other rows show the
 * wrapped category's name as a tag. A category row is highlighted when its categoryId matches any
 * entry of the list given to setSelectList, and taps on the name are passed on as item-child
 * clicks.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.CategoryEntity
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.util.ArrayList

class CategoryAdapter4(data: MutableList<CategoryEntity>) : BaseSectionQuickAdapter<CategoryEntity, BaseViewHolder>(R.layout.item_category2, R.layout.item_category_head, data) {
    private var mSelectList = ArrayList<GoodsCategory>()

    /**
     * Header rows use the item_category_head layout and show only the entity's header text.
     */
    override fun convertHead(helper: BaseViewHolder, item: CategoryEntity) {
        val tvPinyin = helper.getView<TextView>(R.id.tv_pinyin)
        tvPinyin.text = item.header
    }

    /**
     * Content rows read the category from item.t and apply the same highlight rule as
     * CategoryAdapter.
     */
    override fun convert(helper: BaseViewHolder, item: CategoryEntity) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.t.name
        var isSelect = false
        // Selection holds plain GoodsCategory objects, so the match is by categoryId against the
        // wrapped category, with a full scan on every bind.
        for (cate in mSelectList) {
            if (cate.categoryId == item.t.categoryId) {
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
     * Stores the caller's list itself and does not notify; the highlight changes only when the
     * rows are rebound.
     */
    fun setSelectList(datas: ArrayList<GoodsCategory>) {
        mSelectList = datas
    }
}
