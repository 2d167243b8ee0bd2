/*
 * Renders each order as a list row with its text fields, a product image and a row of action
 * buttons built from the order's operation codes. When a row is bound, convert fills it and passes
 * each code to the companion's createBtn, which returns a styled TextView. convert then attaches a
 * click handler. Most handlers forward the row's position to the Listener registered through
 * setListener, while the adjust and write-off codes open dialogs directly. showWriteOffDialog
 * requests a write-off payload from OrderService and draws its QR code into an AlertDialog. The
 * listener is the only mutable state shared between binding and clicks; every forwarded click goes
 * through a null-safe call, so clicks made before setListener are dropped.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.content.Context
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.NumberUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp
import cn.solsarex.android.saas.duomaishengxian.entity.OrderItem
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.CommonDialog
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.ModifyPriceAndNumberDialog
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.QRCodeUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import okhttp3.ResponseBody

import org.json.JSONObject

/**
 * List adapter over OrderItem rows using the item_order layout; the constructor list is handed to
 * BaseQuickAdapter, which renders from its own reference.
 */
class OrderAdapter(datas: List<OrderItem>) : BaseQuickAdapter<OrderItem, BaseViewHolder>(R.layout.item_order, datas) {
    /**
     * A separate public property initialised with the same list; assigning a new list here does
     * not change the base adapter's data, which convert and the write-off handler read.
     */
    var datas: List<OrderItem> = datas
    /**
     * Null until setListener is called; read inside click lambdas at click time, so a listener
     * registered after binding still receives clicks.
     */
    private var mListener: Listener? = null

