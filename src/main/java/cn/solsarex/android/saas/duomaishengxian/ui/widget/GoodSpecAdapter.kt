/*
 * Binds each spec group as a title over a nested grid of its choices, building a new SpecAdatper2
 * and GridLayoutManager with mCount columns on every bind. A tap on a choice updates the group's
 * selectIndex in place and then reports the group's row to the SelectListener. Nothing here
 * refreshes views, so the listener has to. setCount affects only rows bound after the call.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.base.HeadAndFooterAdapter
import cn.solsarex.android.saas.duomaishengxian.entity.NewGoodSpec

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * Des: NewGoodSpec
 */
class GoodSpecAdapter(datas: MutableList<NewGoodSpec>) : BaseQuickAdapter<NewGoodSpec, BaseViewHolder>(R.layout.item_good_spec, datas) {
    private var mCount = 3
    private var mListener: SelectListener? = null
    
    override fun convert(helper: BaseViewHolder, item: NewGoodSpec) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.title
        val rv = helper.getView<RecyclerView>(R.id.rv)
        val adatper = SpecAdatper2(item.itemChoices,mCount)
        adatper.setSelectIndex(item.selectIndex)
        adatper.setOnItemClickListener(object : HeadAndFooterAdapter.OnItemClickListener {
            override fun onItemClick(i: Int) {
                // Tapping the selected choice clears the selection to -1. Tapping another choice
                // selects it only if it is enabled; a tap on a disabled choice changes nothing and
                // notifies no one.
                if (item.selectIndex == i) {
                    item.selectIndex =-1
                    mListener?.onSelectChange(helper.layoutPosition)
                } else if (item.itemChoices[i].enable) {
                    item.selectIndex =i
                    mListener?.onSelectChange(helper.layoutPosition)
                }
            }
        })
        rv.layoutManager = GridLayoutManager(mContext,mCount)
        rv.adapter = adatper
    }

    fun setCount(count : Int) {
        this.mCount = count
    }

    fun setSelectListener(listener :SelectListener) {
        this.mListener = listener
    }

    interface SelectListener {
        fun onSelectChange(index :Int)
    }
}
