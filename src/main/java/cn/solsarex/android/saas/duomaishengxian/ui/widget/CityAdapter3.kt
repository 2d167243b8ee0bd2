/*
 * Shows the cities of one province, each with a check image, and reports taps through Listener by
 * position. The check state comes from comparing delivery-address selections against mParentId,
 * the province id. setParentId does not redraw, so it should come before setSelectDatas, which
 * triggers the redraw. Row 0 stands for the whole province; the other rows stand for single
 * cities.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CityAdapter3(data: MutableList<AddressItem>) : BaseQuickAdapter<AddressItem, BaseViewHolder>(R.layout.item_city3, data) {
    private var mSelectList: List<DeliveryAddressItem>? = null
    /**
     * Province id that selections are matched against through memProvince.
     */
    private var mParentId: String = ""
    private var mListener: Listener? = null

    override fun convert(helper: BaseViewHolder, item: AddressItem) {
        val nameView = helper.getView<TextView>(R.id.tv_name)
        nameView.text = item.name
        val selectView = helper.getView<ImageView>(R.id.img_select)
        val containerView = helper.getView<View>(R.id.container)
        // Captured at bind time; the click passes this value rather than a position looked up at
        // tap time.
        val position = helper.position
        var select = false
        // The first entry is selected only when the whole province is selected
        if (helper.position == 0) {
            // A null selection list leaves every row unchecked.
            select = mSelectList?.any { mParentId == it.memProvince && it.memCity == "" } ?: false
        } else {
            // A city row is checked by a whole-province selection or by one naming its id; for
            // parent "P", {memProvince "P", memCity "C"} checks row "C" but leaves row 0
            // unchecked.
            select = mSelectList?.any { mParentId == it.memProvince && (it.memCity == "" || it.memCity == item.id) } ?: false
        }
        if (select) {
            selectView.setImageResource(R.mipmap.select_yes2)
        } else {
            selectView.setImageResource(R.mipmap.select_no2)
        }
        containerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no listener set, taps do nothing.
                mListener?.onChange(position)
            }
        })
    }

    fun setParentId(id: String) {
        mParentId = id
    }

    fun setSelectDatas(datas: List<DeliveryAddressItem>?) {
        mSelectList = datas
        notifyDataSetChanged()
    }

    interface Listener {
        fun onChange(position: Int)
    }

    fun setListener(l: Listener) {
        mListener = l
    }
}
