/*
 * Binds a category list that highlights the row at mSelectIndex and shows, beside each category,
 * how many items in mSelectList share its categoryId. setSelectIndex refreshes only when the index
 * changes. setSelectList stores the list without refreshing, so callers must call
 * notifyDataSetChanged themselves afterwards.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Des: 类目
 */
class GoodCategory2Adapter(data: List<GoodsCategory>) : BaseQuickAdapter<GoodsCategory, BaseViewHolder>(R.layout.item_city2, data) {
    var mSelectIndex = 0
    var mSelectList: List<GoodItem> = ArrayList()

    override fun convert(helper: BaseViewHolder, item: GoodsCategory) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        if (mSelectIndex == helper.layoutPosition) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
        } else {
            tvName.setTextColor(Color.parseColor("#333333"))
        }
        tvName.text = item.name
        // Counts matches by categoryId, and items with a null categoryId never count. Example:
        // selections in categories A, A and B give the A row a badge of 2 and the B row a badge of
        // 1. A zero count hides the badge.
        var count = 0
        for (itemChoice in mSelectList) {
             val categoryId = itemChoice.categoryId
             if (categoryId != null && categoryId == item.categoryId) {
                count++
             }
         }
        if (count > 0) {
            tvCount.visibility = View.VISIBLE
            tvCount.text = count.toString()
        } else {
            tvCount.visibility = View.GONE
        }
    }

    fun setSelectIndex(index: Int) {
        if (mSelectIndex != index) {
            mSelectIndex = index
            notifyDataSetChanged()
        }
    }

    fun setSelectList(data: List<GoodItem>) {
        mSelectList = data
    }
}
