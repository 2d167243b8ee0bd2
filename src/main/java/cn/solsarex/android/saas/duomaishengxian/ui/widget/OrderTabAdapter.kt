/*
 * Lists order tabs and styles the one at the stored index as selected, with all others in the
 * normal style. The index starts at -1, so no tab is highlighted until setSelectIndex is called.
 * That call stores the index and rebinds the whole list.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.OrderTab

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrderTabAdapter(data: MutableList<OrderTab>) :
    BaseQuickAdapter<OrderTab, BaseViewHolder>(R.layout.item_order_tab, data) {

    private var mSelectIndex = -1

    override fun convert(helper: BaseViewHolder, item: OrderTab) {
        val tvName: TextView = helper.getView(R.id.tv_name)
        tvName.text = item.name


        if (mSelectIndex == helper.layoutPosition) {
            tvName.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
            tvName.setBackgroundResource(R.drawable.bg_order_tab_select)
        } else {
            tvName.setTextColor(Color.parseColor("#333333"))
            tvName.setBackgroundResource(R.drawable.bg_order_tab_normal)
        }
    }

    /**
     * An index outside the list, such as -1, leaves every tab in the normal style.
     */
    fun setSelectIndex(index: Int) {
        mSelectIndex = index
        notifyDataSetChanged()
    }
}
