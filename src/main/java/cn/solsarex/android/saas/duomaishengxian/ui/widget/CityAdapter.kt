/*
 * Lists cities as plain names, coloring the row at the selected position with the primary color
 * and the rest in dark grey.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CityAdapter(data: MutableList<AddressItem>) : BaseQuickAdapter<AddressItem, BaseViewHolder>(R.layout.item_city, data) {
    /**
     * -1 matches no layout position, so no row is colored until an index is set.
     */
    private var mSelectIndex = -1

    override fun convert(helper: BaseViewHolder, item: AddressItem) {
        val view = helper.getView<TextView>(R.id.tv_name)
        if (mSelectIndex == helper.layoutPosition) {
            view.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
        } else {
            view.setTextColor(Color.parseColor("#333333"))
        }
        view.text = item.name
    }

    /**
     * Redraws every row even when the index is unchanged, so both the old and the new row update.
     */
    fun setSelectIndex(index: Int) {
        mSelectIndex = index
        notifyDataSetChanged()
    }
}
