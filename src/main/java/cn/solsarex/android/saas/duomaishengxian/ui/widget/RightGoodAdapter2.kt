/*
 * Lists GoodItem names and colors the row whose layout position equals the selected index with the
 * primary color; all other rows are gray. setSelectIndex updates that index and refreshes all
 * rows, so the old highlight clears too.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RightGoodAdapter2(data: MutableList<GoodItem>) : BaseQuickAdapter<GoodItem, BaseViewHolder>(R.layout.item_good_recent, data) {

    /**
     * -1 means nothing is selected.
     */
    private var mSelectIndex = -1

    override fun convert(helper: BaseViewHolder, item: GoodItem) {
        val tvGood = helper.getView<TextView>(R.id.tv_name)
        tvGood.text = item.name

        if (mSelectIndex == helper.layoutPosition) {
            tvGood.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
        } else {
            tvGood.setTextColor(Color.parseColor("#666666"))
        }
    }

    fun setSelectIndex(index: Int) {
        mSelectIndex = index
        notifyDataSetChanged()
    }
}