    /**
     * Called by BaseQuickAdapter for each bound row, including recycled holders, so every view it
     * touches must be fully reset here.
     */
    override fun convert(helper: BaseViewHolder, item: OrderItem) {

        helper.getView<TextView>(R.id.tv_order_number).text = "订单号: ${item.orderNumber}"
        helper.getView<TextView>(R.id.tv_state).text = item.tradeStatusText
        helper.getView<TextView>(R.id.tv_name).text = item.fullGoodsName
        helper.getView<TextView>(R.id.tv_count).text = "X${item.goodsQty}"
        // Unit and total prices go through NumberUtils.toString with 2 as the second argument and
        // get a ¥ prefix; quantity is shown as X followed by goodsQty.
        helper.getView<TextView>(R.id.tv_price).text = "¥" + NumberUtils.toString(item.goodsPrice, 2)
        helper.getView<TextView>(R.id.tv_total_price).text = "¥" + NumberUtils.toString(item.orderTotalMoney, 2)

        // Glide is tied to the adapter's context, and loading into a view replaces any earlier
        // request on that recycled ImageView.
        val imageView = helper.getView<ImageView>(R.id.img_goods)
        // 加载图片
        Glide.with(mContext).load(item.goodsPic).into(imageView)

        // Buttons are rebuilt on every bind; without removeAllViews a recycled row would keep the
        // previous order's buttons and add new ones beside them.
        val container = helper.getView<LinearLayout>(R.id.view_container)
        container.removeAllViews()
        // Captured once at bind time, so handlers report the position as of that binding; rows
        // have to be rebound after items move for these indices to match the data.
        val pos = helper.layoutPosition
        // With a null operation list neither branch runs: the container is emptied but its
        // visibility is left as the recycled row had it.
        item.operation?.let { operations ->
            if (operations.size > 0) {
                container.visibility = View.VISIBLE
                // Buttons are added in list order, left to right, each with a 10dp left margin
                // from createBtn.
                for (operation in operations) {
                    // createBtn returns null for codes it does not know, and those codes produce
                    // no button at all.
                    val view = createBtn(operation, mContext)
                    if (view != null) {
                        // A code that createBtn accepts but this when does not match, such as
                        // commented, still gets a button, only without a click handler.
                        when (operation) {
                            "del" -> view.setOnClickListener {
                                mListener?.onDeleteClick(pos)
                            }
                            "cancel" -> view.setOnClickListener {
                                mListener?.onCancelClick(pos)
                            }
                            "pay" -> view.setOnClickListener {
                                mListener?.onPayClick(pos)
                            }
                            "deliverRemind" -> view.setOnClickListener {
                                mListener?.onRemindClick(pos)
                            }
                            "tracking" -> view.setOnClickListener {
                                mListener?.onTrackingClick(pos)
                            }
                            "deliverRemind" -> view.setOnClickListener {
                                mListener?.onRemindClick(pos)
                            }
                            "confirm" -> view.setOnClickListener {
                                mListener?.onConfirmClick(pos)
                            }
                            "comment" -> view.setOnClickListener {
                                mListener?.onCommentClick(pos)
                            }
                            "dealAftermarket", "viewAftermarket" -> view.setOnClickListener {
                                mListener?.onAfterMarketDetailClick(pos)
                            }
                            "aftermarket" -> {
                                view.setOnClickListener {
                                    mListener?.onRequestRefund(pos)
                                }
                            }
                            "again" -> {
                                view.setOnClickListener {
                                    mListener?.onAgainClick(pos)
                                }
                            }
                            "follow" -> {
                                view.setOnClickListener {
                                    mListener?.onFollowClick(pos)
                                }
                            }
                            "adjust" -> {
                                view.setOnClickListener {
                                    // A confirmation is shown first; only its positive action
                                    // opens the price and quantity dialog, so cancelling leaves
                                    // the order unchanged.
                                    val commonDialog = CommonDialog(mContext)
                                    commonDialog.showDialog("调整后议价将清空", "调整后将重新发布需求\n所有议价清空", "暂不调整", "继续调整")
                                    commonDialog.setPositiveListener(
                                            object : CommonDialog.OnclickListener {
                                                override fun onclick() {
                                                    // Receives the item captured at bind time, not a
                                                    // fresh lookup by position.
                                                    val modifyPriceAndNumberDialog = ModifyPriceAndNumberDialog(mContext, item)
                                                    modifyPriceAndNumberDialog.showModifyDialog()
                                                }
                                            })
                                }
                            }
                            "writeOff", "writeOffOrange" -> {
                                // Unlike the adjust branch, the order id is read from mData at
                                // click time using the bind-time pos.
                                view.setOnClickListener { showWriteOffDialog(mContext, mData[pos].orderId) }
                            }
                        }
                        // Added after its handler is set; the button's id comes from its factory
                        // method in the companion.
                        container.addView(view)
                    }
                }
            } else {
                // An empty operation list hides the whole button row.
                container.visibility = View.GONE
            }
        }
    }

    /**
     * The dialog opens at once with the inflated layout; the title and QR image are filled in only
     * when the request succeeds. orderId must be non-null, because the !! throws before any
     * request is made.
     */
    fun showWriteOffDialog(context: Context, orderId: String?) {
        val dialog = AlertDialog.Builder(context).create()
        // Inflated with no parent, so the layout's root layout parameters are not applied; the
        // dialog sizes the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_write_off, null)
        dialog.setView(view)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val imgQrcode = view.findViewById<ImageView>(R.id.img_qrcode)

        // tvTitle and imgQrcode are captured by the observer, so a late response still updates
        // this dialog's views, even after it has been dismissed.
        OrderService.writeoffOrder(orderId!!).subscribe(object : HttpObserver<ResponseBody>() {
            override fun onSucceed(responseBody: ResponseBody?) {
                // Expects a JSON body with a data object holding string fields title and qrCode; a
                // missing field makes JSONObject throw a JSONException here.
                val jsonObject = JSONObject(responseBody!!.string()).getJSONObject("data")
                val title = jsonObject.getString("title")
                val qrCode = jsonObject.getString("qrCode")
                tvTitle.text = title
                // 133dp is converted to pixels once and used for both width and height, so the
                // bitmap is square.
                val dip2px = DensityUtil.dip2px(context, 133f)
                imgQrcode.setImageBitmap(QRCodeUtil.createQRCodeBitmap(qrCode, dip2px, dip2px, null))
            }

        })
        dialog.show()
    }


