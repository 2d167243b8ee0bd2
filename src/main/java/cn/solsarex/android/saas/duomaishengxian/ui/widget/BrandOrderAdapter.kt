/*
 * Shows a list of brand orders as cards and handles the order actions offered on each card.
 * convert fills one card with the order number, status, a row of goods thumbnails, totals, and one
 * button for each operation code the order carries. The companion's createBtn turns an operation
 * code into a styled TextView, and convert attaches the click handler for that same code. Those
 * handlers either open another screen or go through a dialog and then call an OrderService
 * request. After delete, cancel or confirm succeeds, a BrandOrderChange event is posted on
 * EventBus.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.solsarex.android.common.util.ToastUtils
import cn.solsarex.android.saas.duomaishengxian.R
import cn.solsarex.android.saas.duomaishengxian.SaasSalesApp
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderChange
import cn.solsarex.android.saas.duomaishengxian.entity.BrandOrderItem
import cn.solsarex.android.saas.duomaishengxian.entity.RefundInfo
import cn.solsarex.android.saas.duomaishengxian.http.ResponseTransformer
import cn.solsarex.android.saas.duomaishengxian.service.OrderService
import cn.solsarex.android.saas.duomaishengxian.ui.dialog.CommonDialog
import cn.solsarex.android.saas.duomaishengxian.ui.module.BrandOrderDetailActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.CartListActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.MainActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.OrderRecordActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.PayModeActivity
import cn.solsarex.android.saas.duomaishengxian.ui.module.RefundDetailActivity
import cn.solsarex.android.saas.duomaishengxian.util.CommonUtil
import cn.solsarex.android.saas.duomaishengxian.util.DensityUtil
import cn.solsarex.android.saas.duomaishengxian.util.HttpObserver
import cn.solsarex.android.saas.duomaishengxian.util.ImgUtils
import cn.solsarex.android.saas.duomaishengxian.util.QRCodeUtil

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Binds each BrandOrderItem to the item_brand_order layout through BaseQuickAdapter. mContext and
 * mData come from that base class and are used both while binding and later inside click handlers.
 */
