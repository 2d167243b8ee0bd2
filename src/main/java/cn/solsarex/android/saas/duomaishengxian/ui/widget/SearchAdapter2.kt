/*
 * Shows each SearchResult as a single line holding its title. It reuses the same row layout as the
 * GoodItem search list.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.SearchResult

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SearchAdapter2(datas: MutableList<SearchResult>) : BaseQuickAdapter<SearchResult, BaseViewHolder>(R.layout.item_search_result, datas) {

    override fun convert(helper: BaseViewHolder, item: SearchResult) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.title
    }
}
