/*
 * Binds a business review row from one CommentItem: reviewer name, publish date, text, star rating
 * and avatar. The avatar is loaded through Glide.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.CommentItem

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hedgehog.ratingbar.RatingBar

class CommentAdapter(datas: MutableList<CommentItem>) : BaseQuickAdapter<CommentItem, BaseViewHolder>(R.layout.item_business_comment, datas) {
    override fun convert(helper: BaseViewHolder, item: CommentItem) {
        val nicknameView = helper.getView<TextView>(R.id.tv_nickname)
        // isEmpty is true for null as well as "", so either case falls back to supplierNo.
        if (TextUtils.isEmpty(item.zmdUserNo)) {
            nicknameView.text = item.supplierNo
        } else {
            nicknameView.text = item.zmdUserNo
        }
        val dateView = helper.getView<TextView>(R.id.tv_date)
        dateView.text = item.publishDate
        val contentView = helper.getView<TextView>(R.id.tv_content)
        contentView.text = item.content
        val avatarView = helper.getView<ImageView>(R.id.img_avatar)
        val ratingBar = helper.getView<RatingBar>(R.id.ratingbar)
        // The star count is passed straight from satisfactionLevel to the rating bar.
        ratingBar.setStar(item.satisfactionLevel)
        // The avatar is loaded only when a URL is present; otherwise the image view is
        // cleared.
        if (!TextUtils.isEmpty(item.zmdHeadPic)) {
            // Loading into the view replaces any image left from a recycled row.
            Glide.with(mContext).load(item.zmdHeadPic).into(avatarView)
        } else {
            Glide.with(mContext).load(null as String?).into(avatarView)
        }
    }
}