    /**
     * Callbacks for the order buttons; each receives the adapter position captured when the row
     * was bound.
     */
    interface Listener {
        /**
         * 删除回调
         * @param pos
         */
        fun onDeleteClick(pos: Int)

        /**
         * Fired by the cancel button.
         */
        fun onCancelClick(pos: Int)

        /**
         * Fired by the pay button.
         */
        fun onPayClick(pos: Int)

        /**
         * Fired by the deliverRemind button.
         */
        fun onRemindClick(pos: Int)

        /**
         * Fired by the tracking button.
         */
        fun onTrackingClick(pos: Int)

        /**
         * Fired by the confirm button.
         */
        fun onConfirmClick(pos: Int)

        /**
         * Fired by the comment button.
         */
        fun onCommentClick(pos: Int)

        /**
         * Fired by both the dealAftermarket and viewAftermarket buttons.
         */
        fun onAfterMarketDetailClick(pos: Int)
        /**
         * 申请售后
         * @param pos
         */
        fun onRequestRefund(pos: Int)

        /**
         * Fired by the again button.
         */
        fun onAgainClick(pos: Int)

        /**
         * 购买订单查看物流点击回调
         * @param pos
         */
        fun onFollowClick(pos: Int)
    }

    /**
     * Holds a single listener; a second call replaces the first rather than adding to it.
     */
    fun setListener(listener: Listener) {
        mListener = listener
    }

    /**
     * Button factories shared by all instances; each builds its TextView with
     * SaasSalesApp.mContext, so the context passed to createBtn is used only for the dp
     * conversions.
     */
    companion object {

        /**
         * Maps an operation code to a 70x30dp button with a 10dp left margin and 12sp text; any
         * other code, the empty string included, returns null. For example, "pay" gives the
         * white-on-bg_order_pay button, and "unknown" gives null.
         */
        fun createBtn(operation: String, context: Context): TextView? {
            val width = DensityUtil.dip2px(context, 70f)
            val height = DensityUtil.dip2px(context, 30f)
            val marginLeft = DensityUtil.dip2px(context, 10f)
            val size = 12f
            when (operation) {
                "del" -> {
                    return getDeleteBtn(width, height, marginLeft, size)
                }
                "cancel" -> {
                    return getCancelBtn(width, height, marginLeft, size)
                }
                "pay" -> {
                    return getPayBtn(width, height, marginLeft, size)
                }
                "deliverRemind" -> {
                    return getRemindBtn(width, height, marginLeft, size)
                }
                "tracking" -> {
                    return getTrackingBtn(width, height, marginLeft, size)
                }
                "confirm" -> {
                    return getConfirmBtn(width, height, marginLeft, size)
                }
                "comment" -> {
                    return getCommentBtn(width, height, marginLeft, size)
                }
                "commented" -> {
                    return getCommentedBtn(width, height, marginLeft, size)
                }
                "aftermarket" -> {
                    return getAfterMarketBtn(width, height, marginLeft, size)
                }
                "dealAftermarket" -> {
                    return getDealAfterMarketBtn(width, height, marginLeft, size)
                }
                "viewAftermarket" -> {
                    return getViewAfterMarketBtn(width, height, marginLeft, size)
                }
                "again" -> {
                    return getAgaintBtn(width, height, marginLeft, size)
                }
                "follow" -> {
                    return getFollowBtn(width, height, marginLeft, size)
                }
                "adjust" -> {
                    return getAdjustBtn(width, height, marginLeft, size)
                }
                "writeOff" -> {
                    return getWriteOffBtn(width, height, marginLeft, size)
                }
                "writeOffOrange" -> {
                    return getWriteOffOriginBtn(width, height, marginLeft, size)
                }
                else -> return null
            }
        }

        /**
         * Same label and id as the orange variant below; this one uses dark text on the
         * bg_order_cancel background.
         */
        private fun getWriteOffBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val viewDel = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            viewDel.id = R.id.btn_order_write_off
            viewDel.layoutParams = params
            viewDel.text = "核销二维码"
            viewDel.textSize = size
            viewDel.gravity = Gravity.CENTER
            viewDel.setTextColor(Color.parseColor("#333333"))
            viewDel.setBackgroundResource(R.drawable.bg_order_cancel)
            return viewDel
        }

