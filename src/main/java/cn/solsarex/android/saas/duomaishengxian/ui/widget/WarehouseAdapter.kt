/*
 * Binds each WareHouse to an item_warehouse row that shows its name and address. The adapter has
 * no selection or click state.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.WareHouse

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class WarehouseAdapter(datas: List<WareHouse>) : BaseQuickAdapter<WareHouse, BaseViewHolder>(R.layout.item_warehouse, datas) {
    /**
     * BaseQuickAdapter calls this for each row. It only copies the name and address into their
     * text views.
     */
    override fun convert(helper: BaseViewHolder, item: WareHouse) {
        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.name

        val tvAddr = helper.getView<TextView>(R.id.tv_address)
        tvAddr.text = item.address
    }

}
