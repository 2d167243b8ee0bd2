/*
 * Shows member records as rows of three texts: a title, an opening time and an effective date.
 * Each text is parsed as HTML before it is displayed.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.text.Html
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.MemberRecord

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MemberRecordAdapter(data: MutableList<MemberRecord>) : BaseQuickAdapter<MemberRecord, BaseViewHolder>(R.layout.item_member_record, data){
    /**
     * Html.fromHtml turns any markup in the record texts, such as bold or font tags, into styled
     * spans, so parts of each line can carry their own formatting. Plain text passes through as it
     * is.
     */
    override fun convert(helper: BaseViewHolder, item: MemberRecord) {
        var tvTitle = helper.getView<TextView>(R.id.tv_title)
        tvTitle.text = Html.fromHtml(item.titleText)

        var tvOpenTime =  helper.getView<TextView>(R.id.tv_open_time)
        tvOpenTime.text = Html.fromHtml(item.openTimeText)

        var tvEffectTime = helper.getView<TextView>(R.id.tv_effect_time)
        tvEffectTime.text = Html.fromHtml(item.effectDateText)
    }
}