        /**
         * Shares R.id.btn_order_write_off with the plain variant, so a lookup by id cannot tell
         * the two apart; only the white text and the bg_order_pay background differ.
         */
        private fun getWriteOffOriginBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val viewDel = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            viewDel.id = R.id.btn_order_write_off
            viewDel.layoutParams = params
            viewDel.text = "核销二维码"
            viewDel.textSize = size
            viewDel.gravity = Gravity.CENTER
            viewDel.setTextColor(Color.parseColor("#ffffff"))
            viewDel.setBackgroundResource(R.drawable.bg_order_pay)
            return viewDel
        }

        /**
         * Dark text on bg_order_cancel, the neutral style that most secondary actions here reuse.
         */
        private fun getDeleteBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val btn = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            btn.id = R.id.btn_order_delete
            btn.layoutParams = params
            btn.text = "删除订单"
            btn.textSize = size
            btn.gravity = Gravity.CENTER
            btn.setTextColor(Color.parseColor("#333333"))
            btn.setBackgroundResource(R.drawable.bg_order_cancel)
            return btn
        }

        /**
         * Neutral style; the id R.id.btn_order_cancel lets the button be found inside the
         * container.
         */
        private fun getCancelBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val viewCancel = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            viewCancel.id = R.id.btn_order_cancel
            viewCancel.layoutParams = params
            viewCancel.text = "取消订单"
            viewCancel.textSize = size
            viewCancel.gravity = Gravity.CENTER
            viewCancel.setTextColor(Color.parseColor("#333333"))
            viewCancel.setBackgroundResource(R.drawable.bg_order_cancel)
            return viewCancel
        }

        /**
         * White text on bg_order_pay, the same filled style as the orange write-off button.
         */
        private fun getPayBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val btn = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            btn.id = R.id.btn_order_pay
            btn.layoutParams = params
            btn.text = "付款"
            btn.textSize = size
            btn.gravity = Gravity.CENTER
            btn.setTextColor(Color.parseColor("#ffffff"))
            btn.setBackgroundResource(R.drawable.bg_order_pay)
            return btn
        }

        /**
         * Blue text on bg_order_evaluate, the style shared with the comment and after-sales view
         * buttons.
         */
        private fun getRemindBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val btn = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            btn.id = R.id.btn_order_deliver_remind
            btn.layoutParams = params
            btn.text = "提醒发货"
            btn.textSize = size
            btn.gravity = Gravity.CENTER
            btn.setTextColor(Color.parseColor("#4266ef"))
            btn.setBackgroundResource(R.drawable.bg_order_evaluate)
            return btn
        }

        /**
         * Same label as the follow button, but it uses its own id and triggers onTrackingClick
         * instead of onFollowClick.
         */
        private fun getTrackingBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val btn = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            btn.id = R.id.btn_order_tracking
            btn.layoutParams = params
            btn.text = "查看物流"
            btn.textSize = size
            btn.gravity = Gravity.CENTER
            btn.setTextColor(Color.parseColor("#333333"))
            btn.setBackgroundResource(R.drawable.bg_order_cancel)
            return btn
        }

        /**
         * Only this button uses the bg_order_confirm background.
         */
        private fun getConfirmBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val btn = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            btn.id = R.id.btn_order_confirm
            btn.layoutParams = params
            btn.text = "确认收货"
            btn.textSize = size
            btn.gravity = Gravity.CENTER
            btn.setTextColor(Color.parseColor("#ffffff"))
            btn.setBackgroundResource(R.drawable.bg_order_confirm)
            return btn
        }

        /**
         * Blue evaluate style; it reports clicks through onCommentClick.
         */
        private fun getCommentBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val btn = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            btn.id = R.id.btn_order_comment
            btn.layoutParams = params
            btn.text = "评价"
            btn.textSize = size
            btn.gravity = Gravity.CENTER
            btn.setTextColor(Color.parseColor("#4266ef"))
            btn.setBackgroundResource(R.drawable.bg_order_evaluate)
            return btn
        }

        /**
         * Built in the neutral style, but convert attaches no handler for this code, so it only
         * displays its label.
         */
        private fun getCommentedBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val btn = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            btn.id = R.id.btn_order_commented
            btn.layoutParams = params
            btn.text = "已评论"
            btn.textSize = size
            btn.gravity = Gravity.CENTER
            btn.setTextColor(Color.parseColor("#333333"))
            btn.setBackgroundResource(R.drawable.bg_order_cancel)
            return btn
        }


        /**
         * dealAftermarket buttons route to the same callback as viewAftermarket, but their id
         * differs from the view button's.
         */
        private fun getDealAfterMarketBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val btn = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            btn.id = R.id.btn_order_deal_after_market
            btn.layoutParams = params
            btn.text = "处理售后"
            btn.textSize = size
            btn.gravity = Gravity.CENTER
            btn.setTextColor(Color.parseColor("#4266ef"))
            btn.setBackgroundResource(R.drawable.bg_order_evaluate)
            return btn
        }

        /**
         * Neutral style; clicks reach onRequestRefund through the aftermarket branch in convert.
         */
        private fun getAfterMarketBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val btn = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            btn.id = R.id.btn_order_after_market
            btn.layoutParams = params
            btn.text = "申请售后"
            btn.textSize = size
            btn.gravity = Gravity.CENTER
            btn.setTextColor(Color.parseColor("#333333"))
            btn.setBackgroundResource(R.drawable.bg_order_cancel)
            return btn
        }


        /**
         * Blue evaluate style, like the deal button, with its own id.
         */
        private fun getViewAfterMarketBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val btn = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            btn.id = R.id.btn_order_view_after_market
            btn.layoutParams = params
            btn.text = "查看售后"
            btn.textSize = size
            btn.gravity = Gravity.CENTER
            btn.setTextColor(Color.parseColor("#4266ef"))
            btn.setBackgroundResource(R.drawable.bg_order_evaluate)
            return btn
        }

        /**
         * Neutral style; clicks reach onAgainClick.
         */
        private fun getAgaintBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val btn = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            btn.id = R.id.btn_order_again
            btn.layoutParams = params
            btn.text = "再次购买"
            btn.textSize = size
            btn.gravity = Gravity.CENTER
            btn.setTextColor(Color.parseColor("#333333"))
            btn.setBackgroundResource(R.drawable.bg_order_cancel)
            return btn
        }

        /**
         * Uses the btn_buy_order_ id prefix shared with the adjust button, and the same label as
         * the tracking button.
         */
        private fun getFollowBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val btn = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            btn.id = R.id.btn_buy_order_follow
            btn.layoutParams = params
            btn.text = "查看物流"
            btn.textSize = size
            btn.gravity = Gravity.CENTER
            btn.setTextColor(Color.parseColor("#333333"))
            btn.setBackgroundResource(R.drawable.bg_order_cancel)
            return btn
        }

        /**
         * White text on bg_buy_modify; its click opens the confirmation and modify dialogs
         * directly instead of calling the listener.
         */
        private fun getAdjustBtn(width: Int, height: Int, marginLeft: Int, size: Float): TextView {
            val btn = TextView(SaasSalesApp.mContext)
            val params = LinearLayout.LayoutParams(width, height)
            params.leftMargin = marginLeft
            btn.id = R.id.btn_buy_order_adjust
            btn.layoutParams = params
            btn.text = "调整"
            btn.textSize = size
            btn.gravity = Gravity.CENTER
            btn.setTextColor(Color.parseColor("#ffffff"))
            btn.setBackgroundResource(R.drawable.bg_buy_modify)
            return btn
        }
    }
}
