/*
 * Shows city entries with check images. Row 0 acts as an "all" toggle whose state is derived from
 * the selection as a whole, and the other rows are checked by id. setSelectDatas stores the
 * selection, recomputes mIsAllSelected against the current data and redraws. Taps are passed to
 * Listener as positions.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CityAdapter4(data: MutableList<AddressItem>) : BaseQuickAdapter<AddressItem, BaseViewHolder>(R.layout.item_city3, data) {
    /**
     * Public, so callers may also set it directly; it is recomputed only when a non-null list is
     * passed to setSelectDatas.
     */
    var mIsAllSelected = false
    private var mSelectList: List<AddressItem>? = null
    private var mListener: Listener? = null

    override fun convert(helper: BaseViewHolder, item: AddressItem) {
        val nameView = helper.getView<TextView>(R.id.tv_name)
        nameView.text = item.name
        val selectView = helper.getView<ImageView>(R.id.img_select)
        val containerView = helper.getView<View>(R.id.container)
        val position = helper.position
        var select = false
        if (helper.position == 0) {
            select = mIsAllSelected
        } else {
            // A null selection leaves every row after the first unchecked.
            select = mSelectList?.any { item.id == null || item.id == it.id } ?: false
        }
        if (select) {
            selectView.setImageResource(R.mipmap.select_yes2)
        } else {
            selectView.setImageResource(R.mipmap.select_no2)
        }
        containerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Sends the position captured at bind time; with no listener set, taps are
                // ignored.
                mListener?.onChange(position)
            }
        })
    }

    fun setSelectDatas(datas: List<AddressItem>?) {
        mSelectList = datas
        // A null list keeps the previous mIsAllSelected value.
        if (mSelectList != null) {
            // All selected when every entry other than the "0" one is in the selection
            mIsAllSelected = mData.all { it.id == "0" || mSelectList!!.any { s -> s.id == it.id } }
        }
        notifyDataSetChanged()
    }

    interface Listener {
        fun onChange(position: Int)
    }

    fun setListener(l: Listener) {
        mListener = l
    }
}
