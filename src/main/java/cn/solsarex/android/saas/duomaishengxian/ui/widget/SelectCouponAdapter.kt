/*
 * Renders selectable coupons: a large amount, name, expiry, spend threshold, type image, an
 * optional selection mark and a remark that collapses when it would wrap. convert does the full
 * bind and stores the truncated remark on the item as remarkShort. Tapping the arrow flips
 * item.remarkFlag and requests a payload rebind, which swaps only the remark text and arrow.
 * Because the expanded state lives on the items, it survives scrolling and view recycling.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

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

class SelectCouponAdapter(data: MutableList<CouponItem>, type: Int) : BaseQuickAdapter<CouponItem, BaseViewHolder>(R.layout.item_coupon2, data) {

    /**
     * -1 selects no row.
     */
    private var mSelectIndex = -1

    /**
     * Only 0 shows the selection mark; any other value hides it but keeps its space.
     */
    private var mType = type

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // The payload path reads remarkShort as set by an earlier full convert, so it relies on
        // the row having been fully bound first.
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
        val amount = "¥" + item.amount
        val ss = SpannableString(amount)
        // Only the leading "¥" shrinks to 30% of the text size; e.g. in "¥20" the "20" stays full
        // size.
        ss.setSpan(RelativeSizeSpan(0.3f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        val tvAmount = helper.getView<TextView>(R.id.tv_amount)
        tvAmount.text = ss

        val tvName = helper.getView<TextView>(R.id.tv_name)
        tvName.text = item.name

        val tvEndDate = helper.getView<TextView>(R.id.tv_end_date)
        tvEndDate.text = "有效期至" + item.useEndTime

        val tvUseAmount = helper.getView<TextView>(R.id.tv_use_amount)
        tvUseAmount.text = "满" + item.useAmount + "可用"

        val imgType = helper.getView<ImageView>(R.id.img_type)

        if (!TextUtils.isEmpty(item.img)) {
            Glide.with(mContext).load(item.img).into(imgType)
        } else {
            Glide.with(mContext).load(null as String?).into(imgType)
        }

        val imgSelect = helper.getView<ImageView>(R.id.img_select)
        if (mType == 0) {
            imgSelect.visibility = View.VISIBLE

            if (mSelectIndex == helper.layoutPosition) {
                imgSelect.setImageResource(R.mipmap.select_yes4)
            } else {
                imgSelect.setImageResource(R.mipmap.select_no4)
            }
        } else {
            imgSelect.visibility = View.INVISIBLE
        }

        val tvRemark = helper.getView<TextView>(R.id.tv_remark)
        val imgArrow = helper.getView<ImageView>(R.id.img_arrow)
        val viewArrow = helper.getView<View>(R.id.view_arrow)

        val remarks = item.remarks ?: ""
        // The remark is measured at a fixed 180dp width with the TextView's own paint, which
        // counts wrapped lines without waiting for layout.
        val staticLayout = StaticLayout(remarks, tvRemark.paint, DensityUtil.dip2px(mContext, 180f), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        if (staticLayout.lineCount > 1) {
            viewArrow.visibility = View.VISIBLE
            // getLineStart(1) is the first character of the second line, and cutting one before it
            // leaves room for "..."; e.g. if line two starts at 12, characters 0–10 are kept.
            item.remarkShort = remarks.substring(0, staticLayout.getLineStart(1) - 1) + "..."

            if (item.remarkFlag) {
                imgArrow.setImageResource(R.mipmap.arrow_up4)
                tvRemark.text = item.remarks
            } else {
                imgArrow.setImageResource(R.mipmap.arrow_down4)
                tvRemark.text = item.remarkShort
            }
        } else {
            viewArrow.visibility = View.GONE
            tvRemark.text = remarks
        }

        // The listener is reset on every bind so it toggles the current item. The non-empty
        // payload sends the rebind to the partial path in onBindViewHolder instead of convert.
        viewArrow.setOnClickListener {
            item.remarkFlag = !item.remarkFlag
            notifyItemChanged(helper.layoutPosition, "payload")
        }
    }

    /**
     * This does not notify, so callers must refresh rows for the selection mark to move.
     */
    fun setSelectIndex(index: Int) {
        this.mSelectIndex = index
    }
}
