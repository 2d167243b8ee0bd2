/*
 * Lists AddressItem entries in item_addres rows. Each row shows only the item's name in tv_name,
 * and click handling is left to whoever holds the adapter.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AddressItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AreaAdapter(datas: List<AddressItem>) : BaseQuickAdapter<AddressItem, BaseViewHolder>(R.layout.item_addres, datas) {
    override fun convert(helper: BaseViewHolder, item: AddressItem) {
        helper.getView<TextView>(R.id.tv_name).text = item.name
    }
}
