/*
 * Shows a list of account changes: BaseQuickAdapter inflates item_account for each position and
 * calls convert with that row's holder and AccountItem, which writes the description, time and
 * amount text and picks the type icon.
 */
package cn.solsarex.android.saas.duomaishengxian.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AccountItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * 账户变动adapter
 *
 */
class AccountAdapter constructor(datas: MutableList<AccountItem>) :
    BaseQuickAdapter<AccountItem, BaseViewHolder>(R.layout.item_account, datas) {
    /**
     * Runs for every bound row, recycled rows included, so each view is written on every call and
     * no field keeps the previous item's value.
     */
    override fun convert(helper: BaseViewHolder, item: AccountItem) {
        (helper.getView<View>(R.id.tv_title) as TextView).text = item.billDescribe
        (helper.getView<View>(R.id.tv_date) as TextView).text = item.billTime
        (helper.getView<View>(R.id.tv_amount) as TextView).text = item.billMoney
        val type = helper.getView<View>(R.id.img_type) as ImageView
        // Only bill types "2" and "4" set an icon; any other type clears the image view,
        // including on a reused row.
        if (item.billType == "2") {
            type.setImageResource(R.mipmap.account_type1)
        } else if (item.billType == "4") {
            type.setImageResource(R.mipmap.account_type2)
        } else {
            type.setImageDrawable(null)
        }
    }
}
