/*
 * Renders a category list in which one row can be marked as current, and each row shows how many
 * selected goods fall under its category. convert reads two pieces of shared state: selectIndex
 * for the highlight and selectList for the count. Callers set these fields and then refresh the
 * adapter for the rows to change.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory
import cn.solsarex.android.saas.duomaishengxian.entity.OrderGoodItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CategoryAdapter5(data: MutableList<GoodsCategory>) : BaseQuickAdapter<GoodsCategory, BaseViewHolder>(R.layout.item_category5, data) {
    /**
     * Selected goods; each row sums the goodsNumber of the entries whose categoryId matches its
     * own.
     */
    var selectList = arrayListOf<OrderGoodItem>()
    /**
     * Layout position of the highlighted row; -1 matches no row, so nothing is highlighted at
     * first.
     */
    var selectIndex = -1

    override fun convert(helper: BaseViewHolder, item: GoodsCategory) {
        val flagView = helper.getView<View>(R.id.view_flag)
        val nameView = helper.getView<TextView>(R.id.tv_name)
        val countView = helper.getView<TextView>(R.id.tv_count)
        val containerView = helper.getView<View>(R.id.view_container)
        if (helper.layoutPosition == selectIndex) {
            flagView.visibility = View.VISIBLE
            containerView.setBackgroundColor(Color.WHITE)
        } else {
            flagView.visibility = View.GONE
            // Resource 0 removes the background, so a recycled row loses the white left from an
            // earlier selection.
            containerView.setBackgroundResource(0)
        }
        nameView.text = item.name
        // A null categoryId throws here, so every category bound must carry one.
        val count = calCount(item.categoryId!!)
        // For example, two selected entries of this category with goodsNumber 2 and 3 show "5"; a
        // sum of 0 hides the badge.
        if (count == 0) {
            countView.visibility = View.GONE
        } else {
            countView.visibility = View.VISIBLE
            countView.text = "$count"
        }
    }

    // Total number of selected goods belonging to the given category
    private fun calCount(categoryId: String): Int {
        return selectList.filter { categoryId == it.categoryId }.sumBy { it.goodsNumber }
    }

    /**
     * Only stores the index; rows show it the next time they are bound.
     */
    fun setIndex(index: Int) {
        selectIndex = index
    }
}
