/*
 * Binds recent categories as names, coloring the row at mSelectIndex with the primary color and
 * every other row with a fixed gray. setSelectIndex stores the new index and always refreshes
 * every row.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.GoodsCategory

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class GoodsCategoryAdapter2(datas: MutableList<GoodsCategory>) : BaseQuickAdapter<GoodsCategory, BaseViewHolder>(R.layout.item_good_recent, datas) {
    /**
     * -1 matches no layout position, so no row is highlighted until setSelectIndex is called.
     */
    private var mSelectIndex = -1

    override fun convert(helper: BaseViewHolder, item: GoodsCategory) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.name
        if (mSelectIndex == helper.layoutPosition) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
        } else {
            tvName.setTextColor(Color.parseColor("#666666"))
        }
    }

    fun setSelectIndex(index:Int) {
        mSelectIndex = index
        notifyDataSetChanged()
    }
}
