/*
 * Binds delivery addresses to item_address2 rows through BaseQuickAdapter. Each row shows the
 * name, a concatenated address, a default tag and a tag for entries that cannot be bought. The
 * edit button shows only when the adapter was built with canEdit, and edit taps reach the
 * adapter's item-child click listener.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.DeliveryAddressItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AddressAdapter3(data: List<DeliveryAddressItem>, canEdit: Boolean) : BaseQuickAdapter<DeliveryAddressItem, BaseViewHolder>(R.layout.item_address2, data) {
    private var mCanEdit: Boolean = canEdit

    override fun convert(helper: BaseViewHolder, item: DeliveryAddressItem) {
        helper.getView<TextView>(R.id.tv_label).text = item.name
        // The region texts and street address are joined with no separator between them.
        helper.getView<TextView>(R.id.tv_address).text = item.memProvinceText + item.memCityText + item.memAreaText + item.address
        val tvDefault = helper.getView<TextView>(R.id.tv_default)
        val tvCannotUse = helper.getView<TextView>(R.id.tv_cannot_use)
        val edit = helper.getView<View>(R.id.edit)
        if (mCanEdit) {
            edit.visibility = View.VISIBLE
        } else {
            edit.visibility = View.GONE
        }
        // This is registered even when edit is GONE, but a GONE view receives no taps.
        helper.addOnClickListener(R.id.edit)
        // Only canBuy "1" hides the cannot-use tag; any other value shows it.
        if (item.canBuy == "1") {
            tvCannotUse.visibility = View.GONE
        } else {
            tvCannotUse.visibility = View.VISIBLE
        }
        if (item.isdefault == "1") {
            tvDefault.visibility = View.VISIBLE
        } else {
            tvDefault.visibility = View.GONE
        }
    }
}
