/*
 * Lists address entries with one highlighted row and, beside each, a badge counting the selected
 * entries whose parentid equals that row's id. The selected position and the selected list are
 * both state read in convert. setSelectList does not redraw, so rows show a new list only after a
 * later refresh.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CityAdapter2(data: MutableList<AddressItem>) : BaseQuickAdapter<AddressItem, BaseViewHolder>(R.layout.item_city2, data) {
    /**
     * Starts at 0, so the first row is highlighted before any call.
     */
    var mSelectIndex = 0
    var mSelectList: List<AddressItem> = arrayListOf()

    override fun convert(helper: BaseViewHolder, item: AddressItem) {
        val view = helper.getView<TextView>(R.id.tv_name)
        val tvCount = helper.getView<TextView>(R.id.tv_count)
        if (mSelectIndex == helper.layoutPosition) {
            view.setTextColor(mContext.resources.getColor(R.color.colorPrimary))
        } else {
            view.setTextColor(Color.parseColor("#333333"))
        }
        view.text = item.name
        // Number of selected entries whose parent is this item
        var addressList = mSelectList.filter { it.parentid != null && it.parentid == item.id }
        var count = addressList?.size
        if (count!! > 0) {
            tvCount.visibility = View.VISIBLE
            tvCount.text = "${addressList?.size}"
        } else {
            // Hidden on zero so a row recycled from a counted one does not keep an old badge.
            tvCount.visibility = View.GONE
        }

    }

    fun setSelectList(data:List<AddressItem>) {
        mSelectList = data;
    }

    fun setSelectIndex(index: Int) {
        // Skips the full redraw when the same index is chosen again.
        if (mSelectIndex != index) {
            mSelectIndex = index
            notifyDataSetChanged()
        }
    }
}
