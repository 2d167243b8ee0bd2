package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.ServiceMsgItem

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class ServiceMsgAdapter(data: MutableList<ServiceMsgItem>): BaseQuickAdapter<ServiceMsgItem,BaseViewHolder>(R.layout.item_service_msg,data) {

    override fun convert(helper: BaseViewHolder, item: ServiceMsgItem) {
        helper.getView<TextView>(R.id.tv_title).text = item.title
        helper.getView<TextView>(R.id.tv_date).text = item.createTime
        helper.getView<TextView>(R.id.tv_content).text = item.content
        var imgType = helper.getView<ImageView>(R.id.img_type)
        var noRead = helper.getView<View>(R.id.no_read)
        // Only the string "0" shows the unread dot; any other value, including null, hides it.
        if (item.read == "0") {
            noRead.visibility = View.VISIBLE
           }else{
            noRead.visibility = View.GONE
        }
        // An empty or null senderImage skips loading and clears img_type.
        if (!TextUtils.isEmpty(item.senderImage)){
            Glide.with(mContext).load(item.senderImage).into(imgType)
        }else{
            Glide.with(mContext).load(null as String?).into(imgType)
        }

    }
}
