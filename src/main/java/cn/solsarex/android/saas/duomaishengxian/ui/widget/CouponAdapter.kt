/*
 * Binds coupon items into list rows: the amount with a shrunken currency sign, the name, the end
 * date, the minimum spend, a type image, a status label and colour, and a remark that folds to one
 * line when it wraps. convert does the full bind and measures the remark to store item.remarkShort
 * on the item. Tapping the arrow area flips item.remarkFlag on the item itself and asks for a
 * partial rebind with "payload". onBindViewHolder handles that partial rebind by swapping only the
 * arrow icon and the remark text, so it relies on an earlier convert having set remarkShort.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.CouponItem
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class CouponAdapter(data: MutableList<CouponItem>) :
        BaseQuickAdapter<CouponItem, BaseViewHolder>(R.layout.item_coupon_new, data) {
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // A full bind runs convert, which shows the remark as item.remarkFlag says. The "payload"
        // path from the arrow click only swaps the arrow and remark text.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position)
        } else {
            val tvRemark = holder.getView<TextView>(R.id.tv_remark)
            val imgArrow = holder.getView<ImageView>(R.id.img_arrow)
            val item = mData[position]
            if (item.remarkFlag) {
                imgArrow.setImageResource(R.mipmap.arrow_up4)
                tvRemark.text = item.remarks
            } else {
                imgArrow.setImageResource(R.mipmap.arrow_down4)
                tvRemark.text = item.remarkShort
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: CouponItem) {
        val str = "¥" + item.amount
        val span = SpannableString(str)
        // The span covers only index 0 to 1, the "¥", so the sign is drawn at 30% size; for "¥20"
        // only the sign shrinks and "20" keeps full size.
        span.setSpan(RelativeSizeSpan(0.3f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvEndTime = helper.getView<TextView>(R.id.tv_end_date)
        val tvUseAmount = helper.getView<TextView>(R.id.tv_use_amount)
        val imgType = helper.getView<ImageView>(R.id.img_type)
        val tvStatus = helper.getView<TextView>(R.id.tv_status)
        val tvRemark = helper.getView<TextView>(R.id.tv_remark)
        val imgArrow = helper.getView<ImageView>(R.id.img_arrow)
        val viewArrow = helper.getView<View>(R.id.view_arrow)

        tvAmount.text = span
        tvName.text = item.name
        tvEndTime.text = "有效期至" + item.useEndTime
        tvUseAmount.text = "满" + item.useAmount + "可用"
        if (!TextUtils.isEmpty(item.img)) {
            Glide.with(mContext).load(item.img).into(imgType)
        } else {
            // Loading null clears the image view, so a recycled row does not keep the previous
            // coupon's picture.
            Glide.with(mContext).load(null as String?).into(imgType)
        }
        // Only "0" counts as usable and is shown in blue, and "1" means used; any other value,
        // null included, is shown as expired, in grey like used.
        if (item.status == "0") {
            tvStatus.text = "可使用"
            tvStatus.setTextColor(Color.parseColor("#3256e1"))
        } else {
            if (item.status == "1") {
                tvStatus.text = "已使用"
            } else {
                tvStatus.text = "已过期"
            }
            tvStatus.setTextColor(Color.parseColor("#aaaaaa"))
        }

        // A null remark is measured as empty text, which is one line, so the arrow is hidden.
        val remarkStr: CharSequence = item.remarks ?: ""
        val textPaint = tvRemark.paint
        //计算该字符串在显示区域所占的高度
        val staticLayout = StaticLayout(remarkStr, textPaint, DensityUtil.dip2px(mContext, 180f),
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        // More than one line at a 180dp width means the remark wraps, so the arrow is shown and
        // the folded form is built.
        if (staticLayout.getLineCount() > 1) {
            viewArrow.visibility = View.VISIBLE
            // getLineStart(1) is the index of the first character of the second line, and minus
            // one also drops the last character of the first line to leave room for "..."; if line
            // two starts at 12, remarkShort is the first 11 characters plus "...".
            val index = staticLayout.getLineStart(1) - 1
            item.remarkShort = remarkStr.substring(0, index) + "..."
            // The flag lives on the item, so an expanded remark stays expanded after the row is
            // recycled and bound again.
            if (item.remarkFlag) {
                imgArrow.setImageResource(R.mipmap.arrow_up4)
                tvRemark.text = item.remarks
            } else {
                imgArrow.setImageResource(R.mipmap.arrow_down4)
                tvRemark.text = item.remarkShort
            }
        } else {
            viewArrow.visibility = View.GONE
            tvRemark.text = remarkStr
        }

        // The listener is set again on every bind, so it always acts on the item now shown.
        // layoutPosition is read at tap time.
        viewArrow.setOnClickListener {
            item.remarkFlag = !item.remarkFlag
            notifyItemChanged(helper.layoutPosition, "payload")
        }
    }
}
