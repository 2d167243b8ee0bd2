/*
 * Shows each GoodItem search result as a single line of category and name joined by ">", e.g. a
 * category "Fruit" and name "Apple" read "Fruit>Apple".
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.GoodItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchAdapter(datas: MutableList<GoodItem>) : BaseQuickAdapter<GoodItem, BaseViewHolder>(R.layout.item_search_result, datas) {

    override fun convert(helper: BaseViewHolder, item: GoodItem) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.categoryName + ">" + item.name
    }
}
