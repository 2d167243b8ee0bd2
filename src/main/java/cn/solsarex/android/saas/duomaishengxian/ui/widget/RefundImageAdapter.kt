/*
 * Shows one refund image per URL string, loading it with Glide into the row's ImageView. Requests
 * are tied to the adapter's mContext.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.text.TextUtils
import android.widget.ImageView

import cn.solsarex.android.saas.duomaishengxian.R

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class RefundImageAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_refund_image, data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        val imageView = helper.getView<ImageView>(R.id.img)

        // An empty URL skips loading and clears whatever image a recycled view last showed.
        if (!TextUtils.isEmpty(item)) {
            Glide.with(mContext).load(item).into(imageView)
        } else {
            // The cast selects Glide's String overload of load, so the null request compiles
            // unambiguously.
            Glide.with(mContext).load(null as String?).into(imageView)
        }
    }
}
