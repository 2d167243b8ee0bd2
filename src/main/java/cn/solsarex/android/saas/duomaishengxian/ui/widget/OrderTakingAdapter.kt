/*
 * Binds supplier order-taking offers into rows showing supplier number, taking time, satisfaction
 * level, order and goods counts, money amounts passed through NumberUtils.toString with 2, best
 * time text and the shop avatar. Taps on the deal button go to an optional listener with the row's
 * position. Taps on the head view are registered through the base adapter's child click mechanism
 * instead.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.widget.ImageView
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.entity.OrderTakingItem
import cn.solsarex.android.saas.duomaishengxian.util.TimeUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class OrderTakingAdapter(datas: MutableList<OrderTakingItem>) : BaseQuickAdapter<OrderTakingItem, BaseViewHolder>(R.layout.item_business_get_request, datas) {
    /**
     * Null until setListener is called, so deal clicks before then are ignored.
     */
    private var mListener: Listener? = null
    interface Listener {
        /**
         * 处理
         * @param position
         */
        fun onDealClick(position: Int)
    }

    override fun convert(helper: BaseViewHolder, item: OrderTakingItem) {
        val tvNo: TextView = helper.getView(R.id.tv_name)
        tvNo.text = "供应商编号:" + item.supplierNo

        val tvTakingTime: TextView = helper.getView(R.id.tv_taking_time)
        tvTakingTime.text = TimeUtil.friendly_time(item.takingTime)

        val tvStar: TextView = helper.getView(R.id.tv_star)
        tvStar.text = item.satisfactionLevel

        val tvOrderCount: TextView = helper.getView(R.id.tv_taking_count)
        tvOrderCount.text = item.shopOrderQty

        val tvNumber: TextView = helper.getView(R.id.tv_number)
        tvNumber.text = item.goodsQty + "件"

        val tvPrice: TextView = helper.getView(R.id.tv_price)
        tvPrice.text = "¥" + NumberUtils.toString(item.goodsPrice, 2) + "/件"

        val tvGoodPrice: TextView = helper.getView(R.id.tv_good_total_price)
        tvGoodPrice.text = "商品货款: ¥" + NumberUtils.toString(item.goodsTotalMoney, 2)

        val tvFare: TextView = helper.getView(R.id.tv_fare)
        tvFare.text = "¥" + NumberUtils.toString(item.logisticsFee, 2)

        val tvTotalPrice: TextView = helper.getView(R.id.tv_total_price)
        tvTotalPrice.text = "¥" + NumberUtils.toString(item.orderTotalMoney, 2)

        val tvBestTime: TextView = helper.getView(R.id.tv_best_time)
        tvBestTime.text = item.bestTimeText

        val img: ImageView = helper.getView(R.id.img_avatar)
        val url = item.shopHeadPic
        // When shopHeadPic is null, an empty load replaces any earlier picture in the row.
        if (url != null) {
            Glide.with(mContext).load(url).into(img)
        } else {
            Glide.with(mContext).load(null as String?).into(img)
        }

        val button: TextView = helper.getView(R.id.tv_deal)
        // A new click listener is set on each bind, replacing the one from the row's previous
        // item. It reads layoutPosition when tapped rather than capturing a position at bind time,
        // so it reports where the row sits at that moment.
        button.setOnClickListener{
            mListener?.onDealClick(helper.layoutPosition)
        }

        // Clicks on R.id.head reach the adapter's item child click listener, not mListener.
        helper.addOnClickListener(R.id.head)
    }

    /**
     * Holds a single listener, and a later call replaces the earlier one.
     */
    fun setListener(l: Listener) {
        mListener = l
    }
}
