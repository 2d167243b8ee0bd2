/*
 * Binds each MessageItem to a message row: the title image loads through Glide into the row's
 * ImageView, and the title and publish time are copied as given into two TextViews.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.MessageItem

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class PlatformMsgAdapter(data: MutableList<MessageItem>)
    : BaseQuickAdapter<MessageItem, BaseViewHolder>(R.layout.item_platform_message, data) {
    override fun convert(helper: BaseViewHolder, item: MessageItem) {
        val img = helper.getView<ImageView>(R.id.img)
        // If titleImage is null, the earlier load on this ImageView is replaced and the ImageView is cleared.
        Glide.with(mContext).load(item.titleImage).into(img)

        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        tvTitle.text = item.title

        // The view is tv_date, and publishTime is shown exactly as received, with no formatting.
        val tvTime = helper.getView<TextView>(R.id.tv_date)
        tvTime.text = item.publishTime
    }
}
