/*
 * Binds a selectable list of goods where row 0 acts as select-all: its tick comes from
 * mIsAllSelected, and every other row is ticked when its id appears in the list given to
 * setSelectDatas. setSelectDatas stores that list, recomputes mIsAllSelected and refreshes all
 * rows, so it has to be called whenever the selection changes. Taps are passed to the Listener as
 * the bound position; the adapter itself changes no selection state on a tap.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Des: 商品
 */
class GoodAdapter(data: MutableList<GoodItem>) : BaseQuickAdapter<GoodItem, BaseViewHolder>(R.layout.item_city3, data) {

    /**
     * Shown only on row 0; setSelectDatas recomputes it from the current selection.
     */
    var mIsAllSelected = false
    private var mListener: Listener? = null
    private var mSelectList : List<GoodItem>? = null

    override fun convert(helper: BaseViewHolder, item: GoodItem) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.name
        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        val container = helper.getView<View>(R.id.container)
        // Position at bind time; the click handler below reports this captured value, so it goes
        // stale if rows move without a rebind.
        val position = helper.position
        var isSelect = false
        if (position == 0) {
            isSelect = mIsAllSelected
        } else if (mSelectList != null){
            val iterator = mSelectList
            if (iterator!=null) {
                for (i in iterator) {
                    // An item with a null id counts as selected as soon as the selection list
                    // holds any entry.
                    if (item.id == null) {
                        isSelect = true
                    } else if (item.id == i.id) {
                        isSelect = true
                    }
                }
            }
        }
        if (isSelect) {
            imgSelect.setImageResource(R.mipmap.select_yes2)
        } else {
            imgSelect.setImageResource(R.mipmap.select_no2)
        }
        container.setOnClickListener {
            mListener?.onChange(position)
        }
    }

    fun setSelectDatas(datas: List<GoodItem>?) {
        mSelectList = datas
        // A null list leaves mIsAllSelected unchanged, but rows are still refreshed below.
        if (mSelectList != null) {
            var isSelectAll = true
            // Items with id "0" are skipped, and all-selected holds only if every other id is
            // found in the list. Example: ids 0, a, b with selection [a] gives false, [a, b] gives
            // true, and an empty mData gives true.
            lable@ for (item in mData) {
                val id = item.id
                if ("0" == id) {
                    continue
                }
                if (mSelectList!= null) {
                    for (item1 in mSelectList!!) {
                        if (item1.id == id) {
                            isSelectAll = true
                            continue@lable
                        }
                    }
                }
                isSelectAll = false
                break
            }
            mIsAllSelected = isSelectAll
        }
        notifyDataSetChanged()
    }


    interface Listener {
        fun onChange(position:Int)
    }

    fun setListener(l: Listener) {
        mListener = l
    }
}
