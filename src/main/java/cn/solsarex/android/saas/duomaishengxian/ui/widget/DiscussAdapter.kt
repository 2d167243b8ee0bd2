/*
 * Binds bargaining offers: supplier avatar, supplier number, satisfaction score, price per piece,
 * the order count or a grey no-orders label, and a deal button with a countdown. For an open offer
 * (discussStatus 0) formatTime works out the time left from cancelTime and the current clock once
 * per bind. The countdown text changes only when the row is bound again. Taps on tv_deal are
 * registered through the base adapter's child-click mechanism, so the screen that owns the adapter
 * handles them.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.DiscussItem

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Date

class DiscussAdapter(data: List<DiscussItem>) :
        BaseQuickAdapter<DiscussItem, BaseViewHolder>(R.layout.item_deal, data) {

    override fun convert(helper: BaseViewHolder, item: DiscussItem) {
        val imgIcon = helper.getView<ImageView>(R.id.img)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvScore = helper.getView<TextView>(R.id.tv_score)
        val tvTakeCount = helper.getView<TextView>(R.id.tv_take_count)
        val tvTakeCountUnit = helper.getView<TextView>(R.id.tv_take_count_unit)
        val tvPrice = helper.getView<TextView>(R.id.tv_price)
        val tvCountDown = helper.getView<TextView>(R.id.tv_count_down)
        val tvDeal = helper.getView<TextView>(R.id.tv_deal)

        if (item.shopHeadpic != null) {
            Glide.with(mContext).load(item.shopHeadpic).into(imgIcon)
        } else {
            Glide.with(mContext).load(null as String?).into(imgIcon)
        }
        tvName.text = "供应商:" + item.supplierNo
        tvScore.text = item.satisfactionLevel
        tvPrice.text = "￥" + item.goodsPrice + "/件"
        // Only the exact string "0" means no orders, and then the unit label is hidden.
        if ("0" == item.shopOrderQty) {
            tvTakeCount.setTextColor(Color.parseColor("#aaaaaa"))
            tvTakeCount.text = "暂无接单"
            tvTakeCountUnit.visibility = View.GONE
        } else {
            tvTakeCount.setTextColor(Color.parseColor("#363636"))
            tvTakeCount.text = item.shopOrderQty
            tvTakeCountUnit.visibility = View.VISIBLE
        }

        // Any status other than 0 shows the grey expired-bargain button with a countdown of
        // "00:00".
        if (item.discussStatus == 0) {
            tvDeal.text = "成交"
            tvDeal.setBackgroundResource(R.drawable.bg_deal)
            // When cancelTime is null the countdown shows "00:00".
            tvCountDown.text = item.cancelTime?.let { formatTime(it) } ?: "00:00"
        } else {
            tvDeal.text = "议价失效"
            tvDeal.setBackgroundResource(R.drawable.bg_gray_button)
            tvCountDown.text = "00:00"
        }

        helper.addOnClickListener(R.id.tv_deal)
    }

    private fun formatTime(cancelTime: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = sdf.parse(cancelTime)
        val time = Date()
        // This is the time left in milliseconds; a deadline now or in the past gives "00:00".
        val countDown = date.time - time.time

        if (countDown <= 0) {
            return "00:00"
        }

        val countDownSecond = countDown / 1000

        // 3725 seconds gives h=1 and a remainder h2=125, so m=2, s=5, and the result is
        // "01:02:05".
        val h = countDownSecond / 3600
        val h2 = countDownSecond % 3600
        val m = h2 / 60
        val s = h2 % 60

        var str = ""
        // The hours part appears only from one hour up, so 125 seconds reads "02:05"; hours above
        // 99 are printed in full.
        if (h > 0) {
            str += if (h > 9) "" else "0"
            str += h
            str += ":"
        }
        str += if (m > 9) "" else "0"
        str += m
        str += ":"
        str += if (s > 9) "" else "0"
        str += s

        return str
    }
}
