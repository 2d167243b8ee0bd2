/*
 * Binds each AccountItem to an item_account_relate row that shows its title and billMoney and
 * marks which account is current.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.view.View
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AccountItem

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AccountRelationAdapter(data: List<AccountItem>) : BaseQuickAdapter<AccountItem, BaseViewHolder>(R.layout.item_account_relate, data) {
    override fun convert(helper: BaseViewHolder, item: AccountItem) {
        val current = helper.getView<View>(R.id.tv_current)
        val arrow = helper.getView<View>(R.id.arrow)
        // Only current == 1 counts as current: the row shows the tv_current marker and hides the
        // arrow. Any other value shows the arrow instead. Both views are set on every bind, so
        // recycled rows never keep stale state.
        if (item.current == 1) {
            current.visibility = View.VISIBLE
            arrow.visibility = View.GONE
        } else {
            current.visibility = View.GONE
            arrow.visibility = View.VISIBLE
        }
        helper.getView<TextView>(R.id.tv_title).text = item.title
        helper.getView<TextView>(R.id.tv_amount).text = item.billMoney
    }
}
