/*
 * Binds a sectioned account list through BaseSectionQuickAdapter. Header entries use
 * item_account_head and show a month label. Other entries use item_account and show a bill's
 * title, amount, time and icon.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.AccountEntity

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class AccountAdapter2(data: List<AccountEntity>) : BaseSectionQuickAdapter<AccountEntity, BaseViewHolder>(R.layout.item_account, R.layout.item_account_head, data){
    /**
     * implement this method to finish the header view's bind
     *
     * @param helper
     * @param item
     */
    override fun convertHead(helper: BaseViewHolder, item: AccountEntity) {
        // Appends the month character, so a header of "3" displays "3月".
        helper.getView<TextView>(R.id.tv_month).text = item.header + "月"
    }

    override fun convert(helper: BaseViewHolder, item: AccountEntity) {
        // Entries with no bill wrapped in t are not bound, so the row keeps its inflated or
        // previously bound content.
        val data = item.t ?: return
        helper.getView<TextView>(R.id.tv_title).text = data.billTitle
        helper.getView<TextView>(R.id.tv_amount).text = data.billMoneyText
        helper.getView<TextView>(R.id.tv_date).text = data.billTimeText
        // Glide loads billIcon into img_type using the adapter's mContext.
        Glide.with(mContext).load(data.billIcon).into(helper.getView<ImageView>(R.id.img_type))
    }

}