class BrandOrderAdapter(data: List<BrandOrderItem>) :
        BaseQuickAdapter<BrandOrderItem, BaseViewHolder>(R.layout.item_brand_order, data) {

    /**
     * Holds the Listener passed to setListener; it stays null until that call.
     */
    private var mListener: Listener? = null

    /**
     * Views are recycled, so every part that is built dynamically (goods thumbnails and operation
     * buttons) is cleared before it is rebuilt. Click handlers look up the order through mData by
     * position instead of capturing item.
     */
    override fun convert(helper: BaseViewHolder, item: BrandOrderItem) {
        val tvOrderNumber = helper.getView<TextView>(R.id.tv_order_number)
        // Prefixes the raw brandOrderNumber with a fixed label, which means "Order number:".
        tvOrderNumber.text = "订单号:" + item.brandOrderNumber


        val tvBrandState = helper.getView<TextView>(R.id.tv_state)
        tvBrandState.text = item.tradeStatusText

        val viewGoods = helper.getView<LinearLayout>(R.id.view_goods)
        // A recycled card still holds the thumbnails of the order it showed before, so they are
        // removed first to keep rows from stacking up.
        viewGoods.removeAllViews()
        // Each thumbnail gets a fixed 67dp width and a 9dp right margin. Both are converted once
        // here and reused for every goods entry.
        val imgW = DensityUtil.dip2px(mContext, 67F)
        val marginRight = DensityUtil.dip2px(mContext, 9f)
        // If brandOrderItems is null the goods row is left empty, and no thumbnail or click target
        // is added.
        item.brandOrderItems?.forEach {
            // The view is inflated with no parent, so its root layout params are dropped; the
            // LinearLayout.LayoutParams given to addView below set its size instead.
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_brand_order_good_item, null)
            val imgGood = itemView.findViewById<ImageView>(R.id.img_good)
            val tvGoodName = itemView.findViewById<TextView>(R.id.tv_good_name)
            // Glide loads the goods picture into the thumbnail. The load is tied to the adapter's
            // context.
            Glide.with(mContext)
                    .load(it.goodsPic)
                    .into(imgGood)
            tvGoodName.text = it.skuText
            val layoutParam = LinearLayout.LayoutParams(imgW, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParam.rightMargin = marginRight
            viewGoods.addView(itemView, layoutParam)
            // Tapping any thumbnail opens the same order detail screen that the whole card opens.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The position is read when the tap happens, not when the card is bound, so it
                    // matches the card's current place in the list.
                    val pos = helper.layoutPosition
                    val intent = Intent(mContext, BrandOrderDetailActivity::class.java)
                    intent.putExtra("order_id", mData.get(pos).brandOrderId)
                    mContext.startActivity(intent)
                }
            })
        }

        val tvTotalNum = helper.getView<TextView>(R.id.tv_total_number)
        tvTotalNum.text = item.brandOrderItemCount

        val tvTotalPrice = helper.getView<TextView>(R.id.tv_total_price)
        // The total is shown as a yuan sign followed by orderTotalMoney as given, with no
        // formatting.
        tvTotalPrice.text = "¥" + item.orderTotalMoney

        val viewContainer = helper.getView<LinearLayout>(R.id.view_container)
        // Old operation buttons from a recycled card are removed before this order's buttons are
        // added.
        viewContainer.removeAllViews()

        // This position is captured once at bind time. Every operation button handler below uses
        // it to find the order in mData.
        val pos = helper.layoutPosition

        // A non-empty operation list shows the button row. An empty list hides it.
        if (item.operation != null) {
            if (item.operation!!.size > 0) {
                viewContainer.visibility = View.VISIBLE
                item.operation!!.forEach {
                    // Codes that createBtn does not know return null and are skipped, so they add
                    // neither a button nor a handler.
                    val btn = createBtn(it, mContext)
                    if (btn != null) {
                        // The handler is chosen by the same code string that chose the button's
                        // look in createBtn. Adding a new code needs a branch both here and there.
                        if (it == "del") {
                            btn.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    showDeleteOrderDialog(mData.get(pos).brandOrderId)
                                }
                            })
                        } else if (it == "cancel") {
                            btn.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    showCancelOrderDialog(mData.get(pos).brandOrderId)
                                }
                            })
                        } else if (it == "pay") {
                            btn.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    // Starts payment for this one order. The order number is
                                    // wrapped in a single-element array, and the order id, total
                                    // money and expiration go along with the literals 3, "" and 0.
                                    // The !! on brandOrderNumber and orderTotalMoney throws if
                                    // either is null.
                                    PayModeActivity.gotoPayModeActivity2(mContext, arrayOf(mData[pos].brandOrderNumber!!), mData[pos].brandOrderId, 3, mData[pos].orderTotalMoney!!, "", mData[pos].orderExpiration, 0);
                                }
                            })
                        } else if (it == "deliverRemind") {
                            btn.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    val orderId = mData.get(pos).brandOrderId
                                    // The !! throws on a null order id before any request is sent.
                                    remindSend(orderId!!)
                                }
                            })
                        } else if (it == "confirm") {
                            btn.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    showConfirmOrderDialog(mContext, mData.get(pos).brandOrderId!!)
                                }
                            })
                        } else if (it == "dealAftermarket" || it == "viewAftermarket") {
                            btn.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    val intent = Intent(mContext, RefundDetailActivity::class.java)
                                    intent.putExtra("order_id", mData.get(pos).brandOrderId)
                                    intent.putExtra("type", 1)
                                    mContext.startActivity(intent)
                                }
                            })
                        } else if (it == "aftermarket") {
                            btn.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    // Opens the general after-sales info dialog. No order id is
                                    // passed, so its contents do not depend on this card.
                                    showRefundDialog(mContext)
                                }
                            })
                        } else if (it == "again") {
                            btn.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    // Buy again runs straight away, with no confirmation dialog.
                                    buyAgain(mContext, mData.get(pos).brandOrderId!!)
                                }
                            })
                        } else if (it == "follow") {
                            btn.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    val intent = Intent(mContext, OrderRecordActivity::class.java)
                                    intent.putExtra("order_id", mData.get(pos).brandOrderId)
                                    // Opens the record screen for this order, with "order_type"
                                    // set to 1.
                                    intent.putExtra("order_type", 1)
                                    mContext.startActivity(intent)
                                }
                            })
                        } else if (it == "writeOff" || it == "writeOffOrange") {
                            btn.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    showWriteOffDialog(mContext, mData.get(pos).brandOrderId)
                                }
                            })
                        }
                        // Buttons are added in the order the operation list gives them. For
                        // example, ["cancel", "pay"] shows cancel first and then pay, each 70x30dp
                        // with a 10dp left gap.
                        viewContainer.addView(btn)
                    }
                }
            } else {
                viewContainer.visibility = View.GONE
            }
        }

        // Tapping anywhere else on the card opens the order detail screen. The position is read at
        // tap time, as the thumbnails do.
        helper.getView<View>(R.id.container).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val pos = helper.layoutPosition
                val intent = Intent(mContext, BrandOrderDetailActivity::class.java)
                intent.putExtra("order_id", mData.get(pos).brandOrderId)
                mContext.startActivity(intent)
            }
        })
    }

    fun setListener(listener: Listener) {
        this.mListener = listener
    }

    /**
     * Shows a dialog holding a write-off title and QR code that the server returns for this order.
     */
    fun showWriteOffDialog(context: Context, orderId: String?) {
        val dialog = AlertDialog.Builder(context).create()
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_write_off, null)
        dialog.setView(contentView)

        val tvTitle = contentView.findViewById<TextView>(R.id.tv_title)
        val imgQrcode = contentView.findViewById<ImageView>(R.id.img_qrcode)

        // The dialog is built before the request and shown right after it is sent. The title and
        // QR image fill in only when onSucceed runs. A null orderId throws here, before the dialog
        // appears.
        OrderService.writeoffBrandOrder(orderId!!).subscribe(object : HttpObserver<ResponseBody?>() {
            override fun onSucceed(responseBody: ResponseBody?) {
                val json = responseBody!!.string()
                // The body is read as JSON, and the fields are taken from its "data" object.
                // getJSONObject and getString throw JSONException if "data", "title" or "qrCode"
                // is missing.
                val obj = JSONObject(json).getJSONObject("data")
                val title = obj.getString("title")
                val qrcode = obj.getString("qrCode")
                tvTitle.text = title

                // The QR bitmap is square, 133dp on each side in pixels, and the same value is
                // passed as both width and height.
                val imgSize = DensityUtil.dip2px(context, 133f)

                val bitmap = QRCodeUtil.createQRCodeBitmap(qrcode, imgSize, imgSize, null)

                imgQrcode.setImageBitmap(bitmap)

            }
        })
        dialog.show()

    }

    /**
     * Button factories are kept static so that code outside this adapter can build the same
     * operation buttons from an operation code.
     */
    companion object {
        /**
         * Maps an operation code to a styled button. Every button shares one size (70x30dp), a
         * 10dp left margin and 12sp text; only its id, label, text color and background differ.
         */
        fun createBtn(operation: String, context: Context): TextView? {
            val btnWidth = DensityUtil.dip2px(context, 70f)
            val btnHeight = DensityUtil.dip2px(context, 30f)
            val btnMarginLeft = DensityUtil.dip2px(context, 10f)

            // Each code matches one builder exactly. Any other string, including a differently
            // cased one, falls through to null.
            if (operation == "del") {
                return getDeleteBtn(btnWidth, btnHeight, btnMarginLeft, 12f)
            } else if (operation == "cancel") {
                return getCancelBtn(btnWidth, btnHeight, btnMarginLeft, 12f)
            } else if (operation == "pay") {
                return getPayBtn(btnWidth, btnHeight, btnMarginLeft, 12f)
            } else if (operation == "deliverRemind") {
                return getRemindBtn(btnWidth, btnHeight, btnMarginLeft, 12f)
            } else if (operation == "confirm") {
                return getConfirmBtn(btnWidth, btnHeight, btnMarginLeft, 12f)
            } else if (operation == "aftermarket") {
                return getAfterMarketBtn(btnWidth, btnHeight, btnMarginLeft, 12f)
            } else if (operation == "dealAftermarket") {
                return getDealAfterMarketBtn(btnWidth, btnHeight, btnMarginLeft, 12f)
            } else if (operation == "viewAftermarket") {
                return getViewAfterMarketBtn(btnWidth, btnHeight, btnMarginLeft, 12f)
            } else if (operation == "again") {
                return getAgaintBtn(btnWidth, btnHeight, btnMarginLeft, 12f)
            } else if (operation == "follow") {
                return getFollowBtn(btnWidth, btnHeight, btnMarginLeft, 12f)
            } else if (operation == "writeOff") {
                return getWriteOffBtn(btnWidth, btnHeight, btnMarginLeft, 12f)
            } else if (operation == "writeOffOrange") {
                // writeOffOrange uses a separate builder with the payment-style look but the
                // write-off label.
                return getWriteOffOriginBtn(btnWidth, btnHeight, btnMarginLeft, 12f)
            }

            // A null result tells convert to skip this code completely.
            return null
        }

        /**
         * All builders follow one pattern: a new TextView with fixed LinearLayout params, a
         * resource id so the button can be found by id, centered text, and a color and background
         * pair.
         */
        private fun getDeleteBtn(width: Int, height: Int, marginLeft: Int, textSize: Float): TextView {
            // The view is built from the application context held in SaasSalesApp, not from the
            // context passed to createBtn. That context is used only to convert dp sizes.
            val tvBtn = TextView(SaasSalesApp.mContext)
            val layoutParams = LinearLayout.LayoutParams(width, height)
            layoutParams.leftMargin = marginLeft
            tvBtn.id = R.id.btn_order_delete
            tvBtn.setLayoutParams(layoutParams)
            tvBtn.text = "删除订单"
            tvBtn.textSize = textSize
            tvBtn.gravity = Gravity.CENTER
            tvBtn.setTextColor(Color.parseColor("#333333"))
            tvBtn.setBackgroundResource(R.drawable.bg_order_cancel)
            return tvBtn
        }

        private fun getCancelBtn(width: Int, height: Int, marginLeft: Int, textSize: Float): TextView {
            val tvBtn = TextView(SaasSalesApp.mContext)
            val layoutParams = LinearLayout.LayoutParams(width, height)
            layoutParams.leftMargin = marginLeft
            // Cancel uses the same neutral background and text color as delete.
            tvBtn.id = R.id.btn_order_cancel
            tvBtn.setLayoutParams(layoutParams)
            tvBtn.text = "取消订单"
            tvBtn.textSize = textSize
            tvBtn.gravity = Gravity.CENTER
            tvBtn.setTextColor(Color.parseColor("#333333"))
            tvBtn.setBackgroundResource(R.drawable.bg_order_cancel)
            return tvBtn
        }

        private fun getPayBtn(width: Int, height: Int, marginLeft: Int, textSize: Float): TextView {
            val tvBtn = TextView(SaasSalesApp.mContext)
            val layoutParams = LinearLayout.LayoutParams(width, height)
            layoutParams.leftMargin = marginLeft
            // Pay is the highlighted style: white text on the bg_order_pay background.
            tvBtn.id = R.id.btn_order_pay
            tvBtn.setLayoutParams(layoutParams)
            tvBtn.text = "付款"
            tvBtn.textSize = textSize
            tvBtn.gravity = Gravity.CENTER
            tvBtn.setTextColor(Color.parseColor("#ffffff"))
            tvBtn.setBackgroundResource(R.drawable.bg_order_pay)
            return tvBtn
        }

        private fun getRemindBtn(width: Int, height: Int, marginLeft: Int, textSize: Float): TextView {
            val tvBtn = TextView(SaasSalesApp.mContext)
            val layoutParams = LinearLayout.LayoutParams(width, height)
            layoutParams.leftMargin = marginLeft
            // The remind button uses the bg_order_evaluate background with colored text, the same
            // pairing used by the comment and after-sales buttons.
            tvBtn.id = R.id.btn_order_deliver_remind
            tvBtn.setLayoutParams(layoutParams)
            tvBtn.text = "提醒发货"
            tvBtn.textSize = textSize
            tvBtn.gravity = Gravity.CENTER
            tvBtn.setTextColor(Color.parseColor("#4266ef"))
            tvBtn.setBackgroundResource(R.drawable.bg_order_evaluate)
            return tvBtn
        }

        private fun getConfirmBtn(width: Int, height: Int, marginLeft: Int, textSize: Float): TextView {
            val tvBtn = TextView(SaasSalesApp.mContext)
            val layoutParams = LinearLayout.LayoutParams(width, height)
            layoutParams.leftMargin = marginLeft
            // Confirm receipt has its own background, bg_order_confirm, with white text.
            tvBtn.id = R.id.btn_order_confirm
            tvBtn.setLayoutParams(layoutParams)
            tvBtn.text = "确认收货"
            tvBtn.textSize = textSize
            tvBtn.gravity = Gravity.CENTER
            tvBtn.setTextColor(Color.parseColor("#ffffff"))
            tvBtn.setBackgroundResource(R.drawable.bg_order_confirm)
            return tvBtn
        }

        /**
         * createBtn has no operation code that maps to this builder.
         */
        private fun getCommentBtn(width: Int, height: Int, marginLeft: Int, textSize: Float): TextView {
            val tvBtn = TextView(SaasSalesApp.mContext)
            val layoutParams = LinearLayout.LayoutParams(width, height)
            layoutParams.leftMargin = marginLeft
            tvBtn.id = R.id.btn_order_comment
            tvBtn.setLayoutParams(layoutParams)
            tvBtn.text = "评价"
            tvBtn.textSize = textSize
            tvBtn.gravity = Gravity.CENTER
            tvBtn.setTextColor(Color.parseColor("#4266ef"))
            tvBtn.setBackgroundResource(R.drawable.bg_order_evaluate)
            return tvBtn
        }

        /**
         * createBtn has no operation code that maps to this builder either.
         */
        private fun getCommentedBtn(width: Int, height: Int, marginLeft: Int, textSize: Float): TextView {
            val tvBtn = TextView(SaasSalesApp.mContext)
            val layoutParams = LinearLayout.LayoutParams(width, height)
            layoutParams.leftMargin = marginLeft
            tvBtn.id = R.id.btn_order_commented
            tvBtn.setLayoutParams(layoutParams)
            tvBtn.text = "已评论"
            tvBtn.textSize = textSize
            tvBtn.gravity = Gravity.CENTER
            tvBtn.setTextColor(Color.parseColor("#333333"))
            tvBtn.setBackgroundResource(R.drawable.bg_order_cancel)
            return tvBtn
        }

        /**
         * The neutral-styled write-off button, labelled "write-off QR code".
         */
        private fun getWriteOffBtn(width: Int, height: Int, marginLeft: Int, textSize: Float): TextView {
            val tvBtn = TextView(SaasSalesApp.mContext)
            val layoutParams = LinearLayout.LayoutParams(width, height)
            layoutParams.leftMargin = marginLeft
            tvBtn.id = R.id.btn_order_write_off
            tvBtn.setLayoutParams(layoutParams)
            tvBtn.text = "核销二维码"
            tvBtn.textSize = textSize
            tvBtn.gravity = Gravity.CENTER
            tvBtn.setTextColor(Color.parseColor("#333333"))
            tvBtn.setBackgroundResource(R.drawable.bg_order_cancel)
            return tvBtn
        }

        /**
         * Uses the same R.id.btn_order_write_off as getWriteOffBtn, so a lookup by id cannot tell
         * the two styles apart.
         */
        private fun getWriteOffOriginBtn(width: Int, height: Int, marginLeft: Int, textSize: Float): TextView {
            val tvBtn = TextView(SaasSalesApp.mContext)
            val layoutParams = LinearLayout.LayoutParams(width, height)
            layoutParams.leftMargin = marginLeft
            tvBtn.id = R.id.btn_order_write_off
            tvBtn.setLayoutParams(layoutParams)
            tvBtn.text = "核销二维码"
            tvBtn.textSize = textSize
            tvBtn.gravity = Gravity.CENTER
            tvBtn.setTextColor(Color.parseColor("#ffffff"))
            tvBtn.setBackgroundResource(R.drawable.bg_order_pay)
            return tvBtn
        }

        /**
         * The button for the dealAftermarket code; its click opens the refund detail screen.
         */
        private fun getDealAfterMarketBtn(width: Int, height: Int, marginLeft: Int, textSize: Float): TextView {
            val tvBtn = TextView(SaasSalesApp.mContext)
            val layoutParams = LinearLayout.LayoutParams(width, height)
            layoutParams.leftMargin = marginLeft
            tvBtn.id = R.id.btn_order_deal_after_market
            tvBtn.setLayoutParams(layoutParams)
            tvBtn.text = "处理售后"
            tvBtn.textSize = textSize
            tvBtn.gravity = Gravity.CENTER
            tvBtn.setTextColor(Color.parseColor("#4266ef"))
            tvBtn.setBackgroundResource(R.drawable.bg_order_evaluate)
            return tvBtn
        }

        /**
         * The button for the aftermarket code; its click opens the refund info dialog.
         */
        private fun getAfterMarketBtn(width: Int, height: Int, marginLeft: Int, textSize: Float): TextView {
            val tvBtn = TextView(SaasSalesApp.mContext)
            val layoutParams = LinearLayout.LayoutParams(width, height)
            layoutParams.leftMargin = marginLeft
            tvBtn.id = R.id.btn_order_after_market
            tvBtn.setLayoutParams(layoutParams)
            tvBtn.text = "申请售后"
            tvBtn.textSize = textSize
            tvBtn.gravity = Gravity.CENTER
            tvBtn.setTextColor(Color.parseColor("#333333"))
            tvBtn.setBackgroundResource(R.drawable.bg_order_cancel)
            return tvBtn
        }

        /**
         * The button for the viewAftermarket code; it has the same look as the deal button but a
         * different id and label.
         */
        private fun getViewAfterMarketBtn(width: Int, height: Int, marginLeft: Int, textSize: Float): TextView {
            val tvBtn = TextView(SaasSalesApp.mContext)
            val layoutParams = LinearLayout.LayoutParams(width, height)
            layoutParams.leftMargin = marginLeft
            tvBtn.id = R.id.btn_order_view_after_market
            tvBtn.setLayoutParams(layoutParams)
            tvBtn.text = "查看售后"
            tvBtn.textSize = textSize
            tvBtn.gravity = Gravity.CENTER
            tvBtn.setTextColor(Color.parseColor("#4266ef"))
            tvBtn.setBackgroundResource(R.drawable.bg_order_evaluate)
            return tvBtn
        }

        /**
         * The button for the again code; a click re-adds the order's goods through buyAgain.
         */
        private fun getAgaintBtn(width: Int, height: Int, marginLeft: Int, textSize: Float): TextView {
            val tvBtn = TextView(SaasSalesApp.mContext)
            val layoutParams = LinearLayout.LayoutParams(width, height)
            layoutParams.leftMargin = marginLeft
            tvBtn.id = R.id.btn_order_again
            tvBtn.setLayoutParams(layoutParams)
            tvBtn.text = "再次购买"
            tvBtn.textSize = textSize
            tvBtn.gravity = Gravity.CENTER
            tvBtn.setTextColor(Color.parseColor("#333333"))
            tvBtn.setBackgroundResource(R.drawable.bg_order_cancel)
            return tvBtn
        }

        /**
         * The button for the follow code; its id prefix differs from the other btn_order_ ids.
         */
        private fun getFollowBtn(width: Int, height: Int, marginLeft: Int, textSize: Float): TextView {
            val tvBtn = TextView(SaasSalesApp.mContext)
            val layoutParams = LinearLayout.LayoutParams(width, height)
            layoutParams.leftMargin = marginLeft
            tvBtn.id = R.id.btn_buy_order_follow
            tvBtn.setLayoutParams(layoutParams)
            tvBtn.text = "查看物流"
            tvBtn.textSize = textSize
            tvBtn.gravity = Gravity.CENTER
            tvBtn.setTextColor(Color.parseColor("#333333"))
            tvBtn.setBackgroundResource(R.drawable.bg_order_cancel)
            return tvBtn
        }
    }

    /**
     * Asks for confirmation before deleting. The delete request runs only from the positive
     * listener; dismissing the dialog sends nothing.
     */
    fun showDeleteOrderDialog(orderId: String?) {
        val dialog = CommonDialog(mContext)
        dialog.showDialog("提示", "确定删除订单吗?", "取消", "确定")
        dialog.setPositiveListener(object : CommonDialog.OnclickListener {
            override fun onclick() {
                deletelOrder(orderId)
            }
        })
    }


    /**
     * A null orderId throws before the request is sent.
     */
    private fun deletelOrder(orderId: String?) {
        OrderService.deleteBrandOrder(orderId!!)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("删除成功")
                        // On success, a BrandOrderChange is posted so that any EventBus subscriber
                        // can reload the order list.
                        EventBus.getDefault().post(BrandOrderChange())
                    }
                })
    }

    /**
     * The cancel request is attached through setNevagateListener, and the labels are passed in the
     * opposite order from the delete dialog, so "confirm cancel" sits where the delete dialog
     * places its dismiss text.
     */
    internal fun showCancelOrderDialog(orderId: String?) {
        val dialog = CommonDialog(mContext)
        dialog.showDialog("提示", "取消订单,将停止此商品的采购\n确定取消订单?", "确定取消", "暂不取消")
        dialog.setNevagateListener(object : CommonDialog.OnclickListener {
            override fun onclick() {
                cancelOrder(orderId)
            }
        })
    }

    /**
     * Sends the cancel request. Only the success path is handled here.
     */
    private fun cancelOrder(orderId: String?) {
        OrderService.cancelBrandOrder(orderId!!)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("取消成功")
                        // The change event is posted 1000 ms after the success toast, through a
                        // Handler created inside onSucceed.
                        Handler().postDelayed(object : Runnable {
                            override fun run() {
                                EventBus.getDefault().post(BrandOrderChange())
                            }
                        }, 1000)
                    }
                })
    }

    /**
     * Shows after-sales contact information that comes from the server: title, description,
     * service phone, footer text and an optional QR image.
     */
    fun showRefundDialog(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_request_refund, null)
        val dialog = AlertDialog.Builder(context).setView(view).create()
        val tv1 = view.findViewById<TextView>(R.id.tv1)
        val tv2 = view.findViewById<TextView>(R.id.tv2)
        val tv3 = view.findViewById<TextView>(R.id.tv3)
        val tv4 = view.findViewById<TextView>(R.id.tv4)
        val imgQrcode = view.findViewById<ImageView>(R.id.img_qrcode)

        // A long press saves the QR image that is currently shown to the gallery. A toast appears
        // only when the save succeeds; a failed save shows nothing.
        imgQrcode.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // This cast expects the image to hold a BitmapDrawable, for example one loaded by
                // Glide below.
                val bd = imgQrcode.drawable as BitmapDrawable
                val bm = bd.bitmap
                if (bm != null) {
                    val suc = ImgUtils.saveImageToGallery(context, bm)
                    if (suc) {
                        ToastUtils.show("保存成功")
                    }
                }
                // Returning true consumes the long press, so no normal click follows it.
                return true
            }
        })

        // As in the write-off dialog, this dialog is shown at once and its texts fill in when the
        // response arrives.
        OrderService.getRefundInfo()
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<RefundInfo>() {
                    override fun onSucceed(refundInfo: RefundInfo?) {
                        // A null RefundInfo leaves every field as the layout defines it.
                        if (refundInfo != null) {
                            tv1.text = refundInfo.aftermarketTitle
                            tv2.text = refundInfo.aftermarketDes
                            tv3.text = refundInfo.serviceTel
                            // Tapping the phone text calls serviceTel through
                            // CommonUtil.callPhone.
                            tv3.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    CommonUtil.callPhone(context, refundInfo.serviceTel)
                                }
                            })
                            tv4.text = refundInfo.aftermarketBottom
                            // The QR image is loaded only when a URL is present, so an empty value
                            // leaves the layout's own image in place.
                            if (!TextUtils.isEmpty(refundInfo.aftermarketQRCode)) {
                                Glide.with(context)
                                        .load(refundInfo.aftermarketQRCode)
                                        .into(imgQrcode)
                            }
                        }
                    }
                })

        dialog.show()
    }

    /**
     * Sends a delivery reminder for the order. On success it only shows a toast, meaning "the
     * merchant has received your reminder", and posts no change event.
     */
    fun remindSend(orderId: String) {
        OrderService.remindBrandSend(orderId)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("您的提醒商家已收到")
                    }
                })
    }

    /**
     * The confirmation asks whether the goods arrived undamaged and correct. Only the positive
     * button sends the request.
     */
    fun showConfirmOrderDialog(context: Context, orderId: String) {
        val dialog = CommonDialog(context)
        dialog.showDialog("提示", "确认货物无损无误吗？", "取消", "确定")
        dialog.setPositiveListener(object : CommonDialog.OnclickListener {
            override fun onclick() {
                confirmBrandOrder(orderId)
            }
        })
    }

    /**
     * Confirms receipt. On success, a BrandOrderChange is posted straight away, with no delay.
     */
    fun confirmBrandOrder(orderId: String) {
        OrderService.confirmBrandOrder(orderId)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        ToastUtils.show("确认成功")
                        EventBus.getDefault().post(BrandOrderChange())
                    }
                })
    }

    /**
     * Asks the server to add this order's goods again. Only on success does it refresh the cart
     * and open the cart list.
     */
    fun buyAgain(context: Context, orderId: String) {
        OrderService.buyAgain(orderId)
                .compose(ResponseTransformer.transform())
                .subscribe(object : HttpObserver<Any?>() {
                    override fun onSucceed(t: Any?) {
                        // Refresh the cart in any running MainActivity before opening the cart
                        val activitys = CommonUtil.getAllActivitys()
                        activitys.forEach {
                            if (it.localClassName.contains("MainActivity")) {
                                (it as MainActivity).getCartList(0)
                            }
                        }
                        // The cart screen opens only after the success callback, so a failed
                        // request leaves the user on the current screen.
                        val intent = Intent(context, CartListActivity::class.java)
                        context.startActivity(intent)
                    }
                })
    }

    /**
     * Callback interface with one method that receives an after-market detail position. It is
     * stored through setListener.
     */
    interface Listener {
        fun onAfterMarketDetailClick(pos: Int)
    }
}
