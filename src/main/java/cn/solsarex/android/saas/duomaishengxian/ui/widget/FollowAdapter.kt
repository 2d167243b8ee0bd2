/*
 * Lists followed SKUs as "title(skuText)" and passes taps on each row's cancel control to a single
 * listener set through setOnCancelClickListener, along with the row's position.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.SkuItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class FollowAdapter(data: List<SkuItem>) :
        BaseQuickAdapter<SkuItem, BaseViewHolder>(R.layout.item_my_follow, data) {

    /**
     * This stays null until setOnCancelClickListener is called, and cancel taps before then do
     * nothing.
     */
    private var mListener: OnCancelClickListener? = null

    override fun convert(helper: BaseViewHolder, item: SkuItem) {
        helper.setText(R.id.tv_name, item.title + "("+ item.skuText + ")")
        // layoutPosition is read when the tap happens, so the listener gets the row's current
        // place even if rows moved since binding.
        helper.getView<TextView>(R.id.tv_cancel).setOnClickListener { mListener?.onClick(helper.layoutPosition) }
    }

    fun setOnCancelClickListener(l: OnCancelClickListener) {
        mListener = l
    }

    interface OnCancelClickListener {
        fun onClick(position: Int)
    }
}
